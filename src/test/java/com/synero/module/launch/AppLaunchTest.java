/*
 * Drives the app's launch screen under Robolectric against a local test server that is started
 * before each test and stopped after it, so every test begins from fresh server data. Each test
 * first sets preferences or the login state, then calls launch, which resolves the package's
 * launcher intent, checks that it targets AppLaunchActivity and builds that activity through
 * setup. The tests then act on the policy or network dialog, or wait with waitUntil for the
 * splash, skip view or token refresh. Each one ends by waiting for MainTabActivity to start, or by
 * settling the looper and checking that nothing else was started.
 */
package com.synero.module.launch;

import static com.synero.module.TestSupport.app;
import static com.synero.module.mainapp.AppTestSupport.login;
import static com.synero.module.mainapp.AppTestSupport.nextStarted;
import static com.synero.module.mainapp.AppTestSupport.settle;
import static com.synero.module.mainapp.AppTestSupport.waitStarted;
import static com.synero.module.mainapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
import com.synero.module.framework.R;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Data;
import stubserver.StubServer;

/**
 * The first screen: from the app's Application and launcher (the manifest's) through the
 * policy dialog, the config, the splash ad and on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    /**
     * Created fresh in setUp and stopped in tearDown; tests read its data and accounts to build
     * their expectations.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppLaunchActivity launch() {
        // Resolving the launcher through the package manager ties the test to the manifest's
        // launcher entry; the assertion fails if another activity is the launcher.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(AppLaunchActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the dialog and any timers begun on
        // launch are already running when this returns.
        return Robolectric.buildActivity(AppLaunchActivity.class, launcher).setup().get();
    }

    @Test
    public void firstRunShowsThePolicyThenTheSplashAdAndTheMainScreen() throws Exception {
        assertTrue(app() instanceof MyApplication);
        // Seeding the title and content preferences before launch lets the dialog's text be
        // checked against known values.
        PreferenceUtil.putString(app(), "APP_VERSION_Policy_Title", "隐私政策更新");
        PreferenceUtil.putString(app(), "APP_VERSION_Policy_Context", "我们更新了隐私政策。");
        AppLaunchActivity launch = launch();

        // With the policy flag unset, the launch shows the policy dialog, which is the latest
        // dialog here.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals("隐私政策更新", ((TextView) policy.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("我们更新了隐私政策。", ((TextView) policy.findViewById(R.id.tv_content)).getText().toString());
        // The right button accepts the policy, and the next assertion checks that the stored flag
        // is now true.
        policy.findViewById(R.id.btn_right).performClick();
        assertTrue(PreferenceUtil.getBoolean(app(), "APP_Policy_Show_ed", false));

        // The config is loaded and cached, then the splash ad shows with its countdown and skip.
        TextView skip = launch.findViewById(R.id.skip);
        ImageView splash = launch.findViewById(R.id.splash_img);
        // Polls until the skip view is shown and the splash image has a drawable, which needs the
        // config and the ad to have come from the server.
        waitUntil("splash ad", () -> skip.getVisibility() == View.VISIBLE && splash.getDrawable() != null);
        // The pattern allows one digit before the fixed suffix, so it expects a countdown below
        // ten.
        assertTrue(skip.getText().toString().matches("\\d   跳过广告"));
        // A non-empty cached config shows that the loaded config was saved to preferences.
        assertNotEquals("", PreferenceUtil.getString(app(), "AppConfigData"));

        waitStarted(MainTabActivity.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void browseOnlyKeepsTheUserLoggedOutAndGoesOn() throws Exception {
        // Logging in first lets the test show that the browse-only choice clears the login.
        login();
        AppLaunchActivity launch = launch();
        // The left button is the browse-only choice; unlike accepting, it leaves the policy flag
        // unset.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertTrue(PreferenceUtil.getBoolean(app(), "APP_ONLY_BROWSE", false));
        assertFalse(PreferenceUtil.getBoolean(app(), "APP_Policy_Show_ed", false));

        // The skip button goes straight on.
        TextView skip = launch.findViewById(R.id.skip);
        waitUntil("skip button", () -> skip.getVisibility() == View.VISIBLE);
        // Clicking skip goes on without waiting for the countdown.
        skip.performClick();
        waitStarted(MainTabActivity.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void laterRunSkipsTheDialogAndALoggedInRunRefreshesTheTokenFirst() throws Exception {
        // With the flag already set no dialog is shown, which the null latest dialog confirms.
        PreferenceUtil.putBoolean(app(), "APP_Policy_Show_ed", true);
        login();
        AppLaunchActivity launch = launch();
        assertNull(ShadowDialog.getLatestDialog());

        // The seeded access token must be replaced before the main screen opens, so this polls
        // until the stored token differs.
        waitUntil("new token", () -> !"seed-access-token-1".equals(AppCenter.INSTANCE.appConfig().getAccessToken()));
        assertNotEquals("seed-refresh-token-1", AppCenter.INSTANCE.appConfig().getRefreshToken());
        // The new token must be one the server issued, so it has to resolve to a uid in the
        // server's accounts.
        assertNotNull(server.accounts.uidOf(AppCenter.INSTANCE.appConfig().getAccessToken()));
        waitStarted(MainTabActivity.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void withoutNetworkTheDialogOffersSettingsAndContinue() throws Exception {
        PreferenceUtil.putBoolean(app(), "APP_Policy_Show_ed", true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the connectivity check find no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        settle(300);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button settings = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button next = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("设置", settings.getText().toString());
        assertEquals("继续", next.getText().toString());
        // Until a button is pressed, nothing has been started.
        assertNull(nextStarted());
        next.performClick();
        waitStarted(MainTabActivity.class);
    }

    @Test
    public void splashAdsWithZeroDisplayTimeOpenTheMainScreenOnce() throws Exception {
        PreferenceUtil.putBoolean(app(), "APP_Policy_Show_ed", true);
        // Sets the position-1 ad's show time to 0 in place, then appends a copy, so two
        // zero-length splash ads are served.
        JsonObject splash = Data.find(server.data.array("ads"), "position", "1");
        splash.addProperty("show_time", 0);
        server.data.array("ads").add(splash.deepCopy());
        launch();
        waitStarted(MainTabActivity.class);
        // Six seconds of settling lets any later timer fire; a second start of the main screen
        // would then appear as a next started intent.
        settle(6000);
        assertNull(nextStarted());
    }

    @Test
    public void backDuringTheCountdownOpensNoMainScreen() throws Exception {
        PreferenceUtil.putBoolean(app(), "APP_Policy_Show_ed", true);
        // Built without the launcher intent, since this test only needs the countdown running.
        ActivityController<AppLaunchActivity> launch = Robolectric.buildActivity(AppLaunchActivity.class).setup();
        TextView skip = launch.get().findViewById(R.id.skip);
        waitUntil("skip button", () -> skip.getVisibility() == View.VISIBLE);
        // Sends a full back press, key down and then key up.
        launch.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launch.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(launch.get().isFinishing());
        // Destroying the activity lets the test check that its countdown starts nothing after it
        // is gone.
        launch.pause().stop().destroy();
        settle(6000);
        assertNull(nextStarted());
    }
}
