/*
 * Exercises the user route's acts while logged in. open dispatches an act with no context, checks
 * that the next started activity is the expected screen with FLAG_ACTIVITY_NEW_TASK, and returns
 * its intent for further checks. The other tests send acts that answer through the listener
 * instead of opening a screen. These are credit events, which award a score once per day and only
 * for a checked mobile, the new-message flag, and adding, listing and removing a blacklisted
 * openid, each checked against the server's account state.
 */
package com.synero.module.personal;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.personal.activity.*;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.setting.SettingFeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The user route's acts open their screens, post credit events, answer messages and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class UserRoutesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
        // Logs in before each test, so the server changes the first account in its accounts array.
        TestSupport.login();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The query doubles as the assertion message, so a failing row names its act.
     */
    private static Intent open(String query, Class<?> screen) {
        Dispatcher.dispatch("native://user/?act=" + query, null, new TestSupport.Answer());
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(query, screen.getName(), intent.getComponent().getClassName());
        assertTrue(query, (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void actsOpenTheirScreens() {
        // Each pair is an act and the screen it must open; feedback and oldfeedback both open
        // SettingFeedbackActivity.
        Object[][] plain = {{"scoreInfo", PersonalMyCreditActivity.class}, {"myCredit", PersonalMyScoreActivity.class},
                {"exchangeLog", PersonalCreditMallOrderActivity.class}, {"collect", PersonalCollectActivity.class},
                {"privilege", PersonalCardActivity.class}, {"recharge", PersonalMyBalanceActivity.class},
                {"myBill", PersonalMyBillActivity.class}, {"address", PersonalAddressActivity.class},
                {"message", PersonalMessageActivity.class}, {"oldmessage", PersonalMessageMainActivity.class},
                {"feedback", SettingFeedbackActivity.class}, {"oldfeedback", SettingFeedbackActivity.class},
                {"recommendfriend", PersonalRecommendActivity.class}, {"blackopenid", PersonalBlackOpenIdActivity.class}};
        for (Object[] p : plain) {
            Intent intent = open((String) p[0], (Class<?>) p[1]);
            // Showing each screen checks that it can be created from the route's intent alone.
            TestSupport.show(((Class<?>) p[1]).asSubclass(android.app.Activity.class), intent);
        }
        // The name parameter is URL-encoded, and the route decodes it into select_group_name, as
        // the next assertion shows.
        Intent area = open("selectarea&name=%E5%B8%82%E5%8C%BA&id=7&from=news", PersonalSelectAreaActivity.class);
        assertEquals("市区", area.getStringExtra("select_group_name"));
        assertEquals("7", area.getStringExtra("select_group_id"));
        assertEquals("news", area.getStringExtra("from"));
        // The callBackId extra must name a callback registered with the Dispatcher, through which
        // the screen answers.
        assertNotNull(Dispatcher.getCallBack(area.getStringExtra("callBackId")));
        assertEquals("88", open("yylDetail&orderid=88", PersonalCreditMallYYLOrderDetailActivity.class).getStringExtra("order_id"));
        for (Object[] p : new Object[][]{{"accountSafe", PersonalSecurityActivity.class},
                {"setting", PersonalMoreActivity.class}, {"personalData", PersonalDetailDataActivity.class}}) {
            // These three screens are checked only for a callBackId that resolves to a registered
            // callback.
            assertNotNull(Dispatcher.getCallBack(open((String) p[0], (Class<?>) p[1]).getStringExtra("callBackId")));
        }
    }

    @Test
    public void creditEventAnswersTheScoreOncePerDay() throws Exception {
        String url = "native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=1";
        TestSupport.Answer first = new TestSupport.Answer();
        Dispatcher.dispatch(url, app(), first);
        waitUntil("credit answer", () -> first.result != null);
        // The answer is a map parsed from JSON, so its numbers arrive as Double; the dailyLogin
        // event awards 5.
        assertEquals(5.0, (Double) ((Map) first.response()).get("score"), 0);
        assertEquals("每日登录", ((Map) first.response()).get("note"));
        // The award is added to the first account's stored credit, which must then read 105.
        assertEquals(105, server.data.array("accounts").get(0).getAsJsonObject().get("credit").getAsInt());

        TestSupport.Answer again = new TestSupport.Answer();
        Dispatcher.dispatch(url, app(), again);
        waitUntil("second answer", () -> again.result != null);
        // The same event sent again on the same day answers a score of 0.
        assertEquals(0.0, (Double) ((Map) again.response()).get("score"), 0);
    }

    @Test
    public void creditEventNeedsCheckedMobile() throws Exception {
        // With the mobile marked unchecked, the route must refuse the event and never answer.
        com.synero.module.framework.utils.UserUtils.INSTANCE.setMobileCheck("0");
        TestSupport.Answer answer = new TestSupport.Answer();
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=1", app(), answer);
        // No answer is expected, so the test waits a fixed time and idles the looper before
        // asserting the result is still null.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(answer.result);
    }

    @Test
    public void newMessageFlagAndBlacklist() throws Exception {
        TestSupport.Answer flag = new TestSupport.Answer();
        Dispatcher.dispatch("native://user/?act=hasnewmessage&app_id=21400", app(), flag);
        waitUntil("message flag", () -> flag.result != null);
        // has_new_message is 1 for the logged-in account; like the other numbers in these maps, it
        // arrives as a Double.
        assertEquals(1.0, (Double) ((Map) flag.response()).get("has_new_message"), 0);

        TestSupport.Answer add = new TestSupport.Answer();
        Dispatcher.dispatch("native://user/?act=addblackopenid&block_openid=openid-2", app(), add);
        waitUntil("added", () -> add.result != null);
        assertEquals("1", add.response());

        TestSupport.Answer list = new TestSupport.Answer();
        Dispatcher.dispatch("native://user/?act=getblackopenid&page=1", app(), list);
        waitUntil("listed", () -> list.result != null);
        // The list act answers with parsed BlackOpenIdBean objects, not with a map.
        List<BlackOpenIdBean> blocked = (List<BlackOpenIdBean>) list.response();
        assertEquals(1, blocked.size());
        assertEquals("openid-2", blocked.get(0).block_openid);

        TestSupport.Answer delete = new TestSupport.Answer();
        Dispatcher.dispatch("native://user/?act=deleteblackopenid&block_openid=openid-2", app(), delete);
        waitUntil("deleted", () -> delete.result != null);
        assertEquals("1", delete.response());
        // The removal must leave the first account's blacklist on the server empty.
        assertEquals(0, server.data.array("accounts").get(0).getAsJsonObject().getAsJsonArray("blacklist").size());
    }
}
