package com.synero.module.personpage.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * 个人中心接口：当前用户的资料和状态（带登录令牌）。code 为 0 且有数据时 onSuccess(data)，
 * 其余以 onFailure(code, message) 回调，回调在主线程。tag 只用于日志。
 */
public class HttpPersonPageService {
    private static final String TAG = "HttpPersonPageService";

    interface Api {
        @GET("v4/users/info")
        Observable<DataResult<UserData>> getUserInfo();

        @GET("v4/users/status")
        Observable<DataResult<UserStatus>> getUserStatus();
    }

    private static Api api() {
        return RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, Api.class, true);
    }

    public static void getUserInfo(String tag, CallBack<UserData> callBack) {
        subscribe(tag, api().getUserInfo(), callBack);
    }

    public static void getUserStatus(String tag, CallBack<UserStatus> callBack) {
        subscribe(tag, api().getUserStatus(), callBack);
    }

    private static <T> void subscribe(final String tag, Observable<DataResult<T>> observable, final CallBack<T> callBack) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult<T> result) {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, tag + " " + e, e);
                        callBack.onFailure(new ErrorMsg("-1", e instanceof JsonSyntaxException
                                ? ERROR.PARSE.value() : ERROR.NET.value()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
