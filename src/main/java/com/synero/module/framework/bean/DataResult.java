/*
 * Reply envelope whose data type T comes from the declared Retrofit return type, for example
 * DataResult<ConfigMainBean> in ConfigApi.
 */
package com.synero.module.framework.bean;

/**
 * 服务端统一返回结构 {"code":0,"message":"","data":...}，code 为 0 表示成功。
 */
public class DataResult<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
