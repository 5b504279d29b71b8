/*
 * Retrofit endpoint that posts the refresh token as a form field; its data map carries the keys
 * GlobalToken.updateToken reads.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.bean.DataResult;

import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 刷新令牌，data 为 {"access_token","access_token_secret","refresh_token"}
 */
public interface RefreshTokenService {

    @FormUrlEncoded
    @POST("v4/oauth/refresh-token")
    Observable<DataResult<HashMap>> refreshToken(@Field("refresh_token") String refreshToken);
}
