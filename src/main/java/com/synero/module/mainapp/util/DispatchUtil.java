package com.synero.module.mainapp.util;

import com.synero.module.citycenter.CityCenterDispatch;
import com.synero.module.dianbo.DianBoDispatch;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.imageviewer.ImageviewerDispatch;
import com.synero.module.information.InformationDispatch;
import com.synero.module.mainapp.mainPage.LaunchDispatch;
import com.synero.module.mainapp.mainPage.MainDispatch;
import com.synero.module.media.MediaDispatch;
import com.synero.module.pay.PayDispatch;
import com.synero.module.payali.PayAliDispatch;
import com.synero.module.payweixin.PayWeiXinDispatch;
import com.synero.module.personal.LoginDispatch;
import com.synero.module.personal.UserDispatch;
import com.synero.module.qrcode.QrcodeDispatch;
import com.synero.module.report.ReportDispatcher;
import com.synero.module.reward.util.RewardDispatcher;
import com.synero.module.saasactivity.ActivityDispatch;
import com.synero.module.shaibar.ShaiBarDispatch;
import com.synero.module.share.ShareDispatch;
import com.synero.module.shareandreport.util.ShareAndReportDispatcher;
import com.synero.module.upush.UPushDispatch;
import com.synero.module.weather.WeatherDispatch;
import com.synero.module.web.WebDispatch;

import java.util.HashMap;

/**
 * Builds the route table handed to Dispatcher. MyApplication runs this in onCreate before any
 * dispatch call, so every route must be added here.
 */
public class DispatchUtil {
    public static void registerDispatch() {
        // Keys are matched as exact strings. HashMap keeps only the last put, so a repeated key
        // would replace the earlier listener.
        HashMap<String, Dispatcher.OnDispatchListener> dispatchhMap =
                new HashMap<String, Dispatcher.OnDispatchListener>();
        dispatchhMap.put("homePage", MainDispatch.INSTANCE);
        dispatchhMap.put("launch", LaunchDispatch.INSTANCE);
        dispatchhMap.put("login", LoginDispatch.INSTANCE);
        dispatchhMap.put("user", UserDispatch.INSTANCE);
        dispatchhMap.put("news", InformationDispatch.INSTANCE);
        dispatchhMap.put("web", WebDispatch.INSTANCE);
        dispatchhMap.put("upush", UPushDispatch.INSTANCE);
        dispatchhMap.put("share", ShareDispatch.INSTANCE);
        dispatchhMap.put("imageViewer", ImageviewerDispatch.INSTANCE);
        dispatchhMap.put("sharereport", ShareAndReportDispatcher.INSTANCE);
        dispatchhMap.put("reward", RewardDispatcher.INSTANCE);
        dispatchhMap.put("report", ReportDispatcher.INSTANCE);
        dispatchhMap.put("qrcode", QrcodeDispatch.INSTANCE);
        dispatchhMap.put("citycenter", CityCenterDispatch.INSTANCE);
        dispatchhMap.put("pay", PayDispatch.INSTANCE);
        dispatchhMap.put("payali", PayAliDispatch.INSTANCE);
        dispatchhMap.put("payweixin", PayWeiXinDispatch.INSTANCE);
        dispatchhMap.put("activity", ActivityDispatch.INSTANCE);
        dispatchhMap.put("weather", WeatherDispatch.INSTANCE);
        //晒吧
        dispatchhMap.put("41300", ShaiBarDispatch.INSTANCE);
        //点播
        dispatchhMap.put("dianbo", DianBoDispatch.INSTANCE);
        //直播
        dispatchhMap.put("live", MediaDispatch.INSTANCE);

        // All routes are registered as one batch after the puts. ShaiBar uses the numeric key
        // "41300" and live media uses "live", so callers must send those exact strings.
        Dispatcher.registerDispatch(dispatchhMap);
    }
}
