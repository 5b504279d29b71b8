package com.synero.module.personal;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.startNext;
import static com.synero.module.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Native://login/?act=index opens login; a registered user signs in with mobile and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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

    /**
     * The dispatch records an activity start; startNext then builds and shows that started
     * LoginActivity, so the two calls must stay in this order.
     */
    private LoginActivity open(TestSupport.Answer answer) {
        Dispatcher.dispatch("native://login/?act=index", app(), answer);
        return startNext(LoginActivity.class).get();
    }

    private static void type(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
    }

    @Test
    public void signsInWithMobileAndPassword() throws Exception {
        TestSupport.Answer answer = new TestSupport.Answer();
        LoginActivity activity = open(answer);
        type(activity, "13800000001", "test123");
        activity.findViewById(R.id.login_login).performClick();

        // The answer arrives only after the server round trip, so the test waits for it before
        // checking the user state.
        waitUntil("login answer", () -> answer.result != null);
        assertEquals("1", answer.response());
        assertTrue(UserUtils.INSTANCE.isLogin());
        assertEquals("1", UserUtils.INSTANCE.getUid());
        assertEquals("测试用户", UserUtils.INSTANCE.getNickName());
        // The kept tokens are the session the server issued.
        assertEquals("1", server.accounts.uidOf(AppCenter.INSTANCE.appConfig().getAccessToken()));
        assertTrue(activity.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldOrUncheckedTermsSendNothing() throws Exception {
        // No listener is passed, since these checks must stop the request before the route could
        // answer.
        LoginActivity activity = open(null);
        activity.findViewById(R.id.login_login).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        // Each step fills one more field, so each click reaches the next check in turn: account,
        // then password, then the terms checkbox.
        type(activity, "13800000001", "");
        activity.findViewById(R.id.login_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, "13800000001", "test123");
        ((CheckBox) activity.findViewById(R.id.bind_checkbox)).setChecked(false);
        activity.findViewById(R.id.login_login).performClick();
        assertEquals("请先同意服务条款再进行登录", ShadowToast.getTextOfLatestToast());
        // There is no condition to wait for here. The sleep and the looper idle give any stray
        // request time to complete before the test asserts that nothing changed.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity activity = open(null);
        type(activity, "13800000001", "wrong123");
        activity.findViewById(R.id.login_login).performClick();
        // The toast text comes from the server's reply, so it appears only after the request
        // finishes.
        waitUntil("error toast", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loggedInAnswersMinusOneAndOpensNothing() {
        TestSupport.login();
        TestSupport.Answer answer = new TestSupport.Answer();
        Dispatcher.dispatch("native://login/?act=index", app(), answer);
        // When a user is already logged in, the route answers -1 synchronously and starts no
        // activity, so no wait is needed.
        assertEquals("-1", answer.response());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
