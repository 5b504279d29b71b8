/*
 * Handles the WeChat pay route. For act "index" it parses the data parameter with Gson into
 * WxPayData and copies each field into the SDK's PayReq. It then sends the request through an
 * IWXAPI registered with the app's configured WeChat app id. Any other act, or a null params map,
 * does nothing.
 */
package com.synero.module.payweixin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信支付路由 native://payweixin/?act=index&amp;data=&lt;微信支付参数 JSON&gt;：组成支付请求交给微信。
 * 微信的结果回到 &lt;应用包名&gt;.wxapi.WXPayEntryActivity，由它以广播
 * PayActivity.PAY_RESULT_RECEIVER_RESULT(type "weixin") 通知支付页，所以这里不回调。
 */
public enum PayWeiXinDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    /**
     * 服务端下发的微信支付参数（微信 APP 支付的字段名）
     */
    private static class WxPayData {
        String appid;
        String partnerid;
        String prepayid;
        /**
         * The JSON key is package, which is a Java keyword, so the field takes another name and
         * SerializedName maps the key to it.
         */
        @SerializedName("package")
        String packageValue;
        String noncestr;
        String timestamp;
        String sign;
    }

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        // Gson returns null for a null or empty data string, and the route then stops here;
        // malformed JSON makes fromJson throw JsonSyntaxException out of onDispatch.
        WxPayData data = new Gson().fromJson(params.get("data"), WxPayData.class);
        if (data == null) {
            return;
        }
        // Registration uses the app id from the app config, while the request carries the appid
        // sent by the server; these are two separate values.
        String appId = AppCenter.INSTANCE.appConfig().getWXAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.packageValue = data.packageValue;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.sign = data.sign;
        api.sendReq(req);
    }
}
