/*
 * A started-only service: onBind returns null, so clients cannot bind to it.
 */
package com.synero.module.upush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送的自定义消息开启（topic "appName:startService"）或停止（"appName:stopService"）的后台服务
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
