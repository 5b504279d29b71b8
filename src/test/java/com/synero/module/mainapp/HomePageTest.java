/*
 * Exercises the home tab of MainTabActivity against a StubServer started fresh for each test, with
 * the app config loaded from it before any screen opens. Each test shows the main screen and then
 * runs the main looper through waitUntil or settle until the server's answers reach the views. It
 * then checks the weather, the unread dot, the header buttons, the pop-up ad, the search ad and
 * the news fragment after a recreate. Tests can change server.data before the screen asks for it,
 * which is how the search ad is added. Each test closes its screens before the server stops.
 */
package com.synero.module.mainapp;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.closeAllStillOpen;
import static com.synero.module.TestSupport.show;
import static com.synero.module.mainapp.AppTestSupport.loadConfig;
import static com.synero.module.mainapp.AppTestSupport.login;
import static com.synero.module.mainapp.AppTestSupport.settle;
import static com.synero.module.mainapp.AppTestSupport.waitStarted;
import static com.synero.module.mainapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.mainapp.fragment.HomePageFragment;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.qrcode.activity.QrcodeActivity;
import com.synero.module.weather.activity.WeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Data;
import stubserver.StubServer;

/**
 * The home tab: the weather the server sends encrypted, the header buttons and their routes,
 * the unread dot and the pop-up ad (position 1003).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * This test's server. Its data is the JSON the screens load, and it can be edited before a
     * screen requests it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Loading the config before any screen opens means the home tab finds it in place, as it
        // would after the launch screen.
        loadConfig();
    }

    @After
    public void tearDown() {
        closeAllStillOpen();
        server.stop();
    }

    @Test
    public void weatherButtonsAndUnreadDot() throws Exception {
        // Logging in before the screen opens is what lets the unread dot appear;
        // noDotWhenLoggedOut covers the logged-out case.
        login();
        MainTabActivity home = show(MainTabActivity.class).get();
        TextView temperature = home.findViewById(R.id.tv_weather_now_left);
        ImageView icon = home.findViewById(R.id.iv_weather_now_left);
        // The data file's weather for the app's weather id: 20 degrees, code 0.
        waitUntil("weather", () -> "20".equals(temperature.getText().toString()) && icon.getDrawable() != null);
        // The dot has its own wait, so a timeout message names which of the two never arrived.
        waitUntil("unread dot", () -> home.findViewById(R.id.iv_notice_red).getVisibility() == View.VISIBLE);

        // waitStarted drops started intents until it meets the asked screen, so other screens
        // started in between do not fail these checks.
        home.findViewById(R.id.ll_weather).performClick();
        waitStarted(WeatherActivity.class);
        home.findViewById(R.id.ib_search).performClick();
        waitStarted(IFSearchActivity.class);
        home.findViewById(R.id.iv_notice).performClick();
        waitStarted(QrcodeActivity.class);
    }

    @Test
    public void noDotWhenLoggedOut() throws Exception {
        MainTabActivity home = show(MainTabActivity.class).get();
        // settle runs the looper for half a second of real time, giving any unread answer time to
        // arrive before the dot is checked.
        settle(500);
        // INVISIBLE rather than GONE: the hidden dot keeps its place in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_notice_red).getVisibility());
    }

    @Test
    public void popUpAdShowsItsPagesAndOnceClosedStaysClosed() throws Exception {
        show(MainTabActivity.class);
        // Both conditions are needed because a pop-up window can exist before it is showing.
        waitUntil("pop-up ad", () -> shadowOf(app()).getLatestPopupWindow() != null
                && shadowOf(app()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // The ad pager is searched in the pop-up's content view, which is a separate view tree
        // from the activity's.
        ViewPager pages = popup.getContentView().findViewById(R.id.ad_vpg);
        // The data file's position 1003 holds one ad.
        assertEquals(1, pages.getAdapter().getCount());
        popup.getContentView().findViewById(R.id.ad_img_del).performClick();
        assertFalse(popup.isShowing());
        // Closing stores showPopAd as false. The default of true passed here makes a missing key
        // fail the assertion.
        assertFalse(PreferenceUtil.getBoolean(app(), "showPopAd", true));

        show(MainTabActivity.class);
        // The second main screen is given 1.5 s for any pop-up to appear.
        settle(1500);
        PopupWindow latest = shadowOf(app()).getLatestPopupWindow();
        // This passes when no new pop-up was made, when the newest is not showing, or when the
        // newest has no ad pager. Only a showing ad pop-up fails.
        assertTrue(latest == popup || !latest.isShowing() || latest.getContentView().findViewById(R.id.ad_vpg) == null);
    }

    /** Position 1002's ad turns the search button into a search with its link and title. */
    @Test
    public void searchAdPassesItsLinkAndTitleWhole() throws Exception {
        // The search ad is a deep copy of the pop-up ad, so editing it leaves position 1003
        // unchanged.
        JsonObject searchAd = Data.find(server.data.array("ads"), "position", "1003").deepCopy();
        searchAd.addProperty("position", 1002);
        JsonObject ad = searchAd.getAsJsonArray("items").get(0).getAsJsonObject();
        // The link has its own query with &, and the title has a space, an ampersand and non-ASCII
        // text. Any splitting or re-encoding on the way to the search screen would change them.
        ad.addProperty("url", "native://news/?act=comment&from=home");
        ad.addProperty("title", "春节 活动&抽奖");
        // The ad is added before the screen opens, so the home tab's ad request already includes
        // it.
        server.data.array("ads").add(searchAd);
        MainTabActivity home = show(MainTabActivity.class).get();
        // The pop-up ad appearing is the signal waited for before search is clicked.
        waitUntil("pop-up ad", () -> shadowOf(app()).getLatestPopupWindow() != null);
        home.findViewById(R.id.ib_search).performClick();
        Intent search = waitStarted(IFSearchActivity.class);
        assertEquals("native://news/?act=comment&from=home", search.getStringExtra("url"));
        assertEquals("春节 活动&抽奖", search.getStringExtra("q"));
    }

    @Test
    public void recreatedHomeHoldsOneNewsPage() throws Exception {
        ActivityController<MainTabActivity> controller = show(MainTabActivity.class);
        // recreate destroys and rebuilds the activity. Counting IFMainFragment children checks
        // that exactly one news page exists, not one restored page plus one newly added.
        controller.recreate();
        // Each tab's fragment is tagged with its radio button's id name, so home is found under
        // rbtn_1.
        HomePageFragment home = (HomePageFragment) controller.get().getSupportFragmentManager().findFragmentByTag("rbtn_1");
        long newsPages = home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof IFMainFragment).count();
        assertEquals(1, newsPages);
    }
}
