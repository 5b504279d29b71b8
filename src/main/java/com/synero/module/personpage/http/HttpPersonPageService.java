/*
 * Two GET endpoints on Api_Host, each handed to NetworkUtils.subscribe with the caller's tag and
 * callback. Both methods are static and request a proxy with the auth flag true on every call. The
 * callback types show that NetworkUtils.subscribe, not this class, unwraps DataResult into the
 * bare data type and handles threading and code checks.
 */
package com.synero.module.personpage.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * 个人中心接口：当前用户的资料和状态（带登录令牌）。code 为 0 且有数据时 onSuccess(data)，
 * 其余以 onFailure(code, message) 回调，回调在主线程。tag 只用于日志。
 */
public class HttpPersonPageService {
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
        NetworkUtils.subscribe(tag, api().getUserInfo(), callBack);
    }

    public static void getUserStatus(String tag, CallBack<UserStatus> callBack) {
        NetworkUtils.subscribe(tag, api().getUserStatus(), callBack);
    }
}
