/*
 * Checks the personal page tab under Robolectric against the account stub server. Each test shows
 * the tab's fragment full screen through show() and reads its views by id. Logged out, the header
 * holds placeholder texts and a tap leads to login. Logged in, the header fills from the server's
 * profile, and four rows each start their own activity, checked in turn with nextStarted.
 */
package com.synero.module.personpage;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.nextStarted;
import static com.synero.module.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.synero.module.TestSupport;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.personal.AccountTestSupport;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.setting.SettingFeedbackActivity;
import com.synero.module.personpage.fragment.PersonPageLYOnlineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The personal page tab, logged out and logged in, and the routes of its rows. */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {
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

    /** Shows the tab full screen (LoadFragmentUtil + BaseFragmentLoadActivity). */
    private static Activity show() {
        // The fragment is registered under the tag "personpage", and the same string goes in the
        // intent's "fragmentTAG" extra. The two must match for BaseFragmentLoadActivity to find
        // the fragment.
        LoadFragmentUtil.getInstance().addFragmentByTag("personpage", PersonPageLYOnlineFragment.newInstance());
        Intent intent = new Intent(app(), BaseFragmentLoadActivity.class).putExtra("fragmentTAG", "personpage");
        // TestSupport.show returns an activity controller, and get() hands back the activity it
        // built.
        return TestSupport.show(BaseFragmentLoadActivity.class, intent).get();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the id is not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutShowsSignIn() {
        Activity page = show();
        // With no login, the name, credit and invitation code views show fixed placeholders
        // instead of user data.
        assertEquals("登录/注册", text(page, R.id.tv_nickname));
        assertEquals("***积分", text(page, R.id.tv_credit_number));
        assertEquals("******", text(page, R.id.tv_invitation_code));
    }

    /** The rows are guarded by BaseFragment.isLogin(), which opens login when logged out. */
    @Test
    public void loggedOutTapOpensLogin() {
        show().findViewById(R.id.tv_nickname).performClick();
        nextStarted(LoginActivity.class);
    }

    @Test
    public void loggedInShowsServerProfileAndRowsDispatch() throws Exception {
        TestSupport.login();
        // Set to "0" before the page is shown, so the wait below can only pass once the page's
        // profile load has changed it to "1".
        UserUtils.INSTANCE.setMobileCheck("0");
        Activity page = show();
        // The invitation code changes only when the server's profile arrives. The name and credit
        // checks after this wait rely on that same reply.
        waitUntil("profile", () -> "INV1".equals(text(page, R.id.tv_invitation_code)));
        assertEquals("测试用户", text(page, R.id.tv_nickname));
        // The credit amount comes from the server, so only its form is checked: digits, then "
        // 积分". The actual text is the failure message.
        assertTrue(text(page, R.id.tv_credit_number), text(page, R.id.tv_credit_number).matches("\\d+ 积分"));
        waitUntil("mobile state", () -> "1".equals(UserUtils.INSTANCE.getMobileCheck()));

        // Each tap is followed by nextStarted for the expected class, so every row is checked
        // against its own started activity.
        page.findViewById(R.id.tv_icon_2).performClick();
        nextStarted(PersonalMessageActivity.class);
        page.findViewById(R.id.ll_icon_11).performClick();
        nextStarted(SettingFeedbackActivity.class);
        page.findViewById(R.id.ll_icon_12).performClick();
        nextStarted(PersonalSecurityActivity.class);
        page.findViewById(R.id.ll_icon_13).performClick();
        nextStarted(PersonalMoreActivity.class);
    }
}
