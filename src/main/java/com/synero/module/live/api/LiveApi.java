/*
 * Declares three Retrofit GET endpoints for the live module, each emitting an RxJava Observable of
 * a DataResult wrapping MetaData of one bean type: quality on-demand categories, the channel list
 * and a channel's review programmes. The client_id and cate_type arguments fill the URL template,
 * while show_telecast and channel_id are sent as query parameters.
 */
package com.synero.module.live.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.live.bean.BoutiqueBean;
import com.synero.module.live.bean.ChannelBean;
import com.synero.module.live.bean.ReviewData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveApi {

    //获取点播合集
    @GET("v4/vod/high-quality-cates/{client_id}/{cate_type}")
    Observable<DataResult<MetaData<BoutiqueBean>>> getBoutiqueList(@Path("client_id") String clientId,
                                                                   @Path("cate_type") String cate_type,
                                                                   @Query("show_telecast") String show_telecast);

    //频道列表
    @GET("v4/telecasts/channels")
    Observable<DataResult<MetaData<ChannelBean>>> getChannelData();

    //回顾
    @GET("v4/telecasts/channels/programs")
    Observable<DataResult<MetaData<ReviewData>>> getReviewChannels(@Query("channel_id") String channelId);

}
