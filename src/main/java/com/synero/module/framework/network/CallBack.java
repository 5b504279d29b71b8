/*
 * NetworkUtils.subscribe calls one of these per result, on the main thread.
 */
package com.synero.module.framework.network;

/**
 * 请求结果回调
 */
public interface CallBack<T> {
    void onSuccess(T t);

    void onFailure(ErrorMsg errorMsg);
}
