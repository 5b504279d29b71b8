/*
 * Handles login, logout and account-deletion actions selected by the case-insensitive 'act'
 * parameter. 'index' opens LoginActivity unless a user is already logged in or a login screen is
 * already open; the four deletion acts each open one screen of the deletion flow. When a listener
 * is supplied to a screen-opening act, it is registered with Dispatcher and its id is passed as
 * the 'callBackId' extra. 'apilogout' only calls the backend logout, while 'logout' also clears
 * local user state and may rebind the device; both report response '1' at once. A null param, a
 * missing 'act' or an unknown act does nothing.
 */
package com.synero.module.personal;

import android.content.Context;
import android.content.Intent;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.library.app.Constant;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.delete.PersonalDeleteFinishActivity;
import com.synero.module.personal.delete.PersonalDeleteVerifyCodeActivity;
import com.synero.module.personal.delete.PersonalShenFenYanZhengActivity;
import com.synero.module.personal.delete.PersonalTiShiActivity;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;

/**
 * [ 描述：登录 ]
 */

public enum LoginDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "LoginDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        if (null == param) {
            return;
        }

        if (param.containsKey("act")) {
            String act = param.get("act");
            if (null != act && act.equalsIgnoreCase("index")) {

                // An already logged-in user gets response '-1' and no screen is opened.
                if (UserUtils.INSTANCE.isLogin()) {

                    if (listener != null) {
                        HashMap<String, Object> rs = new HashMap<>();
                        rs.put("response", "-1");
                        listener.onBack(rs, null);
                    }
                    return;
                }

                // If a LoginActivity is already in the task list, nothing is started and the
                // listener is neither registered nor called.
                if (!ActivityTaskManager.getInstance().containsPartName("com.synero.module.personal.activity.LoginActivity")) {

                    // Falls back to the application context; starting an activity from a
                    // non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is set below.
                    if (context == null) {
                        context = PalauApplication.getContext();
                    }

                    Intent intent = new Intent(context, LoginActivity.class);
                    if (listener != null) {
                        // Dispatcher keeps the listener under the returned int id; the id travels
                        // to the screen as the string extra 'callBackId'.
                        int id = Dispatcher.registerCallBack(listener);
                        intent.putExtra("callBackId", String.valueOf(id));
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (null != act && act.equalsIgnoreCase("apilogout")) {
                // Only the backend request, which getApiLogout skips unless the city matches;
                // local user data is kept and '1' is reported either way.
                getApiLogout(context);

                if (listener != null) {
                    HashMap<String, Object> rs = new HashMap<>();
                    rs.put("response", "1");
                    listener.onBack(rs, null);
                }
            } else if (null != act && act.equalsIgnoreCase("logout")) {
                // Server logout is requested before logout clears the local user info.
                getApiLogout(context);
                logout(context);

                if (listener != null) {
                    HashMap<String, Object> rs = new HashMap<>();
                    rs.put("response", "1");
                    listener.onBack(rs, null);
                }
            }else if(null != act && act.equalsIgnoreCase("deleteaccount")) {//注销账号
                // Each deletion act repeats the same launch pattern and differs only in the
                // activity it opens.
                if (context == null) {
                    context = PalauApplication.getContext();
                }
                Intent intent = new Intent(context, PersonalTiShiActivity.class);
                if (listener != null) {
                    int id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", String.valueOf(id));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if(null != act && act.equalsIgnoreCase("deleteaccountyanzheng")) {//注销账号
                if (context == null) {
                    context = PalauApplication.getContext();
                }
                Intent intent = new Intent(context, PersonalShenFenYanZhengActivity.class);
                if (listener != null) {
                    int id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", String.valueOf(id));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if(null != act && act.equalsIgnoreCase("deleteaccountverifycode")) {//注销账号
                if (context == null) {
                    context = PalauApplication.getContext();
                }
                Intent intent = new Intent(context, PersonalDeleteVerifyCodeActivity.class);
                if (listener != null) {
                    int id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", String.valueOf(id));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if(null != act && act.equalsIgnoreCase("deleteaccountfinish")) {//注销账号
                if (context == null) {
                    context = PalauApplication.getContext();
                }
                Intent intent = new Intent(context, PersonalDeleteFinishActivity.class);
                if (listener != null) {
                    int id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", String.valueOf(id));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 调后台logout接口
     *
     * @param context
     */
    private void getApiLogout(Context context) {
        if (context == null) {
            context = PalauApplication.getContext();
        }
        // Compares the configured city id with a fixed value; for any other city no logout request
        // is sent.
        boolean isSZHZ = "620100".equals(AppCenter.INSTANCE.appConfig().getCityId());
        if (isSZHZ) {
            HttpPersonalService.logoutUser(context.toString());
        }
    }


    /**
     * 退出登录
     */
    private void logout(Context context) {
        if (context == null) {
            context = PalauApplication.getContext();
        }
        // Resets the login type to -1 before the user info is cleared.
        Constant.loginType = -1;
        UserUtils.INSTANCE.clearInfo();

        // The device binding is posted again only when a device token is present.
        if (Constant.deviceToken != null) {
            BindDeviceUtil.postBindDevice();
        }
        // Notifies any receiver registered for 'Action_SubscriptionFragment_Refresh'; the intent
        // carries no extras.
        Intent intent = new Intent();
        intent.setAction("Action_SubscriptionFragment_Refresh");
        context.sendBroadcast(intent);
    }
}
