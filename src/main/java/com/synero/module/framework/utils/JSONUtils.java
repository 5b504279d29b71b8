/*
 * Thin wrappers over one shared Gson instance.
 */
package com.synero.module.framework.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 序列化与解析
 */
public class JSONUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Use this overload for generic targets such as a List of beans, whose type arguments a Class
     * cannot carry.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
