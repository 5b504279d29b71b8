/*
 * Pays ORDER with Alipay as a logged-in user, then checks both the server and the dispatched
 * route. The server must have recorded a single purchase with pay_type "2" and uid "1". The payali
 * route must have received act=index and, as data, exactly that purchase's created_data order
 * string. The SDK answers on its own thread, and that answer comes back as a dialog; dismissing it
 * finishes the activity. The listener response and pay_result have to match the message shown. A
 * second test dispatches payali with no Activity and expects no answer.
 */
package com.synero.module.pay;

import static com.synero.module.TestSupport.text;
import static com.synero.module.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.pay.views.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;

import stubserver.StubServer;

/**
 * Alipay creates the purchase, dispatches payali with its order string, and the served
 * SDK's answer (not paid: there is no Alipay here) reaches the dialog and the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayPayTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = PayTestSupport.startServer();
        // Login comes before each test, because the purchase records the user's uid, which is
        // checked as "1".
        TestSupport.login();
    }

    @After
    public void tearDown() {
        // The opened screens are closed before the server stops.
        TestSupport.closeAll();
        server.stop();
    }

    @Test
    public void alipayAnswerReachesDialogAndListener() throws Exception {
        TestSupport.Answer answer = new TestSupport.Answer();
        PayActivity activity = PayTestSupport.openPay(PayTestSupport.ORDER, answer);
        // Row 1 is Alipay, following the server's order: balance, Alipay, WeChat.
        PayTestSupport.tapRow(activity, 1);
        assertEquals("使用支付宝", text(activity, R.id.text_order_title));
        // The SDK answers 5000 (repeated request) within 3 s of the emulated clock's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        activity.findViewById(R.id.btn_pay).performClick();

        // PayTestSupport.dispatched maps a route name to its query parameters, so this waits until
        // the payali route has been hit.
        waitUntil("payali dispatched", () -> PayTestSupport.dispatched.containsKey("payali"));
        JsonArray purchases = server.data.object("pay").getAsJsonArray("purchases");
        assertEquals(1, purchases.size());
        JsonObject purchase = purchases.get(0).getAsJsonObject();
        assertEquals("2", purchase.get("pay_type").getAsString());
        assertEquals("1", purchase.get("uid").getAsString());
        HashMap<String, String> params = PayTestSupport.dispatched.get("payali");
        assertEquals("index", params.get("act"));
        assertEquals(purchase.get("created_data").getAsString(), params.get("data"));
        assertTrue(params.get("data").contains("method=alipay.trade.app.pay"));

        // PayTask runs on its own thread; its answer comes back through the main looper.
        waitUntil("Alipay's answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read while the dialog is showing, and the activity has to stay open until
        // the user answers the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button's handler finishes the activity through the main looper, so the
        // looper is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        String payResult = shadowOf(activity).getResultIntent().getStringExtra("pay_result");
        // Two outcomes are accepted. The cancel message maps to listener "2" and pay_result
        // "cancel". Either failure message maps to "0" and "fail".
        if ("你已取消了本次支付!".equals(message)) {
            assertEquals("2", answer.response());
            assertEquals("cancel", payResult);
        } else {
            assertTrue(message, message.equals("订单支付失败") || message.equals("网络连接出错"));
            assertEquals("0", answer.response());
            assertEquals("fail", payResult);
        }
    }

    /** Without an Activity the SDK can't run: nothing is paid and nothing crashes. */
    @Test
    public void noActivityPaysNothing() {
        TestSupport.Answer answer = new TestSupport.Answer();
        // The first dispatch has a null context and the second the application, which is not an
        // Activity. Neither may throw, and neither may set answer.result.
        Dispatcher.dispatch("native://payali/?act=index&data=app_id%3D1", null, answer);
        Dispatcher.dispatch("native://payali/?act=index&data=app_id%3D1", TestSupport.app(), answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, answer.result);
    }
}
