/*
 * Checks MainTabActivity's tab switching, the tab that the homePage route asks for, the back key,
 * the credit pop-up after a return from the background, and the update offer. Each test runs
 * against a fresh StubServer with the config loaded first. Tab fragments are tagged rbtn_1 to
 * rbtn_5 after their radio buttons, and shown looks one up by tag and asserts that it is visible.
 * Clicks and key events go straight to the activity. The main looper is idled or waited on, and
 * started intents, dialogs and pop-ups are read from Robolectric's records.
 */
package com.synero.module.mainapp;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.closeAllStillOpen;
import static com.synero.module.TestSupport.show;
import static com.synero.module.mainapp.AppTestSupport.loadConfig;
import static com.synero.module.mainapp.AppTestSupport.login;
import static com.synero.module.mainapp.AppTestSupport.waitStarted;
import static com.synero.module.mainapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.synero.module.TestSupport;
import com.synero.module.citycenter.fragment.CCMainFragment;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mainapp.fragment.HomePageFragment;
import com.synero.module.mainapp.fragment.LiveTabFragment;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.personpage.fragment.PersonPageLYOnlineFragment;
import com.synero.module.saasactivity.fragment.ActivityMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The main screen: its five tabs, the asked tab, the double back and the daily credit. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    /**
     * This test's server, whose data the tests edit (version) or read back (account credit).
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        loadConfig();
    }

    @After
    public void tearDown() {
        closeAllStillOpen();
        server.stop();
    }

    /**
     * Returns the fragment under tag after asserting that it exists and is visible, so a missing
     * or hidden tab fails with the tag in the message.
     */
    private static Fragment shown(MainTabActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + " shown", fragment != null && fragment.isVisible());
        return fragment;
    }

    @Test
    public void fiveTabsWithHomeFirstEachShowingItsPage() {
        MainTabActivity activity = show(MainTabActivity.class).get();
        // On a fresh start home is the checked tab.
        assertTrue(((RadioButton) activity.findViewById(R.id.rbtn_1)).isChecked());
        assertTrue(shown(activity, "rbtn_1") instanceof HomePageFragment);

        Class<?>[] pages = {HomePageFragment.class, LiveTabFragment.class, CCMainFragment.class,
                ActivityMainFragment.class, PersonPageLYOnlineFragment.class};
        int[] tabs = {R.id.rbtn_1, R.id.rbtn_2, R.id.rbtn_3, R.id.rbtn_4, R.id.rbtn_5};
        // Tabs are clicked from last to first, so every click switches away from a different tab
        // and rbtn_1, already shown, comes last.
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            // Idling runs the fragment transaction the click posted before the fragment is looked
            // up.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(pages[i], shown(activity, "rbtn_" + (i + 1)).getClass());
            // Every other tab must be absent or hidden. A null fragment is accepted because tabs
            // not yet visited may never have been added.
            for (int j = 0; j < tabs.length; j++) {
                Fragment other = activity.getSupportFragmentManager().findFragmentByTag("rbtn_" + (j + 1));
                assertTrue(j == i || other == null || !other.isVisible());
            }
        }
    }

    @Test
    public void homePageRouteOpensTheAskedTab() throws Exception {
        // A link opened on the main screen (an ad, a push) asks for tab 3.
        MainTabActivity first = show(MainTabActivity.class).get();
        // channel=3 asks for the third tab. The route starts a new MainTabActivity, and its intent
        // is shown as a second screen.
        Dispatcher.dispatch("native://homePage/?act=index&channel=3", first);
        Intent intent = waitStarted(MainTabActivity.class);
        MainTabActivity activity = show(MainTabActivity.class, intent).get();
        assertTrue(((RadioButton) activity.findViewById(R.id.rbtn_3)).isChecked());
        // Tab 3 holds CCMainFragment, the same order as the five-tab test.
        assertTrue(shown(activity, "rbtn_3") instanceof CCMainFragment);
    }

    @Test
    public void backOnHomeOnceShowsTheToastTwiceExits() throws Exception {
        MainTabActivity activity = show(MainTabActivity.class).get();
        // Leaving home first makes the first back a tab change rather than an exit attempt.
        activity.findViewById(R.id.rbtn_4).performClick();
        // From another tab, back returns home.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(((RadioButton) activity.findViewById(R.id.rbtn_1)).isChecked());
        assertFalse(activity.isFinishing());

        // On home the first back only shows the exit toast. The second, within the window,
        // finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // The 2 s window closes again.
        Thread.sleep(2200);
    }

    @Test
    public void backFromTheBackgroundLoggedInPostsTheDailyCredit() throws Exception {
        // The screen is shown while logged out and login comes after, so any credit must come from
        // the return to the foreground, not the first start.
        ActivityController<MainTabActivity> controller = show(MainTabActivity.class);
        login();
        // pause then stop sends the screen to the background; restart, start, resume is the
        // lifecycle order for coming back.
        controller.pause().stop();
        controller.restart().start().resume();
        waitUntil("credit pop-up", () -> {
            PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
            // The score view is one of the library module's resources, hence its full R path. A
            // missing pop-up short-circuits to a null score.
            TextView score = pop == null ? null : pop.getContentView().findViewById(com.synero.module.library.R.id.tv_credit_score);
            // Once score is non-null, pop is known to be non-null too, so isShowing is safe to
            // call.
            return score != null && pop.isShowing() && "+5 积分".equals(score.getText().toString());
        });
        // The seeded 100 plus the day's 5.
        assertEquals(105, server.data.array("accounts").get(0).getAsJsonObject().get("credit").getAsInt());
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() throws Exception {
        // The server's version_code and version_name are raised before the screen opens, so its
        // version check on start reads them.
        server.data.object("app").getAsJsonObject("version").addProperty("version_code", 2);
        server.data.object("app").getAsJsonObject("version").addProperty("version_name", "2.0");
        show(MainTabActivity.class);
        final AlertDialog[] offer = new AlertDialog[1];
        waitUntil("update dialog", () -> {
            // Each looper step scans all shown dialogs and keeps the last showing AlertDialog, so
            // dialogs of other types are ignored.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof AlertDialog && shown.isShowing()) {
                    offer[0] = (AlertDialog) shown;
                }
            }
            return offer[0] != null;
        });
        AlertDialog dialog = offer[0];
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Idling after the click runs any posted work before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The very next started intent must be the download: an ACTION_VIEW whose data ends in
        // files/app.apk.
        Intent download = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("files/app.apk"));
    }
}
