package com.synero.module.mainapp;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.closeAllStillOpen;
import static com.synero.module.TestSupport.show;
import static com.synero.module.mainapp.AppTestSupport.nextStarted;
import static com.synero.module.mainapp.AppTestSupport.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.synero.module.citycenter.fragment.CCMainFragment;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.web.WebNormalActivity;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.mainapp.mainPage.HomePageTipsActivity;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SettingHelpActivity;
import com.synero.module.qrcode.activity.QrcodeActivity;
import com.synero.module.saasactivity.activity.MyActivityListActivity;
import com.synero.module.weather.activity.WeatherActivity;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The routes the app shell registers (MyApplication's table): each opens what the code
 * says; an unknown key does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRoutesTest {

    /**
     * The screen routes are dispatched from. It is made on the first dispatch of a test and
     * dropped in tearDown, so it never carries over to the next test.
     */
    private static Activity host;

    @After
    public void tearDown() {
        // Clearing host before closing screens makes the next test's first dispatch open a fresh
        // screen rather than reuse a closed one.
        host = null;
        closeAllStillOpen();
    }

    /** Dispatches from a screen of the app (the launch and homePage routes need an activity). */
    private static HashMap<String, Object> dispatch(String url) {
        if (host == null) {
            host = show(HomePageTipsActivity.class).get();
        }
        // The lambda can only write into an effectively final holder, hence the array. The value
        // is read right after dispatch returns, so a result delivered later is not seen.
        final HashMap<String, Object>[] back = new HashMap[1];
        Dispatcher.dispatch(url, host, (result, context) -> back[0] = result);
        return back[0];
    }

    @Test
    public void launchAndHomePageRoutes() throws Exception {
        // The launch index route answers with response "1". waitStarted then skips any other
        // started intents until it meets MainTabActivity.
        assertEquals("1", dispatch("native://launch/?act=index").get("response"));
        waitStarted(MainTabActivity.class);
        dispatch("native://launch/?act=intro");
        waitStarted(SettingHelpActivity.class);

        // channel=2 must reach the started intent as the int extra select. getIntExtra's default
        // of 0 would expose a missing extra.
        assertEquals("1", dispatch("native://homePage/?act=index&channel=2").get("response"));
        assertEquals(2, waitStarted(MainTabActivity.class).getIntExtra("select", 0));
        dispatch("native://homePage/?act=tips");
        // The started intent is used to create the tips screen, which checks that the screen can
        // be built from what the route put in the intent.
        show(HomePageTipsActivity.class, waitStarted(HomePageTipsActivity.class));
    }

    @Test
    public void launchAndHomePageRoutesWithoutAScreenStartANewTask() throws Exception {
        // Without a calling screen each route must still start its screen. routes[i] is paired
        // with the expected screen at screens[i].
        String[] routes = {"native://launch/?act=index", "native://launch/?act=intro",
                "native://homePage/?act=index", "native://homePage/?act=tips"};
        Class<?>[] screens = {MainTabActivity.class, SettingHelpActivity.class, MainTabActivity.class, HomePageTipsActivity.class};
        for (int i = 0; i < routes.length; i++) {
            // The two-argument form is called with a null context, so the started intent is all
            // there is to check.
            Dispatcher.dispatch(routes[i], null);
            Intent started = nextStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // An activity started without an activity context needs FLAG_ACTIVITY_NEW_TASK. The
            // route is the assertion message, so a failure names it.
            assertTrue(routes[i], (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void webWeatherQrcodeCityAndActivityRoutes() throws Exception {
        // The page has its own query (a=1&b=2), so it is URL-encoded into url. Without encoding,
        // b=2 would be read as a second parameter of the route.
        String page = "http://127.0.0.1:8765/live/v4/index?a=1&b=2";
        assertEquals("1", dispatch("native://web/?url=" + java.net.URLEncoder.encode(page, "UTF-8")).get("response"));
        // The extra must equal the page exactly, so the route decodes url once and keeps its ? and
        // &.
        assertEquals(page, waitStarted(WebNormalActivity.class).getStringExtra("url"));

        dispatch("native://weather/?act=index");
        show(WeatherActivity.class, waitStarted(WeatherActivity.class));
        dispatch("native://qrcode/?act=index");
        show(QrcodeActivity.class, waitStarted(QrcodeActivity.class));
        dispatch("native://activity/?act=my");
        show(MyActivityListActivity.class, waitStarted(MyActivityListActivity.class));

        // The city centre route opens a generic fragment host, and the fragment it loads is named
        // by the fragmentTAG extra.
        dispatch("native://citycenter/?act=index");
        Intent city = waitStarted(BaseFragmentLoadActivity.class);
        BaseFragmentLoadActivity page2 = show(BaseFragmentLoadActivity.class, city).get();
        // The fragment is looked up under the tag the intent carried, so this passes only if
        // CCMainFragment was added under that tag.
        assertTrue(page2.getSupportFragmentManager().findFragmentByTag(city.getStringExtra("fragmentTAG")) instanceof CCMainFragment);
    }

    @Test
    public void pushRoutesAndUnknownKeys() throws Exception {
        // init registers with Umeng (its register callback), index reports the start, close and
        // open hand Umeng their callbacks.
        PushAgent push = PushAgent.getInstance(app());
        dispatch("native://upush/?act=init");
        assertNotNull(push.getRegisterCallback());
        dispatch("native://upush/?act=index");
        dispatch("native://upush/?act=close");
        // The callback that close leaves is kept so that open can be shown to replace it.
        Object closed = push.getCallback();
        dispatch("native://upush/?act=open");
        assertNotNull(closed);
        // assertNotSame compares identity: open must install another callback object, not keep the
        // one close set.
        assertNotSame(closed, push.getCallback());

        // Emptying the started-activity queue makes the last assertNull depend only on the two
        // dispatches below.
        while (nextStarted() != null) {
            // drop what the routes above started
        }
        // Neither the nativestat key nor an unknown act of a known route calls back, so dispatch
        // returns null.
        assertNull(dispatch("native://nativestat/?act=startup&detail=1"));
        assertNull(dispatch("native://weather/?act=unknown"));
        assertNull(nextStarted());
    }
}
