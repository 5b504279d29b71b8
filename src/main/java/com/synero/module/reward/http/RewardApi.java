/*
 * Retrofit endpoints for the reward page: one lists giftable prizes, and the other posts a reward.
 */
package com.synero.module.reward.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.reward.bean.PrizeBean;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 打赏api接口(Api_Host)
 */
public interface RewardApi {

    /**
     * Prizes come wrapped in DataResult as a ListData of PrizeBean.
     */
    @GET("v4/rewards/prizes")
    Observable<DataResult<ListData<PrizeBean>>> getPrizes();

    /**
     * 赠送礼物：app_id, id(被打赏的内容), prize_id, num；用积分支付
     */
    @POST("v4/rewards")
    Observable<DataResult> postReward(@Body FormBody body);
}
