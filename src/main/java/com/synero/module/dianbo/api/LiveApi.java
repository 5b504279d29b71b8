/*
 * Declares the Retrofit endpoints of the on-demand service, each returning an RxJava Observable of
 * DataResult; list calls wrap their items in MetaData and take page and page_size as strings.
 * Paths are relative, resolved against the base URL the caller hands to RetrofitFactory, which
 * TelevisionFragment takes from LiveConstant.Live_Host.
 */
package com.synero.module.dianbo.api;

import com.synero.module.dianbo.bean.CheckLikeBean;
import com.synero.module.dianbo.bean.LikeBean;
import com.synero.module.dianbo.bean.LiveBean;
import com.synero.module.dianbo.bean.LiveCollectBean;
import com.synero.module.dianbo.bean.LiveDetailBean;
import com.synero.module.dianbo.bean.LiveItemBean;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveApi {

    /**
     * tpe picks the category kind: TelevisionFragment sends its type, 1 or 2, which
     * LiveMainFragment labels as television and radio columns, with page_size "20".
     */
    @GET("api/vod/categories")
    Observable<DataResult<MetaData<LiveBean>>> getCategories(@Query("tpe") String tpe,
                                                             @Query("page") String page,
                                                             @Query("page_size") String page_size);

    @GET("api/vod/categories/{id}")
    Observable<DataResult<LiveDetailBean>> getDetail(@Path("id") String id);

    /**
     * Posts with no body; only the category id in the path identifies the request.
     */
    @POST("api/vod/category/{id}/checklike")
    Observable<DataResult<CheckLikeBean>> checklike(@Path("id") String id);

    @POST("api/vod/category/{id}/like")
    Observable<DataResult<LikeBean>> postLike(@Path("id") String id, @Body FormBody body);

    /**
     * fav and unfav use a raw DataResult, so no payload type is bound for their response.
     */
    @POST("api/vod/category/{id}/fav")
    Observable<DataResult> postFav(@Path("id") String id, @Body FormBody body);

    @POST("api/vod/category/{id}/unfav")
    Observable<DataResult> postUnFav(@Path("id") String id, @Body FormBody body);

    /**
     * The category id goes both into the path and into the cid query, from two separate arguments
     * the caller fills.
     */
    @GET("api/vod/videos/{cid}")
    Observable<DataResult<MetaData<LiveItemBean>>> getProgramList(@Path("cid") String pathCid,
                                                                            @Query("cid") String cid,
                                                                            @Query("page") String page,
                                                                            @Query("page_size") String page_size);


    /**
     * Same shape as getProgramList, keyed by video id instead.
     */
    @GET("api/vod/clips/{vid}")
    Observable<DataResult<MetaData<LiveItemBean>>> getSubsectionList(@Path("vid") String pathVid,
                                                                            @Query("vid") String vid,
                                                                            @Query("page") String page,
                                                                            @Query("page_size") String page_size);

    /**
     * Unlike the rest, this lives under api/v4/telecasts rather than api/vod.
     */
    @GET("api/v4/telecasts/channels/favs")
    Observable<DataResult<MetaData<LiveCollectBean>>> getLiveCollectList(@Query("page") String page,
                                                                            @Query("page_size") String page_size);

    @GET("api/vod/category/favs")
    Observable<DataResult<MetaData<LiveCollectBean>>> getCollectList(@Query("tpe") String tpe,
                                                                            @Query("page") String page,
                                                                            @Query("page_size") String page_size);
}
