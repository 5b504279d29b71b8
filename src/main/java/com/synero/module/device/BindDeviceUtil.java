/*
 * Reports the push device token and channel held in Constant to v4/devices/bind as a form POST,
 * with a type saying whether the call comes from app start or a login change. The request is built
 * through RetrofitFactory on Api_Host and subscribed on the io scheduler. Its outcome is only
 * logged, and nothing is returned to the caller.
 */
package com.synero.module.device;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 推送设备绑定：把推送的 device token 和通道报给服务器。请求带当前用户的令牌，登录时绑定到该用户，
 * 未登录时作为游客设备。推送还没有注册成功（没有 device token）时不发送。结果不回调。
 */
public class BindDeviceUtil {
    private static final String TAG = "BindDeviceUtil";

    interface Api {
        @FormUrlEncoded
        @POST("v4/devices/bind")
        Observable<DataResult> bind(@Field("device_token") String deviceToken,
                                    @Field("push_channel") String pushChannel, @Field("type") String type);
    }

    /**
     * 登录、注册、退出登录后重新绑定
     */
    public static void postBindDevice() {
        postBindDevice("0");
    }

    /**
     * @param type "1" 应用启动时，"0" 登录状态改变时
     */
    public static void postBindDevice(String type) {
        // With no device token yet there is nothing to bind, so the call is dropped rather than
        // sent without one.
        if (Constant.deviceToken == null) {
            return;
        }
        // subscribeOn(io) runs the request off the caller's thread; the Disposable from
        // onSubscribe is not kept, so the request cannot be cancelled.
        RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, Api.class, true)
                .bind(Constant.deviceToken, Constant.push_channel, type)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult result) {
                        LogUtils.d(TAG, "bind device: " + result.getCode() + " " + result.getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "bind device failed", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
