/*
 * Checks the login route's logout act and its delete-account acts. Logout runs without a context;
 * it must clear the stored user and end with the refresh broadcast. Each delete-account act must
 * start its own screen in a new task, and leaving that screen through its title bar answers the
 * dispatch's listener with 0.
 */
package com.synero.module.personal;

import static com.synero.module.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.delete.PersonalDeleteFinishActivity;
import com.synero.module.personal.delete.PersonalDeleteVerifyCodeActivity;
import com.synero.module.personal.delete.PersonalShenFenYanZhengActivity;
import com.synero.module.personal.delete.PersonalTiShiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** Logout clears the user and sends the refresh broadcast; the delete-account acts open their screens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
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
    public void logoutClearsUserAndBroadcasts() {
        TestSupport.login();
        TestSupport.Answer answer = new TestSupport.Answer();
        // A null context is passed because logout opens no screen; it answers 1 synchronously.
        Dispatcher.dispatch("native://login/?act=logout", null, answer);
        assertEquals("1", answer.response());
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertEquals(null, UserUtils.INSTANCE.getNickName());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier in the test do not affect
        // it.
        assertEquals("Action_SubscriptionFragment_Refresh", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void deleteAccountActsOpenTheirScreens() {
        // acts and screens are parallel arrays: index i of one must match index i of the other.
        String[] acts = {"deleteaccount", "deleteaccountyanzheng", "deleteaccountverifycode", "deleteaccountfinish"};
        Class<?>[] screens = {PersonalTiShiActivity.class, PersonalShenFenYanZhengActivity.class,
                PersonalDeleteVerifyCodeActivity.class, PersonalDeleteFinishActivity.class};
        for (int i = 0; i < acts.length; i++) {
            TestSupport.Answer answer = new TestSupport.Answer();
            Dispatcher.dispatch("native://login/?act=" + acts[i], app(), answer);
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The route starts these screens from the application context, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // The screen answers its callBackId when left through its title bar.
            TestSupport.show(screens[i].asSubclass(android.app.Activity.class), intent).get()
                    .findViewById(com.synero.module.library.R.id.common_title_left).performClick();
            // Each act gets a fresh Answer, so every 0 comes from that act's own screen.
            assertEquals("0", answer.response());
        }
    }
}
