/*
 * Starts Umeng push for the app. It registers the device with PushAgent, registers the Xiaomi,
 * Meizu, Huawei, vivo and OPPO vendor channels with keys read from manifest meta-data, and sets
 * MyPushIntentService as the service that receives messages. The registration result arrives later
 * through a callback, which stores the device token in Constant.
 */
package com.synero.module.upush;

import android.content.Context;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.Util;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UPushInitUtil {
    public static void init(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

                //注册成功会返回device token
                LogUtils.d("device token", "device token: " + deviceToken);
                // Constant.deviceToken is set only when this callback runs, so code that reads it
                // before registration succeeds sees its earlier value.
                Constant.deviceToken = deviceToken;
                Constant.push_channel = "4";
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtils.d("device token", "register failed: " + errCode + " " + errDesc);

            }
        });

        //做厂商通道注册初始化
        //小米
        String xiaomiKey = Util.getMetaValue(context, "MPUSH_XIAOMI_APPID");
        String xiaomiAPPKey = Util.getMetaValue(context, "MPUSH_XIAOMI_APPKEY");

        //魅族
        String mezuAppID = Util.getMetaValue(context, "MPUSH_MEIZU_APPID");
        String mezuAppKey = Util.getMetaValue(context, "MPUSH_MEIZU_APPKEY");


        //oppo
        String oppoAppID = Util.getMetaValue(context, "MPUSH_OPPO_APPKEY");
        String oppoAppKey = Util.getMetaValue(context, "MPUSH_OPPO_APPSECRET");
        // All five vendor registrations share one try block, so an exception from one skips the
        // ones after it; for example, if the Meizu registration throws, Huawei, vivo and OPPO are
        // not registered.
        try {
            //小米
            MiPushRegistar.register(context, xiaomiKey, xiaomiAPPKey);
            //魅族
            MeizuRegister.register(context, mezuAppID, mezuAppKey);
            //华为
            HuaWeiRegister.register(PalauApplication.getmPalauApplication());
            //vivo
            VivoRegister.register(context);
            //OPPO
            OppoRegister.register(context, oppoAppID, oppoAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs after the try block, so the message service is set even when a vendor
        // registration throws.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }
}
