/*
 * Reports upload progress and the upload result. Progress is posted to the main thread through
 * mainHandler. The result is split on the DataResult code into success data or a failure
 * Throwable.
 */
package com.synero.module.retrofit.api;

import android.os.Handler;
import android.os.Looper;

import com.synero.module.framework.bean.DataResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 带进度的上传观察者。UploadFileRequestBody 写出时调用 onProgressChange，进度(百分比)在主线程回调
 * onProgress；结果 code 为 0 回调 onUpLoadSuccess，否则 onUpLoadFail。
 */
public abstract class FileUploadObserver<T> implements Observer<DataResult<T>> {

    /**
     * Bound to the main Looper, so onProgress runs on the UI thread whatever thread reports the
     * bytes.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onUpLoadSuccess(T t);

    public abstract void onUpLoadFail(Throwable e);

    public abstract void onProgress(int progress);

    public void onProgressChange(long bytesWritten, long contentLength) {
        // Multiplying before dividing keeps long precision: 512 of 2048 bytes gives 51200 / 2048 =
        // 25.
        final int progress = (int) (bytesWritten * 100 / contentLength);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(progress);
            }
        });
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DataResult<T> result) {
        if (result.getCode() == 0) {
            onUpLoadSuccess(result.getData());
        } else {
            // The server message becomes the Exception message, so both failure paths reach
            // onUpLoadFail.
            onUpLoadFail(new Exception(result.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        onUpLoadFail(e);
    }

    @Override
    public void onComplete() {
    }
}
