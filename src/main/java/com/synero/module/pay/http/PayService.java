/*
 * Wraps three pay endpoints as static calls. Each call gets a Retrofit proxy for the API host and
 * hands the resulting Observable to NetworkUtils.subscribe together with the caller's tag and
 * callback. getBankData puts pay_sn into the URL path. payPurchase and consume send form fields,
 * and both replies parse into Purchase.
 */
package com.synero.module.pay.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.pay.bean.CouponResult;
import com.synero.module.pay.bean.Purchase;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 支付接口（带登录令牌）：订单支付信息、创建支付单、余额支付。code 为 0 且有数据时 onSuccess(data)，
 * 其余以 onFailure(code, message) 回调，回调在主线程。tag 只用于日志。
 */
public class PayService {
    /**
     * Retrofit turns each annotated method into a request relative to the host; the POST methods
     * need FormUrlEncoded because Retrofit rejects Field parameters without it.
     */
    interface Api {
        @GET("v4/pay/orders/{pay_sn}")
        Observable<DataResult<CouponResult>> getBankData(@Path("pay_sn") String paySn);

        @FormUrlEncoded
        @POST("v4/pay/purchase")
        Observable<DataResult<Purchase>> payPurchase(@Field("pay_sn") String paySn, @Field("pay_type") String payTypeId);

        @FormUrlEncoded
        @POST("v4/pay/consume")
        Observable<DataResult<Purchase>> consume(@Field("total_amount") String totalAmount, @Field("pay_sn") String paySn,
                                                 @Field("pay_password") String payPassword);
    }

    /**
     * Each request method calls this anew, so every request gets its proxy from the factory at
     * call time.
     */
    private static Api api() {
        return RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, Api.class, true);
    }

    public static void getBankData(String tag, String paySn, CallBack<CouponResult> callBack) {
        NetworkUtils.subscribe(tag, api().getBankData(paySn), callBack);
    }

    public static void payPurchase(String tag, String paySn, String payTypeId, CallBack<Purchase> callBack) {
        NetworkUtils.subscribe(tag, api().payPurchase(paySn, payTypeId), callBack);
    }

    /**
     * The three String arguments must stay in the same order as in Api.consume; a swap would still
     * compile and would send the amount, pay_sn and password under the wrong field names.
     */
    public static void consume(String tag, String totalAmount, String paySn, String payPassword, CallBack<Purchase> callBack) {
        NetworkUtils.subscribe(tag, api().consume(totalAmount, paySn, payPassword), callBack);
    }
}
