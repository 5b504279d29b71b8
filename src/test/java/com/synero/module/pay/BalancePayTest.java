/*
 * Pays ORDER from the balance through the password pop-up, three times in a row on the same
 * screen. A wrong password and a right password on an unpaid order both answer "0" with a toast
 * and leave the screen open. Only after the test calls markPaid on the server does the same
 * password finish the activity with RESULT_OK and "success".
 */
package com.synero.module.pay;

import static com.synero.module.TestSupport.waitUntil;
import static com.synero.module.pay.PayTestSupport.inPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.synero.module.TestSupport;
import com.synero.module.pay.views.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The balance payment through the password pop-up. The stand-in answers unpaid; only
 * the test's billing switch makes it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BalancePayTest {
    /**
     * Started per test and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = PayTestSupport.startServer();
        TestSupport.login();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        server.stop();
    }

    /** Taps pay (balance is the first, selected method), enters password in the pop-up, sends. */
    private static void payWithPassword(PayActivity activity, String password) {
        // Balance is row 0 and is selected by default, so pay opens the password pop-up without a
        // row tap.
        activity.findViewById(R.id.btn_pay).performClick();
        EditText edit = (EditText) inPopup(R.id.paypwd_edt);
        assertNotNull("password pop-up", edit);
        // The field must be empty each time, so every call needs a new or cleared pop-up.
        assertEquals("", edit.getText().toString());
        edit.setText(password);
        inPopup(R.id.pay_btn).performClick();
    }

    @Test
    public void unpaidThenPaidByTheTestAlone() throws Exception {
        TestSupport.Answer answer = new TestSupport.Answer();
        final PayActivity activity = PayTestSupport.openPay(PayTestSupport.ORDER, answer);

        payWithPassword(activity, "000000");
        // After send, inPopup must no longer find the field, meaning the pop-up has closed.
        assertNull("pop-up closes on send", inPopup(R.id.paypwd_edt));
        waitUntil("wrong password", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", answer.response());
        assertFalse(activity.isFinishing());

        // answer.result is cleared so that the next response() check cannot pass on the first
        // attempt's value.
        answer.result = null;
        payWithPassword(activity, PayTestSupport.PASSWORD);
        waitUntil("not paid", () -> "余额支付未完成，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", answer.response());
        assertFalse(activity.isFinishing());

        // The billing switch lies on the test side only.
        PayTestSupport.markPaid(server, PayTestSupport.ORDER);
        // The same password as the second attempt; only the server-side paid mark differs.
        payWithPassword(activity, PayTestSupport.PASSWORD);
        waitUntil("paid", activity::isFinishing);
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", answer.response());
        // On success the result code is RESULT_OK, pay_result is "success", and the listener's
        // result holds a "response" key.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("success", data.getStringExtra("pay_result"));
        assertTrue(answer.result.containsKey("response"));
    }
}
