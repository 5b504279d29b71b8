/*
 * Follows registration from the login screen. The register button starts CCRegisterActivity for a
 * result, and the test shows that screen from the captured intent. It then requests an SMS code,
 * reads the code the server stored for the number, and tries a wrong code before the right one.
 * The register screen must finish with RESULT_OK and isRegist, leaving the user logged in with the
 * new session. Handing that result back to LoginActivity then closes it and answers the dispatch
 * with 1.
 */
package com.synero.module.personal;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.R;
import com.synero.module.personal.activity.CCRegisterActivity;
import com.synero.module.personal.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Register from the login screen with an SMS code and come back logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The mobile being registered; it is also the key under which the server stores the SMS code
     * it sent.
     */
    private static final String MOBILE = "13900000009";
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

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithCodeAndComesBackLoggedIn() throws Exception {
        TestSupport.Answer answer = new TestSupport.Answer();
        Dispatcher.dispatch("native://login/?act=index", app(), answer);
        LoginActivity login = TestSupport.startNext(LoginActivity.class).get();
        login.findViewById(R.id.login_register).performClick();
        // Robolectric records the intent started for a result instead of running it. The same
        // intent is used again later to route the result back to LoginActivity.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CCRegisterActivity.class.getName(), forResult.intent.getComponent().getClassName());
        CCRegisterActivity register = TestSupport.show(CCRegisterActivity.class, forResult.intent).get();

        // An 11-digit number that is not a mobile is refused.
        type(register, R.id.et_mobile, "12345678901");
        register.findViewById(R.id.btn_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_mobile, MOBILE);
        Button code = register.findViewById(R.id.btn_code);
        code.performClick();
        // The button shows its countdown text once the code request has gone through, so by then
        // the server has stored the code read next.
        waitUntil("countdown", () -> code.getText().toString().contains("重试"));
        String sent = server.data.object("sms_codes").get(MOBILE).getAsString();

        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_nickname, "新用户");
        // Picks a code that cannot match the one sent: 000000, unless that is the sent code, in
        // which case 111111.
        type(register, R.id.et_code, "000000".equals(sent) ? "111111" : "000000");
        register.findViewById(R.id.btn_next).performClick();
        waitUntil("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must leave the user logged out.
        assertFalse(UserUtils.INSTANCE.isLogin());

        type(register, R.id.et_code, sent);
        register.findViewById(R.id.btn_next).performClick();
        waitUntil("registered", register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Intent result = shadowOf(register).getResultIntent();
        assertTrue(result.getBooleanExtra("isRegist", false));
        assertTrue(UserUtils.INSTANCE.isLogin());
        assertEquals("新用户", UserUtils.INSTANCE.getNickName());
        // The new user's uid must be the one the server bound to the kept access token.
        assertEquals(UserUtils.INSTANCE.getUid(), server.accounts.uidOf(AppCenter.INSTANCE.appConfig().getAccessToken()));

        // Back on the login screen: it closes and answers "1".
        shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        // receiveResult passes the register screen's result back to LoginActivity under the
        // original request intent; that is what makes it finish and answer.
        assertTrue(login.isFinishing());
        assertEquals("1", answer.response());
    }
}
