/*
 * Opens the pay screen through openPay or startPay and checks what the server's order and methods
 * put on it. Logged in, ORDER shows its amount, a 30-minute mm:ss countdown, and three methods
 * with the first one checked; a row tap moves the check. LONG_ORDER counts down in days. Logged
 * out, or with an unknown order, the server's message appears as a toast. With no methods, the
 * amount still shows, the loading dialog closes, and pay can be clicked.
 */
package com.synero.module.pay;

import static com.synero.module.TestSupport.text;
import static com.synero.module.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;

import com.synero.module.TestSupport;
import com.synero.module.pay.bean.PayItem;
import com.synero.module.pay.views.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The pay route opens the pay screen with the server's order and pay methods. */
@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Login is left to each test, since loggedOutShowsServerMessage must run without it.
        server = PayTestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        server.stop();
    }

    @Test
    public void opensWithAmountCountdownAndMethods() throws Exception {
        TestSupport.login();
        PayActivity activity = PayTestSupport.openPay(PayTestSupport.ORDER, new TestSupport.Answer());

        // The amount appears twice, with the 元 suffix on the coupon line and as a plain number in
        // the sum.
        assertEquals("12.34元", text(activity, R.id.text_coupon_amount));
        assertEquals("12.34", text(activity, R.id.text_money_sum));
        // 30 minutes left: the title's right text counts down as mm:ss.
        String countdown = text(activity, R.id.common_title_right_text);
        assertTrue(countdown, countdown.matches("(30:00|29:5\\d)"));
        assertEquals("云平台支付", text(activity, R.id.common_title_title_text));

        ListView list = activity.findViewById(R.id.listview);
        // The three methods keep the server's order, and the first is checked by default along
        // with its title.
        assertEquals(3, list.getCount());
        assertEquals("余额", ((PayItem) list.getItemAtPosition(0)).bank_name);
        assertEquals("支付宝", ((PayItem) list.getItemAtPosition(1)).bank_name);
        assertEquals("微信", ((PayItem) list.getItemAtPosition(2)).bank_name);
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.pay_item_check)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(1).findViewById(R.id.pay_item_check)).isChecked());
        assertEquals("使用余额支付", text(activity, R.id.text_order_title));

        // A row tap selects that method.
        PayTestSupport.tapRow(activity, 2);
        // Tapping row 2 moves the check there and clears row 0, so only one method is selected at
        // a time.
        assertEquals("使用微信支付", text(activity, R.id.text_order_title));
        assertTrue(((RadioButton) list.getChildAt(2).findViewById(R.id.pay_item_check)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.pay_item_check)).isChecked());
    }

    @Test
    public void daysLeftShowAsDays() throws Exception {
        TestSupport.login();
        PayActivity activity = PayTestSupport.openPay(PayTestSupport.LONG_ORDER, null);
        assertEquals("999.00元", text(activity, R.id.text_coupon_amount));
        String countdown = text(activity, R.id.common_title_right_text);
        // Either day count is accepted, so the check does not depend on where in the day the test
        // runs.
        assertTrue(countdown, countdown.equals("02天") || countdown.equals("01天"));
    }

    /** The order belongs to a user: logged out, the server answers 401 and the screen says so. */
    @Test
    public void loggedOutShowsServerMessage() throws Exception {
        PayActivity activity = PayTestSupport.startPay(PayTestSupport.ORDER, null);
        waitUntil("toast", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the server's message, the method list stays empty.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getCount());
    }

    @Test
    public void unknownOrderShowsServerMessage() throws Exception {
        TestSupport.login();
        // "P404" is an order the server does not know.
        PayTestSupport.startPay("P404", null);
        waitUntil("toast", () -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An order the server offers no pay method for still shows its amount, and the loading ends. */
    @Test
    public void noPayMethodsShowsTheOrderAndEndsTheLoading() throws Exception {
        TestSupport.login();
        // The served methods are cleared in place through the JsonArray's list view before the
        // screen is started.
        server.data.object("pay").getAsJsonArray("methods").asList().clear();
        PayActivity activity = PayTestSupport.startPay(PayTestSupport.ORDER, null);
        // A loading dialog has to exist right after start. It must close once the order's amount
        // has arrived, even though no methods came back.
        assertNotNull(ShadowDialog.getLatestDialog());
        waitUntil("amount", () -> "12.34元".equals(text(activity, R.id.text_coupon_amount)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getCount());
        // With no method listed, clicking pay must not throw; the test fails only if the click
        // does.
        activity.findViewById(R.id.btn_pay).performClick();
    }
}
