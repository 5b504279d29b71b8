/*
 * Maps the case-insensitive 'act' parameter to user-centre actions. Most acts open an activity
 * with FLAG_ACTIVITY_NEW_TASK, some copying parameters into extras; 'comment' instead
 * re-dispatches a native URI to the news handler without the listener. 'creditsevents' and
 * 'hasnewmessage' issue Retrofit requests to HostConstant.Api_Host through postCreditsEvents and
 * getHasNewMessage, which wrap the server's map under 'response' for the listener. 'creditsevents'
 * does so only while PersonalConstant.isNeedCreditsEvents is true, and 'hasnewmessage' first turns
 * a null or empty app_id into "". The three blacklist data acts hand off to BlackOpenIdUtil, which
 * receives the listener. Among the screen acts, only selectarea, accountSafe, setting and
 * personalData register the listener with Dispatcher. A null param, a missing 'act' or an
 * unmatched act does nothing.
 */
package com.synero.module.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.PersonalAddressActivity;
import com.synero.module.personal.activity.PersonalBlackOpenIdActivity;
import com.synero.module.personal.activity.PersonalCardActivity;
import com.synero.module.personal.activity.PersonalCollectActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLOrderDetailActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.activity.PersonalMessageMainActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.synero.module.personal.activity.PersonalMyBalanceActivity;
import com.synero.module.personal.activity.PersonalMyBillActivity;
import com.synero.module.personal.activity.PersonalMyCreditActivity;
import com.synero.module.personal.activity.PersonalMyScoreActivity;
import com.synero.module.personal.activity.PersonalRecommendActivity;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.activity.PersonalSelectAreaActivity;
import com.synero.module.personal.blackopenid.BlackOpenIdUtil;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.setting.SettingFeedbackActivity;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * [ 描述：用户层面操作事件 ]
 */

public enum UserDispatch implements Dispatcher.OnDispatchListener {
    /**
     * The enum's one constant is the only instance, and it keeps no fields besides TAG, so calls
     * share no state.
     */
    INSTANCE;
    private static final String TAG = "UserDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        // A null map returns before any fallback or dispatch, so the listener is never called.
        if (null == param) {
            return;
        }
        // Without an 'act' key nothing happens; a null act value passes here but then matches no
        // branch.
        if (param.containsKey("act")) {
            String act = param.get("act");

            // Resolved once for every branch; with the application context, startActivity needs
            // the FLAG_ACTIVITY_NEW_TASK added in each branch.
            if (context == null) {
                context = PalauApplication.getContext();
            }
            //选择区域
            if (null != act && act.equalsIgnoreCase("selectarea")) {
                // The 'name', 'id' and 'from' parameters are copied under new extra keys; a
                // missing parameter becomes a null string extra.
                Intent intent = new Intent(context, PersonalSelectAreaActivity.class);

                intent.putExtra("select_group_name", param.get("name"));
                intent.putExtra("select_group_id", param.get("id"));
                intent.putExtra("from", param.get("from"));

                if (listener != null) {
                    // The screen receives the listener's Dispatcher id, not the listener itself,
                    // as the string 'callBackId'.
                    int id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", String.valueOf(id));
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("scoreInfo")) {
                //我的积分
                Intent intent = new Intent(context, PersonalMyCreditActivity.class);
                // scoreInfo, myCredit and exchangeLog open screens with no extras and no callback
                // registration.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (null != act && act.equalsIgnoreCase("myCredit")) {
                //积分详情
                Intent intent = new Intent(context, PersonalMyScoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("exchangeLog")) {
                //我的积分商城兑换记录
                Intent intent = new Intent(context, PersonalCreditMallOrderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("yylDetail")) {
                //优药录订单详情
                Intent intent = new Intent(context, PersonalCreditMallYYLOrderDetailActivity.class);
                // The parameter key is 'orderid' while the extra key is 'order_id'; a missing
                // parameter gives a null extra.
                intent.putExtra("order_id", param.get("orderid"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (null != act && act.equalsIgnoreCase("collect")) {
                //跳转我的收藏
                Intent intent = new Intent(context, PersonalCollectActivity.class);
                // collect, privilege, recharge and myBill likewise launch with no extras and
                // ignore the listener.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("comment")) {
                //跳转我的留言
                Dispatcher.dispatch("native://news/?act=comment"
                        , context);
            } else if (null != act && act.equalsIgnoreCase("privilege")) {
                //跳转我的权益
                Intent intent = new Intent(context, PersonalCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("recharge")) {
                //跳转我的钱包
                Intent intent = new Intent(context, PersonalMyBalanceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("myBill")) {
                //跳转我的账单
                Intent intent = new Intent(context, PersonalMyBillActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("accountSafe")) {
                //跳转我的账户安全
                Intent intent = new Intent(context, PersonalSecurityActivity.class);
                // accountSafe, setting and personalData register the listener the same way as
                // selectarea.
                if (listener != null) {
                    int id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", String.valueOf(id));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("setting")) {
                //跳转我的设置
                Intent intent = new Intent(context, PersonalMoreActivity.class);
                if (listener != null) {
                    int id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", String.valueOf(id));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("personalData")) {
                //个人资料
                Intent intent = new Intent(context, PersonalDetailDataActivity.class);
                if (listener != null) {
                    int id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", String.valueOf(id));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("address")) {
                //收货地址列表
                Intent intent = new Intent(context, PersonalAddressActivity.class);
                // From here to recommendfriend, the screens take no parameters and ignore the
                // listener.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (null != act && act.equalsIgnoreCase("message")) {
                //跳转消息列表
                Intent intent = new Intent(context, PersonalMessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("oldmessage")) {
                //跳转消息列表
                Intent intent = new Intent(context, PersonalMessageMainActivity.class);
                // 'message' and 'oldmessage' open different activities, while 'feedback' and
                // 'oldfeedback' below open the same one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("feedback")) {
                //意见反馈
                Intent intent = new Intent(context, SettingFeedbackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("oldfeedback")) {
                //意见反馈
                Intent intent = new Intent(context, SettingFeedbackActivity.class);
                // Same target as 'feedback'; both acts behave identically.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("recommendfriend")) {
                //推荐好友
                Intent intent = new Intent(context, PersonalRecommendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != act && act.equalsIgnoreCase("creditsevents")) {
                //积分打点数据
                if (PersonalConstant.isNeedCreditsEvents)
                    postCreditsEvents(context, param.get("app_id")
                            , param.get("event_code")
                            , param.get("obj_id"), listener);
            } else if (null != act && act.equalsIgnoreCase("hasnewmessage")) {
                //是否有新消息
                getHasNewMessage(context, TextUtils.isEmpty(param.get("app_id"))
                        ? "" : param.get("app_id"), listener);
            } else if (null != act && act.equalsIgnoreCase("addblackopenid")) {
                //添加问政黑名单
                BlackOpenIdUtil blackOpenIdUtil = new BlackOpenIdUtil();
                // Each blacklist act builds a fresh BlackOpenIdUtil and hands it the context and
                // listener; add and delete pass 'block_openid'.
                blackOpenIdUtil.postBlackOpenIdData(context, param.get("block_openid"), listener);
            } else if (null != act && act.equalsIgnoreCase("deleteblackopenid")) {
                //删除问政黑名单
                BlackOpenIdUtil blackOpenIdUtil = new BlackOpenIdUtil();
                blackOpenIdUtil.deleteBlackOpenIdData(context, param.get("block_openid"), listener);
            } else if (null != act && act.equalsIgnoreCase("getblackopenid")) {
                //获取问政黑名单
                BlackOpenIdUtil blackOpenIdUtil = new BlackOpenIdUtil();
                // The list query passes 'page' as given, null when the parameter is absent.
                blackOpenIdUtil.getAllBlackOpenIdData(context, param.get("page"), listener);
            } else if (null != act && act.equalsIgnoreCase("blackopenid")) {
                //跳转问政黑名单设置
                Intent blackIntent = new Intent(context, PersonalBlackOpenIdActivity.class);
                // Opens the blacklist settings screen without registering the listener.
                blackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(blackIntent);
            }
        }
    }

    /**
     * 积分打点
     */
    private void postCreditsEvents(Context context, String appid, String eventCode,
                                   String objId, Dispatcher.OnBackListener listener) {
        // No request is sent, and the listener is never called, unless a user is logged in and
        // getMobileCheck returns exactly "1".
        if (UserUtils.INSTANCE.isLogin() && "1".equals(UserUtils.INSTANCE.getMobileCheck())) {
            // Prefixing "" turns a missing parameter into the text "null", so an absent obj_id is
            // sent as "null"; the request runs on the IO scheduler and is observed on the Android
            // main thread, where the callbacks run.
            RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class)
                    .postCreditsEvents("" + appid, "" + eventCode, "" + objId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<HashMap>(context) {

                        @Override
                        protected void onHandleSuccess(HashMap hashMap) {
                            if (listener != null) {
                                HashMap<String, Object> rs = new HashMap<>();
                                // A null body still calls the listener, with an empty map instead
                                // of a 'response' entry.
                                if (hashMap != null) {
                                    rs.put("response", hashMap);
                                }
                                // Every onBack call in this file passes null as the second
                                // argument.
                                listener.onBack(rs, null);
                            }
                        }

                        // The empty override skips BaseObserver's error handling, so on failure
                        // the listener is not called and nothing is reported.
                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {

                        }
                    });
        }
    }

    /**
     * 是否有新消息
     */
    private void getHasNewMessage(Context context, String appid, Dispatcher.OnBackListener listener) {
        // Sent without the login and mobile checks of postCreditsEvents, so it runs whatever the
        // login state; appid is never null here.
        RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class)
                .getHasNewMessage("" + appid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap>(context) {

                    @Override
                    protected void onHandleSuccess(HashMap hashMap) {
                        if (listener != null) {
                            HashMap<String, Object> rs = new HashMap<>();
                            // As above, a null body gives an empty map, but the listener is still
                            // called.
                            if (hashMap != null) {
                                rs.put("response", hashMap);
                            }
                            listener.onBack(rs, null);
                        }
                    }

                    // Failures go to BaseObserver's default handling only; the listener is not
                    // called.
                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }
}
