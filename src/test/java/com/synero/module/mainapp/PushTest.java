/*
 * Feeds a push message straight into MyPushIntentService.onMessage and follows it through the
 * posted notification to the detail screen, and from there to the screen its link names. The
 * notification's content intent is read from its Robolectric shadow and used to show
 * UMPushDetailActivity, as a tap would. No server is started; tearDown only closes screens.
 */
package com.synero.module.mainapp;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.closeAllStillOpen;
import static com.synero.module.TestSupport.show;
import static com.synero.module.mainapp.AppTestSupport.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.synero.module.qrcode.activity.QrcodeActivity;
import com.synero.module.upush.MyPushIntentService;
import com.synero.module.upush.activity.UMPushDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Push: a message posts a notification; opening it shows the detail and opens the link. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void tearDown() {
        closeAllStillOpen();
    }

    @Test
    public void messagePostsANotificationThatOpensTheDetailAndItsLink() throws Exception {
        // The message is JSON whose custom field is itself a JSON string, hence the doubled
        // escaping. extra.link names the qrcode route that the detail screen should open.
        String body = "{\"display_type\":\"notification\",\"body\":{\"title\":\"停水通知\",\"text\":\"明日东区停水\","
                + "\"ticker\":\"停水通知\",\"after_open\":\"go_custom\",\"custom\":\"{\\\"topic\\\":\\\"news\\\"}\"},"
                + "\"extra\":{\"link\":\"native://qrcode/?act=index\"},\"msg_id\":\"m1\"}";
        // onMessage is called directly, with the message as the body extra of a plain intent.
        new MyPushIntentService().onMessage(app(), new Intent().putExtra("body", body));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification, so one message must not post twice.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("停水通知", shadowOf(notification).getContentTitle().toString());
        assertEquals("明日东区停水", shadowOf(notification).getContentText().toString());

        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, which is
        // what a tap would deliver.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UMPushDetailActivity.class.getName(), open.getComponent().getClassName());
        UMPushDetailActivity detail = show(UMPushDetailActivity.class, open).get();
        assertEquals("停水通知", ((TextView) detail.findViewById(R.id.upush_title)).getText().toString());
        assertEquals("明日东区停水", ((TextView) detail.findViewById(R.id.upush_content)).getText().toString());
        // Showing the detail screen is what should start the link's screen. waitStarted fails once
        // its 15 s wait runs out if the screen is never started.
        waitStarted(QrcodeActivity.class);
    }
}
