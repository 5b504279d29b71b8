package com.synero.module.pay;

import static com.synero.module.pay.PayTestSupport.text;
import static com.synero.module.pay.PayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synero.module.pay.views.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import stubserver.StubServer;

/**
 * Job 3: Alipay creates the purchase, dispatches payali with its order string, and the SDK's
 * answer (not paid: no Alipay here) reaches the dialog and the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayPayTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = PayTestSupport.startServer();
        PayTestSupport.login();
    }

    @After
    public void tearDown() {
        PayTestSupport.closeAll();
        server.stop();
    }

    @Test
    public void alipayAnswerReachesDialogAndListener() throws Exception {
        PayTestSupport.Answer answer = new PayTestSupport.Answer();
        final PayActivity activity = PayTestSupport.openPay(PayTestSupport.ORDER, answer);
        PayTestSupport.tapRow(activity, 1);
        assertEquals("使用支付宝", text(activity, R.id.text_order_title));
        activity.findViewById(R.id.btn_pay).performClick();

        waitUntil("payali dispatched", () -> PayTestSupport.dispatched.containsKey("payali"));
        JsonArray purchases = server.data.object("pay").getAsJsonArray("purchases");
        assertEquals(1, purchases.size());
        JsonObject purchase = purchases.get(0).getAsJsonObject();
        assertEquals("2", purchase.get("pay_type").getAsString());
        HashMap<String, String> params = PayTestSupport.dispatched.get("payali");
        assertEquals("index", params.get("act"));
        assertEquals(purchase.get("created_data").getAsString(), params.get("data"));

        // The SDK runs on its own thread and answers through the main looper.
        waitUntil("Alipay's answer dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        System.out.println("alipay message: " + message.getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        System.out.println("listener: " + answer.result + " result " + shadowOf(activity).getResultIntent().getExtras());
        assertTrue(answer.response(), "0".equals(answer.response()) || "2".equals(answer.response()));
    }
}
