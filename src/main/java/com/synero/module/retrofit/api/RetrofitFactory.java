/*
 * Builds Retrofit service proxies over three shared OkHttp clients: a plain one, an auth one that
 * appends the saved access token, and an upload one with longer timeouts. Each overload resolves a
 * base URL and a client and ends in create. Every call to create builds a new Retrofit instance
 * with Gson conversion and RxJava2 call adapting.
 */
package com.synero.module.retrofit.api;

import android.text.TextUtils;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 接口代理：Gson 解析，返回 RxJava2 Observable。
 * auth 为 true 时，已登录用户的 access_token 作为查询参数加到每个请求上。
 */
public class RetrofitFactory {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Derived from client with newBuilder, so it keeps the 15 s connect and 20 s read timeouts and
     * adds only the interceptor.
     */
    private static final OkHttpClient authClient = client.newBuilder()
            .addInterceptor(chain -> {
                Request request = chain.request();
                // The token is read on every request, so a token saved by GlobalToken takes effect
                // without rebuilding the client.
                String token = AppCenter.INSTANCE.appConfig().getAccessToken();
                if (UserUtils.INSTANCE.isLogin() && !TextUtils.isEmpty(token)) {
                    // For example, v4/rewards/prizes is sent as
                    // v4/rewards/prizes?access_token=<token>; without a login or with an empty
                    // token, the request goes out unchanged.
                    HttpUrl url = request.url().newBuilder().addQueryParameter("access_token", token).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            })
            .build();

    /**
     * 上传文件用，超时更长
     */
    private static final OkHttpClient uploadClient = client.newBuilder()
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();

    private static <T> T create(String baseUrl, Class<T> api, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(api);
    }

    public static <T> T getRetrofitProxy(String baseUrl, Class<T> api, boolean auth) {
        return create(baseUrl, api, auth ? authClient : client);
    }

    public static <T> T getRetrofitProxy(String baseUrl, Class<T> api) {
        return getRetrofitProxy(baseUrl, api, true);
    }

    /**
     * 按编号取服务地址：2 为晒吧接口(App_Host)，其余为 Api_Host
     */
    public static <T> T getRetrofitProxy(int host, Class<T> api, boolean auth) {
        // Any host number other than 2, such as 0 or 1, falls back to Api_Host.
        return getRetrofitProxy(host == 2 ? HostConstant.App_Host : HostConstant.Api_Host, api, auth);
    }

    public static <T> T getRetrofitProxy(int host, Class<T> api) {
        return getRetrofitProxy(host, api, true);
    }

    /**
     * 返回不带 DataResult 外层的接口(如我的评论)，同样带上登录令牌
     */
    public static <T> T getRetrofitNormal(String baseUrl, Class<T> api) {
        // Gives the same result as getRetrofitProxy(baseUrl, api, true).
        return getRetrofitProxy(baseUrl, api, true);
    }

    public static <T> T getRetrofitUpload(String baseUrl, Class<T> api) {
        // Upload proxies use uploadClient, which has no token interceptor, so no access_token is
        // added.
        return create(baseUrl, api, uploadClient);
    }

    /**
     * 刷新令牌：refresh_token 放在表单里，不加 access_token
     */
    public static <T> T getRetrofitRefreshToken(String baseUrl, Class<T> api) {
        return create(baseUrl, api, client);
    }
}
