/*
 * Opens the pay screen and advances the main looper's clock past the order's time limit. With
 * about a minute left, the title shows mm:ss and pay is still enabled. Once time is up, it shows
 * 00:00 and the pay button is disabled with the timeout text.
 */
package com.synero.module.pay;

import static com.synero.module.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.synero.module.TestSupport;
import com.synero.module.pay.views.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/** When the order's time runs out, the pay button is disabled. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTest {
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
    public void timeOutDisablesPay() throws Exception {
        // No listener is needed, because only the screen is checked.
        PayActivity activity = PayTestSupport.openPay(PayTestSupport.ORDER, null);
        // After 29 of ORDER's 30 minutes, about one minute is left. The pattern allows either
        // 01:00 or 00:ss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        String left = text(activity, R.id.common_title_right_text);
        assertTrue(left, left.matches("0[01]:\\d\\d"));
        assertTrue(activity.findViewById(R.id.btn_pay).isEnabled());
        // Two more minutes take it past zero. The display has to stop at 00:00 rather than go
        // negative.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("00:00", text(activity, R.id.common_title_right_text));
        Button pay = activity.findViewById(R.id.btn_pay);
        assertEquals("已超时", pay.getText().toString());
        assertFalse(pay.isEnabled());
    }
}
