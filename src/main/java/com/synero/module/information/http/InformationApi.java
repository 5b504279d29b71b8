/*
 * Declares the module's Retrofit GET endpoints, each returning an RxJava Observable. Every query
 * value is a String, so callers turn page numbers into text, for example "" + page. Most endpoints
 * come in pairs on one path, with the longer overload adding client_id and city_id;
 * getMessageList, getAlbum, getHotWords and searchNews have no such pair. Return types differ:
 * some answers are wrapped in DataResult, while others come as MetaData or CategoryListBean
 * directly, so each subscriber must match the declared type.
 */
package com.synero.module.information.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.information.model.AppInfoBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.information.model.CommentMyBean;
import com.synero.module.information.model.HotWordBean;
import com.synero.module.information.model.MessageItemBean;
import com.synero.module.information.model.NewsInfoBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 资讯接口。Overloads with client_id and city_id are used when a city is chosen.
 */
public interface InformationApi {

    //我的收藏（新闻）
    @GET("api/v1/news_collections")
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsCollectionList(@Query("current_page") String page,
                                                                         @Query("per_page") String perPage);

    /**
     * Paged with current_page, whereas getMessageList uses cur_page and the flow, news list,
     * comment and search endpoints use page. A page number sent under the wrong name would not be
     * read as the page.
     */
    @GET("api/v1/news_collections")
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsCollectionList(@Query("current_page") String page,
                                                                         @Query("per_page") String perPage,
                                                                         @Query("client_id") String client_id,
                                                                         @Query("city_id") String city_id);

    //频道（栏目）列表
    @GET("api/v1/categories")
    Observable<CategoryListBean> getCategoryData(@Query("pid") String pid);

    /**
     * Returns CategoryListBean itself, with no DataResult around it. IFHttpService calls the same
     * path through NetworkUtils and reads a DataResult<CategoryListBean> from it instead.
     */
    @GET("api/v1/categories")
    Observable<CategoryListBean> getCategoryData(@Query("pid") String pid,
                                                 @Query("client_id") String client_id,
                                                 @Query("city_id") String city_id);

    //推荐流头部应用
    @GET("v4/apps")
    Observable<DataResult<MetaData<AppInfoBean>>> getAppInfoData(@Query("type") String type);

    /**
     * Unlike most paths here, this one and getMessageList's start with a version segment, v4 and
     * v5, rather than api/v1. The answer is a MetaData list of apps wrapped in DataResult.
     */
    @GET("v4/apps")
    Observable<DataResult<MetaData<AppInfoBean>>> getAppInfoData(@Query("type") String type,
                                                                 @Query("client_id") String client_id,
                                                                 @Query("city_id") String city_id);

    //推荐信息流
    @GET("api/v1/news/flow")
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsFlowData(@Query("style") String style,
                                                                   @Query("page") String page,
                                                                   @Query("per_page") String perPage);

    /**
     * The city pair comes after style, page and per_page. Retrofit takes arguments by position, so
     * callers must keep this order.
     */
    @GET("api/v1/news/flow")
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsFlowData(@Query("style") String style,
                                                                   @Query("page") String page,
                                                                   @Query("per_page") String perPage,
                                                                   @Query("client_id") String client_id,
                                                                   @Query("city_id") String city_id);

    //首页消息
    @GET("v5/message")
    Observable<DataResult<MetaData<MessageItemBean>>> getMessageList(@Query("cur_page") String cur_page,
                                                                     @Query("per_page") String per_page,
                                                                     @Query("is_ignore") String is_ignore,
                                                                     @Query("is_read") String is_read,
                                                                     @Query("homepage_show") String homepage_show,
                                                                     @Query("is_sys") String is_sys);

    //频道新闻列表
    @GET("api/v1/news")
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsListData(@Query("category_id") String channelId,
                                                                   @Query("page") String page,
                                                                   @Query("per_page") String perPage);

    /**
     * The channel id goes out as category_id, with page and per_page as text. The answer is a
     * MetaData list of news wrapped in DataResult, like the flow endpoint's.
     */
    @GET("api/v1/news")
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsListData(@Query("category_id") String channelId,
                                                                   @Query("page") String page,
                                                                   @Query("per_page") String perPage,
                                                                   @Query("client_id") String client_id,
                                                                   @Query("city_id") String city_id);

    //相关图集
    @GET("api/v1/albums/relation")
    Observable<MetaData<NewsInfoBean>> getRelationAlbumList(@Query("category_id") String channelId,
                                                            @Query("type") String type,
                                                            @Query("pid") String pid,
                                                            @Query("limit") String limit);

    /**
     * Takes a limit rather than page and per_page, and returns MetaData without a DataResult
     * wrapper. The pid and type values are passed through as given.
     */
    @GET("api/v1/albums/relation")
    Observable<MetaData<NewsInfoBean>> getRelationAlbumList(@Query("category_id") String channelId,
                                                            @Query("type") String type,
                                                            @Query("pid") String pid,
                                                            @Query("limit") String limit,
                                                            @Query("client_id") String client_id,
                                                            @Query("city_id") String city_id);

    //图集详情，images 为图集的图片
    @GET("api/v1/albums/detail")
    Observable<DataResult<NewsInfoBean>> getAlbum(@Query("id") String id);

    //发出的评论
    @GET("api/v1/comments/mine")
    Observable<MetaData<CommentMyBean>> getMyComment(@Query("page") String page,
                                                     @Query("per_page") String perPage);

    /**
     * Returns MetaData directly, like getReceivedComment. The city overload differs only by its
     * two extra query fields.
     */
    @GET("api/v1/comments/mine")
    Observable<MetaData<CommentMyBean>> getMyComment(@Query("page") String page,
                                                     @Query("per_page") String perPage,
                                                     @Query("client_id") String client_id,
                                                     @Query("city_id") String city_id);

    //收到的评论
    @GET("api/v1/comments/received")
    Observable<MetaData<CommentMyBean>> getReceivedComment(@Query("page") String page,
                                                           @Query("per_page") String perPage);

    /**
     * IFCommentRecieveFragment calls this overload when a city id is stored, passing that one
     * value as both client_id and city_id, and calls the two-argument form otherwise.
     */
    @GET("api/v1/comments/received")
    Observable<MetaData<CommentMyBean>> getReceivedComment(@Query("page") String page,
                                                           @Query("per_page") String perPage,
                                                           @Query("client_id") String client_id,
                                                           @Query("city_id") String city_id);

    //热搜词
    @GET("api/v1/news/hot_words")
    Observable<DataResult<MetaData<HotWordBean>>> getHotWords();

    //搜索新闻
    @GET("api/v1/news/search")
    Observable<DataResult<MetaData<NewsInfoBean>>> searchNews(@Query("q") String q,
                                                              @Query("page") String page,
                                                              @Query("per_page") String perPage);
}
