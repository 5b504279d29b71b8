/*
 * Unpacks server responses for RxJava subscribers and routes them to two hooks. A successful
 * DataResult's data, or any unwrapped result, goes to onHandleSuccess. Server error codes and
 * stream errors go to onHandleError. Subclasses supply onHandleSuccess and may replace
 * onHandleError.
 */
package com.synero.module.retrofit.api;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.network.ErrorMsg;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 接口结果观察者。DataResult 的 code 为 0 时把 data 交给 onHandleSuccess，否则把服务端
 * code 和 message 交给 onHandleError；解析失败、网络失败也以 ErrorMsg("-1", ...) 交给 onHandleError。
 * 不带 DataResult 外层的返回(如 MetaData)直接交给 onHandleSuccess。
 * 默认的 onHandleError 弹出 msg。
 */
public abstract class BaseObserver<T> implements Observer<Object> {

    /**
     * May be null, in which case the default error handler shows nothing.
     */
    protected Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    protected abstract void onHandleSuccess(T data);

    protected void onHandleError(ErrorMsg errorMsg) {
        if (mContext != null) {
            Toast.makeText(mContext, errorMsg.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No Disposable is kept, so a subscription cannot be cancelled from here.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object result) {
        if (result instanceof DataResult) {
            DataResult<T> dataResult = (DataResult<T>) result;
            if (dataResult.getCode() == 0) {
                onHandleSuccess(dataResult.getData());
            } else {
                // A non-zero code is passed as text; for example, code 1001 becomes
                // ErrorMsg("1001", the server message).
                onHandleError(new ErrorMsg("" + dataResult.getCode(), dataResult.getMessage()));
            }
        } else {
            // Any other result is cast unchecked to T, so the subscriber's declared type must
            // match what the API returns.
            onHandleSuccess((T) result);
        }
    }

    @Override
    public void onError(Throwable e) {
        onHandleError(toErrorMsg(e));
    }

    @Override
    public void onComplete() {
    }

    /**
     * HTTP 错误码原样带上；解析失败为 PARSE，其余为 NET
     */
    static ErrorMsg toErrorMsg(Throwable e) {
        // A 404 response, for example, becomes ErrorMsg("404", the NET text).
        if (e instanceof HttpException) {
            return new ErrorMsg("" + ((HttpException) e).code(), ERROR.NET.value());
        }
        if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            return new ErrorMsg("-1", ERROR.PARSE.value());
        }
        return new ErrorMsg("-1", ERROR.NET.value());
    }
}
