/*
 * Shows an order payment screen for the pay_sn passed in the launching intent. It loads the order
 * and its list of payment channels, lets the user pick a channel, and then either asks for a
 * password in a bottom popup to pay from balance or fetches purchase data from the server and
 * hands it to a native dispatcher route. Success, failure and cancel are reported the same way:
 * RESULT_OK is set with a "pay_result" extra of that name, a numeric code goes to the Dispatcher
 * callback named by "callBackId", and the activity finishes. Later outcomes arrive through
 * onNewIntent, a dispatcher listener or a PAY_RESULT_RECEIVER_RESULT broadcast; some are taken as
 * final, while others make the user confirm in a dialog. A countdown built from the order's
 * time_left shows the remaining time in the title and disables the pay button when it ends.
 */
package com.synero.module.pay.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pay.R;
import com.synero.module.pay.adapter.NewPayListAdapter;
import com.synero.module.pay.bean.CouponResult;
import com.synero.module.pay.bean.PayItem;
import com.synero.module.pay.bean.Purchase;
import com.synero.module.pay.http.PayService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提交订单页
 */
public class PayActivity extends BaseWiseActivity {
    /**
     * Action PayResultReceiver listens for; such a broadcast is read for its "type" and
     * "pay_result" extras.
     */
    public static final String PAY_RESULT_RECEIVER_RESULT = "PAY_RESULT_RECEIVER_RESULT";
    /**
     * PAY_BALANCE is compared with the selected PayItem.id; every code here is compared in paySdk
     * with the normalised pay_source.
     */
    private static final String PAY_UNION = "1"; //银联
    private static final String PAY_ALI = "2";  //支付宝
    private static final String PAY_WEIXIN = "6"; //微信
    private static final String PAY_CBC = "7";  //建行
    private static final String PAY_CYBER = "8";
    private static final String PAY_ABC = "12";//农行
    private static final String PAY_BALANCE = "99";//余额
    private static final String PAY_ALI_QUICK = "3";  //支付宝快捷支付
    private static final String PAY_WEIXIN_TENPAY = "15"; //腾讯微信
    private static final String PAY_CEB = "11";//光大
    private static final String PAY_SZB = "10";//苏州银行


    private ImageView img_yue;
    private CommonTitle mCommonTitle;
    private NewPayListAdapter mAdapter;
    private ListView mListView;
    private Button payBtn;
    private String pay_sn;
    /**
     * Backing list shared with mAdapter and filled by getBankData; mAdapter.select is an index
     * into it, and a negative value means no channel is chosen.
     */
    private ArrayList<PayItem> mList = new ArrayList<PayItem>();
    private PopupWindow mPayPop;
    private EditText payPwdEdt;
    /**
     * Set only when getBankData succeeds; its pay_sn and total_amount are sent by the purchase and
     * balance requests.
     */
    private CouponResult.OrderInfo mOrderInfo;
    private TextView text_order_title;
    private TextView text_money_sum;
    private TextView text_coupon_amount;
    /**
     * Replaced on each startCount call and cancelled in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Registered in initView, then unregistered and cleared in onDestroy.
     */
    private PayResultReceiver payResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setTitleText("云平台支付");
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle commonTitle, View v) {
                // The title back button ends the screen as a cancel, the same way as the hardware
                // back key.
                cancelPayOwn();
            }

            @Override
            public void onRightClicked(CommonTitle commonTitle, View v) {

            }

            @Override
            public void onRight2Clicked(CommonTitle commonTitle, View v) {

            }
        });
        setTitleView(mCommonTitle);
        // getBankData loads the order with this serial, and the balance popup pays with it.
        pay_sn = getIntent().getStringExtra("pay_sn");

        // Order matters: initView builds the list, adapter and header views that getBankData's
        // callback fills, and initPopupWindow creates mPayPop and payPwdEdt before the pay button
        // can open them.
        initView();
        initPopupWindow();
        getBankData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A non-empty "CCBPARAM" extra on a relaunch counts as a return from an external payment,
        // but its content is not read, so the user is asked whether payment worked.
        String CCBData = intent.getStringExtra("CCBPARAM");
        if (!TextUtils.isEmpty(CCBData)) {
            //在此方法中返回了数据
            payResultConfirmDialog();
        }
    }

    private void initView() {
        mListView = getContentView().findViewById(R.id.listview);
        mAdapter = new NewPayListAdapter(getContext(), mList, R.layout.pay_listitem);
        mListView.setAdapter(mAdapter);
        img_yue = getContentView().findViewById(R.id.img_yue);
        text_order_title = getContentView().findViewById(R.id.text_order_title);
        text_money_sum = getContentView().findViewById(R.id.text_money_sum);
        text_coupon_amount = getContentView().findViewById(R.id.text_coupon_amount);
        payBtn = getContentView().findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Nothing is selected yet, for example before the channel list has loaded, so the
                // tap is ignored.
                if (mAdapter.select < 0) {
                    return;
                }
                // The button stays disabled while a request is in flight so a second tap cannot
                // send a second purchase; each callback path enables it again.
                payBtn.setEnabled(false);

                // For the balance channel no request is made here: the password popup takes over
                // and payBalance runs from its own button, so the pay button is enabled again at
                // once.
                if (TextUtils.equals(mList.get(mAdapter.select).id, PAY_BALANCE)) {
                    //余额支付
                    if (mPayPop != null) {
                        mPayPop.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        if (payPwdEdt != null) {
                            // Cleared so a password typed on an earlier attempt is not sent again.
                            payPwdEdt.setText("");
                        }
                    }
                    payBtn.setEnabled(true);
                } else {
                    showDialog();
                    // Asks the server for purchase data for this order and the selected channel
                    // id.
                    PayService.payPurchase(TAG, mOrderInfo.pay_sn, mList.get(mAdapter.select).id, new CallBack<Purchase>() {
                        @Override
                        public void onSuccess(Purchase result) {
                            // Only an open_type of "sdk" (any case) is acted on; other results
                            // just re-enable the button.
                            if ("sdk".equalsIgnoreCase(result.open_type)) {
                                paySdk(result);
                            }
                            payBtn.setEnabled(true);
                            dismissDialog();
                        }

                        @Override
                        public void onFailure(ErrorMsg e) {
                            payBtn.setEnabled(true);
                            showToast(e.msg);
                            dismissDialog();
                        }
                    });
                }


            }
        });
        // Hands the header views to the adapter alongside the list it shows.
        mAdapter.text_order_title = text_order_title;
        mAdapter.img_yue = img_yue;

        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY_RESULT_RECEIVER_RESULT);
        // Registered as not exported, so broadcasts from other apps do not reach it; it stays
        // registered until onDestroy.
        ContextCompat.registerReceiver(this, payResultReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void getBankData() {
        showDialog();
        PayService.getBankData(TAG, pay_sn, new CallBack<CouponResult>() {
            @Override
            public void onSuccess(CouponResult result) {
                // time_left is in seconds, and the long literal keeps the product from overflowing
                // int; for example, 900 becomes 900000 ms.
                startCount(result.order_info.time_left * 1000L);
                mOrderInfo=result.order_info;
                mList.addAll(result.pay_list);
                if (!mList.isEmpty()) {
                    // The first channel is preselected so the pay button works without a tap. The
                    // header becomes "使用" + name, with "支付" added only when the name lacks it: "X"
                    // gives "使用X支付", and "X支付" stays "使用X支付".
                    mAdapter.select = 0;
                    mList.get(0).selected = true;
                    if (mList.get(0).bank_name.contains("支付")) {
                        text_order_title.setText("使用" + mList.get(0).bank_name);
                    } else {
                        text_order_title.setText("使用" + mList.get(0).bank_name + "支付");
                    }
                    ImageUtil.getInstance().displayImage(getContext(), img_yue, mList.get(0).ico_url);
                }
                mAdapter.notifyDataSetChanged();
                // total_amount is a string in hundredths, so "1999" shows as "19.99元" and "19.99".
                // If it does not parse as an integer, the exception is logged and 0.00 is shown.
                int amount = 0;
                try {
                    amount = Integer.parseInt(mOrderInfo.total_amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                text_coupon_amount.setText(getDoubleText(amount / 100.0) + "元");
                text_money_sum.setText("" + getDoubleText(amount / 100.0));
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg e) {
                showToast(e.msg);
                dismissDialog();
            }
        });
    }

    /**
     * Always gives two decimals and at least one integer digit: 0.5 becomes "0.50" and 12 becomes
     * "12.00".
     */
    private String getDoubleText(double d) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(d);
    }

    /**
     * Pays the whole order total from balance with the entered password. On success it reports
     * SUCCESS and leaves with "success"; on failure it reports FAILURE but stays on the screen, so
     * the user can try again.
     */
    private void payBalance(String pay_sn, String payPassword) {
        showDialog();
        PayService.consume(TAG, mOrderInfo.total_amount, pay_sn, payPassword, new CallBack<Purchase>() {
            @Override
            public void onSuccess(Purchase result) {
                showToast("支付成功！");
                dismissDialog();
                Intent data = new Intent();
                data.putExtra("pay_result", "success");
                onPayFinished(PayResult.SUCCESS);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(ErrorMsg e) {
                showToast(e.msg);
                onPayFinished(PayResult.FAILURE);
                dismissDialog();
            }
        });
    }

    /**
     * Reduces pay_source to a channel code and routes it to a native payment flow. Only PAY_ALI,
     * PAY_ALI_QUICK, PAY_WEIXIN and PAY_WEIXIN_TENPAY start a flow, and an empty pay_source does
     * nothing.
     */
    public void paySdk(Purchase purchase) {
        if (!TextUtils.isEmpty(purchase.pay_source)) {
            String pay_source = purchase.pay_source;
            //如果长度大于6，就从第6位截取
            if (pay_source.length() > 6) {
                pay_source = pay_source.substring(6);
                //截取之后，去掉开头的0
                pay_source = pay_source.replaceFirst("^0+", "");
            }
            switch (pay_source) {
                case PAY_UNION:
                    //银联
                    break;
                case PAY_ALI:
                    //支付宝
                    dispatchToPayali(purchase);
                    break;
                case PAY_ALI_QUICK:
                    //支付宝快捷支付
                    dispatchToPayali(purchase);
                    break;
                case PAY_WEIXIN:
                    //微信
                    dispatchToPayweixin(purchase);
                    break;
                case PAY_WEIXIN_TENPAY:
                    //腾讯微信
                    dispatchToPayweixin(purchase);
                    break;
                case PAY_CBC:
                    //建行
                    break;
                case PAY_CYBER:
                    break;
                case PAY_ABC:
                    //农行
                    break;
                case PAY_BALANCE:
                    //余额支付
                    break;
                case PAY_CEB:
                    //光大
                    break;
                case PAY_SZB:
                    //苏州银行
                    break;
                default:
                    break;
            }
        }
    }

    public void dispatchToPayali(Purchase purchase) {
        try {
            Dispatcher.dispatch("native://payali/?act=index&data="
                    + URLEncoder.encode(purchase.created_data, "utf-8"), getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (response.containsKey("state") && response.containsKey("messageStr")) {
                        payResultDialog((String) response.get("state"), (String) response.get("messageStr"));
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void dispatchToPayweixin(Purchase purchase) {
        Gson gson = new GsonBuilder().create();
        try {
            Dispatcher.dispatch("native://payweixin/?act=index&data="
                    + URLEncoder.encode(gson.toJson(purchase.wx_data), "utf-8"), getContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理支付结果："success"﹑"fail"﹑"cancel"
     *
     * @param state 支付结果
     */
    private void payResult(String state) {
        // A state that is null or not one of the three known strings adds no extra and reports
        // nothing to the callback, but still sets RESULT_OK and finishes.
        Intent data = new Intent();
        if ("success".equalsIgnoreCase(state)) {
            data.putExtra("pay_result", "success");
            onPayFinished(PayResult.SUCCESS);
        } else if ("fail".equalsIgnoreCase(state)) {
            data.putExtra("pay_result", "fail");
            onPayFinished(PayResult.FAILURE);
        } else if ("cancel".equalsIgnoreCase(state)) {
            data.putExtra("pay_result", "cancel");
            onPayFinished(PayResult.CANCEL);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the user must press its button, which is what passes
     * state on to payResult.
     */
    private void payResultDialog(final String state, String message) {
        AlertDialog.Builder mWarnDialogBuilder = new AlertDialog.Builder(this);
        mWarnDialogBuilder.setTitle("提示");
        mWarnDialogBuilder.setMessage(message);
        mWarnDialogBuilder.setCancelable(false);
        mWarnDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                payResult(state);
            }
        });
        AlertDialog mWarnDialog = mWarnDialogBuilder.create();
        mWarnDialog.show();
    }

    /**
     * Used when the outcome cannot be read from the callback. The user's answer picks the success
     * or failure result, and either choice finishes the screen.
     */
    private void payResultConfirmDialog() {
        AlertDialog.Builder mWarnDialogBuilder = new AlertDialog.Builder(this);
        mWarnDialogBuilder.setTitle("提示");
        mWarnDialogBuilder.setMessage("您是否已支付成功？");
        mWarnDialogBuilder.setCancelable(false);
        mWarnDialogBuilder.setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent data = new Intent();
                data.putExtra("pay_result", "success");
                onPayFinished(PayResult.SUCCESS);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        mWarnDialogBuilder.setNegativeButton("支付失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent data = new Intent();
                data.putExtra("pay_result", "fail");
                onPayFinished(PayResult.FAILURE);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        AlertDialog mWarnDialog = mWarnDialogBuilder.create();
        mWarnDialog.show();
    }

    /**
     * Reports the outcome to the Dispatcher listener registered under the intent's "callBackId";
     * with no id or no listener, only the activity result carries it. The map holds "response"
     * with the numeric code, for example "1" for SUCCESS.
     */
    private void onPayFinished(PayResult result) {
        String callBackId = getIntent().getStringExtra("callBackId");
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener listener = Dispatcher.getCallBack(callBackId);
            if (listener != null && result != null) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("response", result.toString());
                listener.onBack(map, this);
            }
        }
    }

    /**
     * 支付结果
     */
    private enum PayResult {
        FAILURE(0),
        SUCCESS(1),
        CANCEL(2),
        INVALID(3);
        private int nCode;

        private PayResult(int _nCode) {
            this.nCode = _nCode;
        }

        /**
         * Returns the code instead of the constant name, so the Dispatcher listener receives "0",
         * "1", "2" or "3".
         */
        public String toString() {
            return String.valueOf(this.nCode);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onTick and onFinish from writing to views after the screen is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
    }

    /**
     * 开始计时
     *
     * @param time
     */
    private void startCount(long time) {
        // Cancelling the previous timer keeps two countdowns from writing to the title at once.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, and the title shows only the largest nonzero unit: 90061000 ms shows
        // "01天", 3725000 ms shows "01小时", and 125000 ms shows "02:05".
        timer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {
                // Each unit is the total in that unit minus the larger units already taken, so
                // hour stays within 0 to 23 and min and s within 0 to 59.
                long day = l / (24 * 60 * 60 * 1000);
                long hour = (l / (60 * 60 * 1000) - day * 24);
                long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
                long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
                long ms = (l - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000);

                String timeText;
                String dayStr = day < 10 ? "0" + day : "" + day;
                String hourStr = hour < 10 ? "0" + hour : "" + hour;
                String minStr = min < 10 ? "0" + min : "" + min;
                String secondStr = s < 10 ? "0" + s : "" + s;
                String mss = ms < 10 ? "0" + ms : "" + ms;
                int mss100 = 0;
                if (ms < 100) {
                    mss100 = -1;
                } else if (ms == 100) {
                    mss100 = 0;
                } else {
                    mss100 = 1;
                }

                if (day > 0) {
                    timeText = dayStr + "天";
                    mCommonTitle.setRightText(timeText);
                } else if (hour > 0) {
                    timeText = hourStr + "小时";
                    mCommonTitle.setRightText(timeText);
                } else {
                    timeText = minStr + ":" + secondStr;
                    mCommonTitle.setRightText(timeText);
                }
            }

            @Override
            public void onFinish() {
                // Shows zero and disables the pay button, so the expired order can no longer be
                // started from it.
                mCommonTitle.setRightText("00:00");
                payBtn.setText("已超时");
                payBtn.setEnabled(false);
            }
        };
        timer.start();
    }

    private void initPopupWindow() {
        // Builds the balance password popup once. Its button closes the popup and calls payBalance
        // with pay_sn and the trimmed password.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_password_layout,
                null);
        payPwdEdt = view.findViewById(R.id.paypwd_edt);
        Button btn = view.findViewById(R.id.pay_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayPop != null && mPayPop.isShowing()) {
                    mPayPop.dismiss();
                }
                payBalance(pay_sn, payPwdEdt.getText().toString().trim());
            }
        });
        // The last argument makes the popup focusable so the password field can take keyboard
        // input; ADJUST_RESIZE keeps it above the keyboard.
        mPayPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPayPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置点击窗口外边窗口消失
        mPayPop.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画效果
        mPayPop.setAnimationStyle(R.style.PayPopupAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into a cancel result, so leaving this way reports to the
        // caller instead of just closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelPayOwn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared cancel path for the title back button and the back key: it reports CANCEL, sets
     * RESULT_OK with "cancel" and finishes.
     */
    private void cancelPayOwn() {
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        onPayFinished(PayResult.CANCEL);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    //支付结果广播接收
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored; only PAY_RESULT_RECEIVER_RESULT is
            // handled.
            if (action == null || "".equals(action)) {
                return;
            }
            if (action.equals(PAY_RESULT_RECEIVER_RESULT)) {
                String pay_type = intent.getStringExtra("type");
                // For these two types the "pay_result" extra is taken as final and passed straight
                // to payResult; any other type makes the user confirm in a dialog.
                if ("weixin".equals(pay_type) || "suzhoubank".equals(pay_type)) {//微信或者苏州银行支付回调
                    payResult(intent.getStringExtra("pay_result"));

                } else {//其他支付方式，由用户确认支付结果
                    payResultConfirmDialog();
                }
            }
        }
    }
}
