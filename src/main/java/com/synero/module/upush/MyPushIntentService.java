/*
 * Receives Umeng push messages, shows each one as a system notification, and lets a message's
 * custom payload start or stop NotificationService. onMessage parses the intent's "body" JSON into
 * a UMessage, copies the title, text and a target URL into a UMPushBean, and passes it to
 * newsNotification; only after that does it read the topic from the custom payload.
 * newsNotification takes a random eight-digit id from getRandom and uses it both as the
 * notification id and as the PendingIntent request code. It builds the notification through a
 * channel on Android O and later, or through the legacy builder before that.
 */
package com.synero.module.upush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.upush.activity.UMPushDetailActivity;
import com.synero.module.upush.bean.UMPushBean;

import java.util.Random;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {

    private static final String TAG = MyPushIntentService.class.getName();

    /**
     * getRandom indexes these digits with values from 0 to 9, so each index yields the same digit.
     */
    private final String numberChar = "0123456789";

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            //通过"body"取得消息体
            String message = intent.getStringExtra("body");
            // A missing body extra or malformed JSON throws here and is caught below, so no
            // notification is shown.
            UMessage msg = new UMessage(new JSONObject(message));
            LogUtils.d(TAG, "message=" + message);    //消息体
            LogUtils.d(TAG, "custom=" + msg.custom);      //自定义消息的数据
            LogUtils.d(TAG, "title=" + msg.title);
            LogUtils.d(TAG, "text=" + msg.text);
            LogUtils.d(TAG, "url=" + msg.url);
            LogUtils.d(TAG, "link=" + ((msg.extra == null || msg.extra.get("link") == null) ? "" : msg.extra.get("link")));

            // 跳转地址优先取url，为空时取extra中的link
            UMPushBean pushBean = new UMPushBean();
            pushBean.title = msg.title;
            pushBean.description = msg.text;
            // Example: an empty url with extra {link: L} gives L; a url U gives U even when a link
            // exists; if neither is present the result is "".
            pushBean.url = TextUtils.isEmpty(msg.url) ? (msg.extra == null || msg.extra.get("link") == null) ? ""
                    : msg.extra.get("link") : msg.url;
            // The notification is posted before the custom payload is parsed, so a message whose
            // custom data is not JSON or has no topic is still shown, and the failure is only
            // logged.
            newsNotification(context, pushBean, message);
            JSONObject jo = new JSONObject(msg.custom);
            // getString throws when topic is absent, which also skips both service branches.
            String topic = jo.getString("topic");
            LogUtils.d(TAG, "topic=" + topic);
            if (topic != null && topic.equals("appName:startService")) {
                // A start is skipped when Helper reports the service as already running, so
                // repeated start messages do not start it again.
                if (Helper.isServiceRunning(context, NotificationService.class.getName())) {
                    return;
                }
                Intent i = new Intent();
                i.setClass(context, NotificationService.class);
                context.startService(i);
            } else if (topic != null && topic.equals("appName:stopService")) {
                // Likewise, a stop is requested only when the service is found running.
                if (!Helper.isServiceRunning(context, NotificationService.class.getName())) {
                    return;
                }
                Intent i = new Intent();
                i.setClass(context, NotificationService.class);
                context.stopService(i);
            }
        } catch (Exception e) {
            // Every failure in parsing, the notification or service control ends here with only a
            // log line; nothing is rethrown to the push SDK.
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * 显示推送通知，有跳转地址时点击打开详情页
     *
     * @param message
     */
    private void newsNotification(Context context, UMPushBean msg, String message) {
        PendingIntent pendingIntent = null;
        // Eight digits always parse into an int, since the largest, 99999999, is below
        // Integer.MAX_VALUE; for example "00451203" becomes 451203.
        int ncode = Integer.parseInt(getRandom());
        // Without a URL no PendingIntent is made, so the notification has no tap action.
        if (msg != null && !TextUtils.isEmpty(msg.url)) {
            Intent intent = new Intent(context, UMPushDetailActivity.class);
            //请求码随机，保证不同通知的PendingIntent对象不同
            intent.putExtra("dispatch", msg.url);
            intent.putExtra("title", msg.title);
            intent.putExtra("content", msg.description);
            // The raw JSON is passed along as well, so the detail activity receives the whole
            // message and not just the three fields above.
            intent.putExtra("UMessage", message);
            // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent; because the
            // request code is random, a match happens only when two codes coincide.
            pendingIntent = PendingIntent.getActivity(context, ncode/*id*/, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The same channel id is used for every notification; Android treats creating a
            // channel that already exists as an update, not as a second channel.
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder builder = new Notification.Builder(context, "channel_id");
            builder.setSmallIcon(com.synero.module.framework.R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.synero.module.framework.R.drawable.icon))
                    .setContentTitle(msg.title)
                    .setContentText(msg.description)
                    .setAutoCancel(true);
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            Notification n = builder.build();
            // The random code is the notification id, so one notification replaces another only
            // when their codes collide.
            mNotificationManager.notify(ncode, n);
        } else {
            @SuppressWarnings("deprecation") Notification.Builder builder =
                    new Notification.Builder(context).setSmallIcon(com.synero.module.framework.R.drawable.icon).
                            setTicker(msg.title).
                            setDefaults(Notification.DEFAULT_SOUND).
                            setWhen(System.currentTimeMillis()).
                            setContentTitle(msg.title).
                            setContentText(msg.description);
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            Notification n = builder.build();
            // This assignment discards any flags build() set, and then auto-cancel and show-lights
            // are applied.
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.flags |= Notification.FLAG_SHOW_LIGHTS;//设置自定义的通知闪烁

            //默认通知 响铃，震动，灯光
            n.defaults |= Notification.DEFAULT_SOUND;
            n.defaults |= Notification.DEFAULT_VIBRATE;

            // The pattern alternates wait and vibrate times in milliseconds: wait 0, vibrate 100,
            // wait 200, vibrate 300.
            n.vibrate = new long[]{0, 100, 200, 300};

            n.defaults |= Notification.DEFAULT_LIGHTS;
            n.ledARGB = 0xff00ff00;
            // While blinking, the LED is on for 300 ms and off for 1000 ms.
            n.ledOnMS = 300;
            n.ledOffMS = 1000;

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(ncode/*id*/, n);
        }
    }

    /**
     * 随机数。
     * Notification id
     *
     * @return
     */
    private String getRandom() {
        StringBuffer stringBuffer = new StringBuffer();
        // The generator is seeded with the current millisecond, so two calls within the same
        // millisecond produce the same eight digits and therefore the same notification id.
        Random random = new Random(System.currentTimeMillis());

        // Eight draws of 0 to 9 give a string of exactly eight digits, which may start with zeros.
        for (int i = 0; i < 8; i++) {
            int number = random.nextInt(10);
            stringBuffer.append(numberChar.charAt(number));
        }
        return stringBuffer.toString();
    }
}
