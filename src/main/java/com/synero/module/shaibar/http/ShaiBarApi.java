package com.synero.module.shaibar.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.bean.ShaiBarCategoryBean;
import com.synero.module.shaibar.bean.ShaiBarDetailBean;
import com.synero.module.shaibar.bean.ShaiBarHuatiListBean;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 晒吧api接口（晒吧主机 ShaiBarConstant.shaibar_host；打赏列表在积分主机 SHAIBAR_CREDIT_HOST）
 */
public interface ShaiBarApi {

    /**
     * 圈子、发帖话题和打赏开关
     */
    @GET("v4/bbs/categories")
    Observable<DataResult<ShaiBarCategoryBean>> getCategories();

    /**
     * 帖子列表，cate_id 为空时是全部圈子
     */
    @GET("v4/bbs/threads")
    Observable<DataResult<MetaData<ShaiBarThreadsDetailBean>>> getThreadList(@Query("cate_id") String cateId, @Query("page") String page);

    /**
     * 发帖：cate_id, topic_ids, title, address, content, type, images, videos, media_len
     */
    @POST("v4/bbs/threads")
    Observable<DataResult> fabuContent(@Body FormBody body);

    /**
     * 话题页：话题信息和话题下的帖子
     */
    @GET("v4/bbs/topics/{id}/threads")
    Observable<DataResult<ShaiBarHuatiListBean>> getCircleOrTopicList(@Path("id") String id, @Query("page") String page);

    /**
     * 帖子详情和评论
     */
    @GET("v4/bbs/threads/{id}")
    Observable<DataResult<ShaiBarDetailBean>> getThreadDetail(@Path("id") String id);

    /**
     * 帖子点赞
     */
    @POST("v4/bbs/threads/{id}/like")
    Observable<DataResult> postLike(@Path("id") String threadId, @Body FormBody body);

    /**
     * 评论点赞
     */
    @POST("v4/bbs/posts/{id}/like")
    Observable<DataResult> postCommentLike(@Path("id") String postId, @Body FormBody body);

    /**
     * 评论帖子(content)，或回复一条评论(content, pid)
     */
    @POST("v4/bbs/threads/{id}/posts")
    Observable<DataResult<ShaiBarPostsDataBean>> postComment(@Path("id") String threadId, @Body FormBody body);

    /**
     * 举报帖子(reason, content)
     */
    @POST("v4/bbs/threads/{id}/reports")
    Observable<DataResult> postReport(@Path("id") String threadId, @Body FormBody body);

    /**
     * 我的帖子
     */
    @GET("v4/bbs/my/threads")
    Observable<DataResult<MetaData<ShaiBarListItemBean>>> getMyThreads(@Query("page") String page);

    /**
     * 我的回复
     */
    @GET("v4/bbs/my/replies")
    Observable<DataResult<MetaData<ShaiBarRepliesBean>>> getMyReplies(@Query("page") String page);

    /**
     * 打赏列表
     */
    @GET("v4/rewards")
    Observable<DataResult<MetaData<RewardPersonBean>>> getRewardList(@Query("app_id") String appId, @Query("id") String id,
                                                                     @Query("page") String page, @Query("page_size") String pageSize);
}
