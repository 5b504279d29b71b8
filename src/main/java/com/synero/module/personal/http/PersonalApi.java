/*
 * Declares the personal-center HTTP endpoints as a Retrofit interface: each method maps to one
 * request, and Retrofit builds its URL from the annotations, filling path placeholders from @Path
 * arguments, the query string from @Query arguments and form bodies from @Field arguments. Every
 * call returns an RxJava Observable of a DataResult envelope, so the request runs only once a
 * caller subscribes and the result or error arrives through that subscription. The endpoints cover
 * credit logs, tasks and events, the message center, the posting blacklist, news and video
 * favourites, and the credit mall's goods, exchanges and orders. All ids, pages and flags are
 * passed as strings. The video favourites path fixes the page size at 20 in the URL itself, unlike
 * the other paged calls, which take the page only or a separate size.
 */
package com.synero.module.personal.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.bean.CollectArticleBean;
import com.synero.module.personal.bean.CollectVideoBean;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.bean.CreditMallExchangeBean;
import com.synero.module.personal.bean.CreditMallGoodsBean;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.bean.CreditMallNoteBean;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.bean.CreditMallOrdersDetailBean;
import com.synero.module.personal.bean.MessageNoticeBean;
import com.synero.module.personal.bean.ScoreHomeBean;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 个人中心api接口
 */
public interface PersonalApi {
    /**
     * Sends type and page as query parameters, e.g. type "1" and page "2" give "?type=1&page=2".
     * The response body is parsed into a CreditLogData typed by both the per-entry bean and the
     * per-month bean, so the converter fills entries and month groups in one pass.
     */
    @GET("v4/credit/details/page")
    Observable<DataResult<CreditLogData<CreditLogBean, CreditLogMonthBean>>> getCreditDetail(
            @Query("type") String type, @Query("page") String page);

    @FormUrlEncoded
    @POST("v4/credit/events")
    Observable<DataResult<HashMap>> postCreditsEvents(
            @Field("app_id") String app_id,
            @Field("event_code") String event_code,
            @Field("obj_id") String obj_id
    );


    /**
     * Only app_id is sent, as a query parameter. The flag comes back inside an untyped HashMap, so
     * the key holding it has to be read by name.
     */
    @GET("v5/message/has-new-message")
    Observable<DataResult<HashMap>> getHasNewMessage(@Query("app_id") String appId);

    /**
     * 消息中心(专用唯一)
     *
     * @param cur_page      页码
     * @param is_ignore     是否忽略消息状态
     * @param is_read       是否已读
     * @param homepage_show 首页显示
     * @param is_sys        是否系统消息 0-非,1-是
     * @param per_page      每页消息条数
     * @return 个人中心消息列表
     */
    @GET("v5/message")
    Observable<DataResult<MetaData<MessageNoticeBean>>> getMessageList(@Query("cur_page") String cur_page,
                                                                       @Query("is_ignore") String is_ignore, @Query("is_read") String is_read,
                                                                       @Query("homepage_show") String homepage_show, @Query("is_sys") String is_sys,
                                                                       @Query("per_page") String per_page);

    /**
     * 单个消息删除
     *
     * @param client_id client_id
     * @param ids       消息id
     * @return 删除单个消息中心
     */
    @DELETE("v5/message/{client_id}/{id}")
    Observable<DataResult> deleteMessage(@Path("client_id") String client_id, @Path("id") String ids);

    /**
     * 全部消息删除
     *
     * @param client_id  client_id
     * @param msgGroupId 消息类型
     * @return 删除全部消息
     */
    @DELETE("v5/message/{client_id}/clear")
    Observable<DataResult> deleteAllMessage(@Path("client_id") String client_id, @Query("msg_type") String msgGroupId);

    /**
     * 阅读消息
     *
     * @param client_id client_id
     * @param ids       消息id
     * @return 阅读消息
     */
    @PUT("v5/message/{client_id}/{id}/read")
    Observable<DataResult> readMessage(@Path("client_id") String client_id, @Path("id") String ids, @Body FormBody user);

    /**
     * 全部阅读消息
     *
     * @param client_id client_id
     * @return 全部阅读消息
     */
    @PUT("v5/message/{client_id}/readall")
    Observable<DataResult> putReadAllMessage(@Path("client_id") String client_id, @Body FormBody user);


    /**
     * 获取用户发帖黑名单列表
     *
     * @param page      当前页面
     * @param page_size 每页显示数量
     * @return 用户黑名单列表
     */
    @GET("v4/users/blacklist")
    Observable<DataResult<ListData<BlackOpenIdBean>>> getAllBlackOpenIdData(@Query("page") String page, @Query("page_size") String page_size);


    /**
     * 删除指定的用户发帖黑名单列表
     *
     * @param block_openid 用户ID
     * @return 是否删除成功
     */
    @DELETE("v4/users/blacklist/detail")
    Observable<DataResult> deleteBlackOpenIdData(@Query("block_openid") String block_openid);

    /**
     * 新增指定用户发帖黑名单列表
     *
     * @param block_openid 用户ID
     * @return 是否新增成功
     */
    @FormUrlEncoded
    @POST("v4/users/blacklist")
    Observable<DataResult> postBlackOpenIdData(@Field("block_openid") String block_openid);

    /**
     * 获取新闻收藏
     *
     * @param current_page 当前页码
     * @param client_id    client_id
     * @param city_id      城市id
     * @return 返回收藏新闻结果
     */
    @GET("api/v1/news_collections")
    Observable<DataResult<MetaData<CollectArticleBean>>> getNewsCollectData(@Query("current_page") String current_page,
                                                                            @Query("client_id") String client_id, @Query("city_id") String city_id);

    /**
     * Overload of the call above with the same path but only the page, so the request carries no
     * client_id or city_id query parameters. Java chooses between the two by argument count, and
     * each is a separate Retrofit method with its own annotations.
     */
    @GET("api/v1/news_collections")
    Observable<DataResult<MetaData<CollectArticleBean>>> getNewsCollectData(@Query("current_page") String current_page);

    /**
     * 删除新闻收藏
     *
     * @param ids ids
     * @return 是否删除成功
     */
    @DELETE("api/v1/news/{ids}/collections")
    Observable<DataResult> deleteNewsCollectData(@Path("ids") String ids);

    @DELETE("api/v1/news/{ids}/collections")
    Observable<DataResult> deleteNewsCollectData(@Path("ids") String ids,
                                                 @Query("client_id") String client_id, @Query("city_id") String city_id);

    /**
     * 获取视频收藏
     *
     * @param client_id client_id
     * @param page      页码
     * @return 返回收藏视频结果
     */
    @GET("api/v4/vods/collects/{client_id}/{page}/20")
    Observable<DataResult<MetaData<CollectVideoBean>>> getVodCollectData(@Path("client_id") String client_id, @Path("page") String page);

    /**
     * 取消视频收藏
     *
     * @param client_id client_id
     * @return 取消收藏结果
     */
    @FormUrlEncoded
    @POST("api/v4/vods/cancel-collect/{client_id}")
    Observable<DataResult> deleteVodCollectData(@Path("client_id") String client_id, @Field("vod_ids") String vod_ids);


    /**
     * 获取积分任务
     */
    @GET("v4/credit/tasks")
    Observable<DataResult<ScoreHomeBean>> getCreditTasks();

    /*****************************信用商城***************************************************/

    /**
     * 获取积分商品列表
     */
    @GET("api/v4/credit-mall/goods")
    Observable<DataResult<MetaData<CreditMallGoodsBean>>> getCreditMallGoodsList(@Query("cur_page") String cur_page);


    /**
     * 获取积分商品详情
     */
    @GET("api/v4/credit-mall/goods/{id}")
    Observable<DataResult<CreditMallGoodsDetailBean>> getCreditMallGoodsDetail(@Path("id") String id);

    /**
     * 获取积分商品详情 添加yao一摇处理
     */
    @GET("api/v4/yaoyaole/prize-app/{client_id}/{id}")
    Observable<DataResult<CreditMallGoodsDetailBean>> getCreditMallYYLGoodsDetail(@Path("id") String id, @Path("client_id") String client_id);


    /**
     * 积分兑换
     */
    @FormUrlEncoded
    @POST("api/v4/credit-mall/exchange")
    Observable<DataResult<CreditMallExchangeBean>> postCreditMallExchange(
            @Field("goods_id") String goods_id,
            @Field("goods_num") String goods_num
    );

    /**
     * 获取积分兑换列表
     */
    @GET("api/v4/credit-mall/orders")
    Observable<DataResult<MetaData<CreditMallOrdersBean>>> getCreditMallOrders(@Query("cur_page") String cur_page);


    /**
     * 获取积分兑换详情
     */
    @GET("api/v4/credit-mall/orders/{id}")
    Observable<DataResult<CreditMallOrdersDetailBean>> getCreditMallOrdersDetail(@Path("id") String id);

    /**
     * 获取积分兑换详情 添加yao一摇处理
     */
    @GET("api/v4/yaoyaole/prize-shot/{client_id}/{id}")
    Observable<DataResult<CreditMallOrdersDetailBean>> getCreditMallYYLOrdersDetail(@Path("id") String id, @Path("client_id") String client_id);


    /**
     * 获取积分商品兑换使用说明
     */
    @GET("api/v4/credit-mall/setting")
    Observable<DataResult<CreditMallNoteBean>> getCreditMallSettingNote();

}
