/*
 * Receives WeChat's payment callback and relays it as a broadcast inside this app. onCreate builds
 * the IWXAPI with the configured app id and hands the intent to it, and onNewIntent does the same
 * for a reused instance. The SDK then calls onResp, which maps the error code to a result word,
 * broadcasts it and finishes.
 */
package com.wxpuyang.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.pay.views.PayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的入口（微信按 &lt;应用包名&gt;.wxapi.WXPayEntryActivity 找到它）：把结果以广播
 * PayActivity.PAY_RESULT_RECEIVER_RESULT 发给支付页(type "weixin"，pay_result "success"/"fail"/"cancel")，随即关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppCenter.INSTANCE.appConfig().getWXAppId());
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for a reused instance.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // When the SDK does not recognise the intent, nothing will call onResp, so the activity
        // closes here instead of staying open with no content.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String payResult;
            // Only ERR_OK counts as success and only ERR_USER_CANCEL as cancel; every other code
            // becomes fail.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                payResult = "success";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                payResult = "cancel";
            } else {
                payResult = "fail";
            }
            Intent intent = new Intent(PayActivity.PAY_RESULT_RECEIVER_RESULT);
            // setPackage limits delivery to receivers in this app.
            intent.setPackage(getPackageName());
            intent.putExtra("type", "weixin");
            intent.putExtra("pay_result", payResult);
            sendBroadcast(intent);
        }
        // Runs for every response type, so responses other than payment also close the page,
        // without a broadcast.
        finish();
    }
}
