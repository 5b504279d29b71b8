/*
 * Retrofit interface with one GET, v4/configs, that returns the app configuration wrapped in
 * DataResult as an Observable.
 */
package com.synero.module.framework.config.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.config.bean.ConfigMainBean;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * 应用配置接口（Api_Host）
 */
public interface ConfigApi {

    @GET("v4/configs")
    Observable<DataResult<ConfigMainBean>> getConfig();
}
