package com.synero.module.update.http;

import com.synero.module.framework.bean.DataResult;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * 版本检查接口（Api_Host）
 */
public interface UpdateApi {

    /**
     * 服务端最新的安卓版本
     */
    @GET("v4/versions/latest")
    Observable<DataResult<UpdateBean>> getLatestVersion();
}
