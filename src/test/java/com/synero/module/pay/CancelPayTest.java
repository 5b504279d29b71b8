/*
 * Checks the two ways of leaving the pay screen. A click on the title's left button and a back
 * key-down both have to finish the activity at once, answer the listener with "2", and set
 * pay_result to "cancel".
 */
package com.synero.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.synero.module.TestSupport;
import com.synero.module.pay.views.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Back, or the title's left button, cancels: listener "2", pay_result "cancel". */
@RunWith(RobolectricTestRunner.class)
public class CancelPayTest {
    /**
     * Started per test; login in setUp lets openPay load the order.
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

    @Test
    public void titleLeftCancels() throws Exception {
        TestSupport.Answer answer = new TestSupport.Answer();
        PayActivity activity = PayTestSupport.openPay(PayTestSupport.ORDER, answer);
        activity.findViewById(R.id.common_title_left).performClick();
        assertCancelled(activity, answer);
    }

    @Test
    public void backKeyCancels() throws Exception {
        TestSupport.Answer answer = new TestSupport.Answer();
        PayActivity activity = PayTestSupport.openPay(PayTestSupport.ORDER, answer);
        // The event is passed to onKeyDown directly, so the activity's own back handling runs
        // without any key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertCancelled(activity, answer);
    }

    /**
     * Called right after the action, with no looper idling, so finishing, the answer and the
     * result intent must all be set synchronously.
     */
    private static void assertCancelled(PayActivity activity, TestSupport.Answer answer) {
        assertTrue(activity.isFinishing());
        assertEquals("2", answer.response());
        assertEquals("cancel", shadowOf(activity).getResultIntent().getStringExtra("pay_result"));
    }
}
