/*
 * Builds one table of route names to module dispatch listeners and hands it to the shared
 * Dispatcher in a single call. MyApplication.onCreate runs this on every process start, before it
 * registers the lifecycle callbacks whose handlers call Dispatcher.dispatch. The keys are plain
 * strings and include both words and numeric strings; each value is a module's INSTANCE singleton,
 * so one listener object serves every dispatch for its key.
 */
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

public class DispatchUtil {
    /**
     * Builds a fresh map on each call, so the listener set is only what is listed here; whether a
     * second call adds to or replaces earlier registrations is decided inside Dispatcher.
     */
    public static void registerDispatch() {
        // A HashMap keeps only the last put for a key, so every key here must be distinct; reusing
        // a key would silently drop the earlier listener with no error.
        HashMap<String, Dispatcher.OnDispatchListener> dispatchMap =
                new HashMap<String, Dispatcher.OnDispatchListener>();
        dispatchMap.put("homePage", MainDispatch.INSTANCE);
        dispatchMap.put("launch", LaunchDispatch.INSTANCE);
        dispatchMap.put("login", LoginDispatch.INSTANCE);
        dispatchMap.put("user", UserDispatch.INSTANCE);
        dispatchMap.put("news", InformationDispatch.INSTANCE);
        dispatchMap.put("web", WebDispatch.INSTANCE);
        dispatchMap.put("upush", UPushDispatch.INSTANCE);
        dispatchMap.put("share", ShareDispatch.INSTANCE);
        dispatchMap.put("imageViewer", ImageviewerDispatch.INSTANCE);
        dispatchMap.put("sharereport", ShareAndReportDispatcher.INSTANCE);
        dispatchMap.put("reward", RewardDispatcher.INSTANCE);
        dispatchMap.put("report", ReportDispatcher.INSTANCE);
        dispatchMap.put("qrcode", QrcodeDispatch.INSTANCE);
        dispatchMap.put("citycenter", CityCenterDispatch.INSTANCE);
        dispatchMap.put("pay", PayDispatch.INSTANCE);
        dispatchMap.put("payali", PayAliDispatch.INSTANCE);
        dispatchMap.put("payweixin", PayWeiXinDispatch.INSTANCE);
        dispatchMap.put("activity", ActivityDispatch.INSTANCE);
        dispatchMap.put("weather", WeatherDispatch.INSTANCE);
        //晒吧
        dispatchMap.put("41300", ShaiBarDispatch.INSTANCE);
        //点播
        dispatchMap.put("dianbo", DianBoDispatch.INSTANCE);
        //直播
        dispatchMap.put("live", MediaDispatch.INSTANCE);

        // Register once, with the whole table; the "live" key above routes to MediaDispatch, which
        // only acts when the dispatched parameters carry act=index.
        Dispatcher.registerDispatch(dispatchMap);
    }
}
