/*
 * Retrofit declarations for the ad endpoints; each method returns an RxJava Observable, so a
 * request goes out only when a caller subscribes.
 */
package com.synero.module.ad.http;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.bean.AnalysisVideoAdBean;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AdApi {

    //广告接口
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@QueryMap Map<String, String> map);

    //广告接口
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch);

    //广告接口
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch,
                                                              @Query("appid") String appid);

    //广告接口
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch,
                                                              @Query("appid") String appid,
                                                              @Query("client_id") String client_id,
                                                              @Query("city_id") String city_id);

    //新闻 广告接口
    @GET("v4/ads/news")
    Observable<DataResult<MetaData<AdCollection>>> getNewsAdData(@QueryMap Map<String, String> map);

    //新闻 广告接口
    @GET("v4/ads/news")
    Observable<DataResult<MetaData<AdCollection>>> getNewsAdData(@Query("batch") String batch);

    //视频广告单独接口
    @GET("v4/ads/video")
    Observable<DataResult<AnalysisVideoAdBean>> getVideoAdData();
}
