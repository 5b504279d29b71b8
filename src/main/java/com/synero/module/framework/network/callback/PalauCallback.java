/*
 * Subclasses supply their result type in their own declaration; NetworkUtils.GETSignature reads it
 * through getType and hands it to Gson.
 */
package com.synero.module.framework.network.callback;

import com.synero.module.framework.bean.RespondBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * NetworkUtils 的回调。以匿名子类使用，泛型参数(如 DataResult&lt;ListData&lt;AdCollection&gt;&gt;)
 * 由 getType() 取出，用来解析返回的 JSON。回调在主线程执行。
 */
public abstract class PalauCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(RespondBean respond);

    public Type getType() {
        // Only the direct superclass is inspected, so a subclass must name a concrete type
        // argument there.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
