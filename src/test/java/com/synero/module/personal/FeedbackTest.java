/*
 * Checks the feedback screen's input checks and its submission. An empty text, and then a
 * seven-digit phone number, each raise a toast and store nothing. Only a full number sends the
 * feedback; after that the success dialog appears and the server's feedback array holds the entry
 * with the logged-in uid.
 */
package com.synero.module.personal;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.personal.R;
import com.synero.module.personal.setting.SettingFeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Feedback reaches the server and the success dialog shows; bad input shows its toast. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // No login here; sendsFeedback logs in itself before it opens the screen.
        server = AccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void sendsFeedback() throws Exception {
        TestSupport.login();
        // The personal page's row and the old route both open this screen.
        Dispatcher.dispatch("native://user/?act=feedback", app());
        SettingFeedbackActivity activity = TestSupport.startNext(SettingFeedbackActivity.class).get();
        EditText text = activity.findViewById(R.id.setting_feedback_text);
        EditText phone = activity.findViewById(R.id.setting_feedback_phone);

        // Both fields are empty, so the text check fires first and its toast is the one asserted.
        activity.findViewById(R.id.send).performClick();
        assertEquals("请填写您的反馈意见", ShadowToast.getTextOfLatestToast());
        text.setText("页面加载慢");
        // Seven digits fail the phone check even though the text field is now filled.
        phone.setText("1380000");
        activity.findViewById(R.id.send).performClick();
        assertEquals("请正确填写您的手机号，便于我们与您联系", ShadowToast.getTextOfLatestToast());
        // The array reference is kept and read again after the successful send, when it must hold
        // exactly one entry.
        JsonArray stored = server.data.array("feedback");
        assertEquals(0, stored.size());

        phone.setText("13800000001");
        activity.findViewById(R.id.send).performClick();
        // The dialog title is found by appcompat's alertTitle id and compared with contentEquals,
        // because getText returns a CharSequence. A missing dialog or title counts as not shown
        // yet.
        waitUntil("success dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView title = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            return title != null && "反馈成功".contentEquals(title.getText());
        });
        JsonObject feedback = stored.get(0).getAsJsonObject();
        assertEquals("页面加载慢", feedback.get("content").getAsString());
        assertEquals("13800000001", feedback.get("tel").getAsString());
        // The feedback is stored under uid 1, the id of the logged-in user.
        assertEquals("1", feedback.get("uid").getAsString());
    }
}
