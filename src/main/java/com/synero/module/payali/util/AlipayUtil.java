/*
 * Runs an Alipay PayTask payment off the calling thread and hands the result status to the
 * subclass. payByAlipayPayV2 starts a thread that calls payV2 with the order string, logs the raw
 * result map and posts it to mHandler as an SDK_PAY_FLAG message. handleMessage wraps that map in
 * PayResult and calls onPayResult with its status. mHandler uses the no-argument Handler
 * constructor, so it binds to the looper of the thread that creates the instance, and onPayResult
 * runs there.
 */
package com.synero.module.payali.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.synero.module.framework.utils.LogUtils;

import java.util.Map;

public abstract class AlipayUtil {

    private static final int SDK_PAY_FLAG = 1;

    public abstract void onPayResult(String  resultStatus);

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    onPayResult(resultStatus);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void payByAlipayPayV2(final Context mContext, final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // mContext must be an Activity, or this cast throws on the payment thread.
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
