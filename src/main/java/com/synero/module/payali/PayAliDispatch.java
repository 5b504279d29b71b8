/*
 * Starts an Alipay payment for the 'index' action, using the 'data' parameter as the order string,
 * and reports the outcome to the caller's listener. onDispatch builds an anonymous AlipayUtil
 * whose onPayResult turns the SDK result status into a state of 'success', 'fail' or 'cancel' plus
 * a display message, then passes both to listener.onBack. The payment runs on a background thread
 * inside AlipayUtil, so the listener is called later, after onDispatch has returned.
 */
package com.synero.module.payali;

import android.app.Activity;
import android.content.Context;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.payali.util.AlipayUtil;

import java.util.HashMap;

/**
 * 支付宝支付
 */

public enum PayAliDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "PayAliDispatch";
    /**
     * Replaced by a new helper on every 'index' dispatch; each helper still posts its own result
     * through its own handler.
     */
    private AlipayUtil alipayUtil;

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, final Dispatcher.OnBackListener listener) {
        // PayTask needs an Activity (AlipayUtil casts the context to one), so without one nothing
        // is paid.
        if (!(context instanceof Activity)) {
            return;
        }
        // Like the Activity check, a null map ends the call without ever invoking the listener.
        if (null == param) {
            return;
        }
        if (param.containsKey("act")) {
            String act = param.get("act");
            if (null != act && act.equalsIgnoreCase("index")) {
                String orderInfo = "";
                // Appending to an empty string turns a missing 'data' entry into the text "null"
                // instead of a null reference.
                orderInfo += param.get("data");
                alipayUtil = new AlipayUtil() {
                    @Override
                    public void onPayResult(String resultStatus) {
                        // Any status not listed below is reported as a failure, like "4000".
                        String state = "";
                        String messageStr = "";
                        if(resultStatus.equals("9000")){
                            state = "success";
                            messageStr = "支付成功";
                        }else{
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (resultStatus.equals("8000")) {
                                messageStr = "正在处理中";
                                // A pending result is still reported as 'fail'; only the message
                                // differs from a real failure.
                                state = "fail";
                            } else if(resultStatus.equals("4000")){
                                // "系统异常";
                                messageStr = "订单支付失败";
                                state = "fail";
                            } else if(resultStatus.equals("6001")){
                                //"用户中途取消";
                                state = "cancel";
                                // 6001 is the only status that produces 'cancel'.
                                messageStr = "你已取消了本次支付!";
                            } else if(resultStatus.equals("6002")){
                                //"网络连接出错";
                                messageStr = "网络连接出错";
                                state = "fail";
                            } else {
                                messageStr = "订单支付失败";
                                state = "fail";
                            }
                        }

                        if (listener != null) {
                            HashMap<String, Object> rs = new HashMap<>();
                            rs.put("state", state);
                            rs.put("messageStr", messageStr);
                            listener.onBack(rs, null);
                        }
                    }
                };
                alipayUtil.payByAlipayPayV2(context,orderInfo);
            }
        }
    }
}
