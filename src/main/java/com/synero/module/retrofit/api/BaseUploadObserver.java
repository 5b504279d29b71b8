/*
 * Adds no behaviour to BaseObserver and only passes its Context through.
 */
package com.synero.module.retrofit.api;

import android.content.Context;

/**
 * 上传结果观察者，处理方式同 BaseObserver。
 */
public abstract class BaseUploadObserver<T> extends BaseObserver<T> {

    public BaseUploadObserver(Context context) {
        super(context);
    }
}
