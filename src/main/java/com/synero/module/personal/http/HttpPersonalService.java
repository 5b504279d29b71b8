/*
 * Wraps the account endpoints as Retrofit calls and runs each one through a shared static
 * subscribe helper that works on the io scheduler and answers on the main thread. Login,
 * third-party login, SMS code, verification and registration request a proxy with the auth flag
 * false, while feedback and logout pass true. registerUser and putFeedBack wrap the caller's
 * callback in an adapter that turns a non-zero code into an ErrorMsg, whereas the other calls hand
 * the raw DataResult on. The helper itself never looks at code, so the only errors it reports are
 * transport and parse failures.
 */
package com.synero.module.personal.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 账号接口：登录、第三方登录、短信验证码、验证码校验、注册、意见反馈、退出登录。
 * 回调在主线程。login、loginThree、sendCode、verifyCode 把整个结果（任何 code）交给 onSuccess，
 * 由调用方判断 code；registerUser 只在 code 为 0 且有数据时交出数据，putFeedBack 只在 code 为 0 时
 * 回调 onSuccess，其余 code 以 onFailure(code, message) 回调。网络和解析错误都走 onFailure。
 * tag 只用于日志。
 */
public class HttpPersonalService {
    private static final String TAG = "HttpPersonalService";

    interface Api {
        @FormUrlEncoded
        @POST("v4/users/login")
        Observable<DataResult<LoginData>> login(@Field("username") String username, @Field("password") String password);

        @FormUrlEncoded
        @POST("v4/users/login-three")
        Observable<DataResult<LoginData>> loginThree(@Field("usid") String usid, @Field("token") String token, @Field("type") String type);

        @FormUrlEncoded
        @POST("v4/sms/code")
        Observable<DataResult> sendCode(@Field("mobile") String mobile, @Field("type") String type);

        @FormUrlEncoded
        @POST("v4/sms/verify")
        Observable<DataResult> verifyCode(@Field("mobile") String mobile, @Field("code") String code, @Field("invite_code") String invite);

        @FormUrlEncoded
        @POST("v4/users/register")
        Observable<DataResult<LoginData>> registerUser(@Field("username") String username, @Field("mobile") String mobile,
                                                       @Field("password") String password, @Field("nick_name") String nickname,
                                                       @Field("verifycode") String verifycode, @Field("invite_code") String invite);

        @FormUrlEncoded
        @POST("v4/feedback")
        Observable<DataResult> putFeedBack(@Field("tel") String tel, @Field("content") String content);

        @POST("v4/users/logout")
        Observable<DataResult> logout();
    }

    private static Api api(boolean auth) {
        // The auth flag is forwarded unchanged to RetrofitFactory; every call site in this class
        // chooses it explicitly.
        return RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, Api.class, auth);
    }

    public void login(String tag, String username, String password, CallBack<DataResult<LoginData>> callBack) {
        subscribe(tag, api(false).login(username, password), callBack);
    }

    public void loginThree(String tag, String usid, String token, int type, CallBack<DataResult<LoginData>> callBack) {
        // type travels as decimal text because the form field is a String, e.g. 2 is sent as "2".
        subscribe(tag, api(false).loginThree(usid, token, "" + type), callBack);
    }

    public void sendCode(String tag, String mobile, String type, CallBack<DataResult> callBack) {
        subscribe(tag, api(false).sendCode(mobile, type), callBack);
    }

    public void verifyCode(String tag, String mobile, String code, String invite, CallBack<DataResult> callBack) {
        subscribe(tag, api(false).verifyCode(mobile, code, invite), callBack);
    }

    public void registerUser(String tag, String username, String mobile, String password, String nickname,
                             String verifycode, String invite, final CallBack<LoginData> callBack) {
        subscribe(tag, api(false).registerUser(username, mobile, password, nickname, verifycode, invite),
                new CallBack<DataResult<LoginData>>() {
                    @Override
                    public void onSuccess(DataResult<LoginData> result) {
                        // Success needs both code 0 and a non-null body; e.g. code 0 with no data
                        // reaches onFailure as ErrorMsg("0", message), and code 5 as ErrorMsg("5",
                        // message).
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg e) {
                        // Network and parse errors from subscribe pass through unchanged.
                        callBack.onFailure(e);
                    }
                });
    }

    public void putFeedBack(String tag, String tel, String content, final CallBack<DataResult> callBack) {
        subscribe(tag, api(true).putFeedBack(tel, content), new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // Unlike registerUser this hands on the whole DataResult, so a code 0 reply with
                // no data still counts as success.
                if (result.getCode() == 0) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                }
            }

            @Override
            public void onFailure(ErrorMsg e) {
                callBack.onFailure(e);
            }
        });
    }

    /**
     * 通知服务器退出登录（令牌作废），不关心结果
     */
    public static void logoutUser(String tag) {
        // With a null callback, onNext does nothing and onError only logs, so the request is fire
        // and forget.
        subscribe(tag, api(true).logout(), null);
    }

    /**
     * T is bounded by DataResult so every endpoint's response type fits; callBack may be null, and
     * every callback use below checks for that.
     */
    private static <T extends DataResult> void subscribe(final String tag, Observable<T> observable, final CallBack<T> callBack) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(T result) {
                        if (callBack != null) {
                            // Every response that parses reaches onSuccess whatever its code; code
                            // checks belong to the adapters above or to the caller.
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The log line joins the caller's tag with the throwable text, which is
                        // the only use of tag.
                        LogUtils.e(TAG, tag + " " + e, e);
                        if (callBack != null) {
                            // A Gson JsonSyntaxException is reported as ERROR.PARSE and any other
                            // throwable, such as an IOException or timeout, as ERROR.NET; both
                            // carry code "-1", so only the message tells them apart.
                            callBack.onFailure(new ErrorMsg("-1", e instanceof JsonSyntaxException
                                    ? ERROR.PARSE.value() : ERROR.NET.value()));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
