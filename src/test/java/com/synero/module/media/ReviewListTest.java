/*
 * Walks from the media home's review button to the review list activity and checks the day tabs
 * and today's program list. The helper today dispatches the home for a type, waits for channels,
 * clicks review, and returns the RecyclerView inside the fragment of tab 3. The video list starts
 * PlayVideoActivity at once when a row is clicked. The radio list gets there through the main
 * looper, so that test peeks at the queue until the intent appears. Lowering review_days checks
 * that days with no served programs give empty tabs while today's list stays full.
 */
package com.synero.module.media;

import static com.synero.module.media.MediaTestSupport.clickRow;
import static com.synero.module.media.MediaTestSupport.startNext;
import static com.synero.module.media.MediaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.media.activity.MediaHomePageActivity;
import com.synero.module.media.activity.PlayVideoActivity;
import com.synero.module.media.activity.ReviewRadioListActivity;
import com.synero.module.media.activity.ReviewVideoListActivity;
import com.synero.module.media.model.MediaPageProgramItemBean;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The review lists the media home's review button opens (频道回看 for video channels, 频道回听
 * for radio). Today's programs are listed, and choosing one plays it in the player page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewListTest {

    /**
     * Started per test and stopped in tearDown, so the review_days change stays inside its test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The media home of type, its review list opened for the first channel, shown on today. */
    private static <T extends Activity> RecyclerView today(String type, Class<T> listType) throws Exception {
        Dispatcher.dispatch("native://live/?act=index&type=" + type, null);
        MediaHomePageActivity home = startNext(MediaHomePageActivity.class);
        GridView channels = home.findViewById(R.id.gv_channel);
        // Any loaded channel will do. The review button acts on the chosen channel, which after
        // loading is the first one.
        waitUntil("the channels", () -> channels.getAdapter().getCount() > 0);
        home.findViewById(R.id.btn_review).performClick();
        T list = startNext(listType);
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        // There must be four day tabs, with today last at index 3 and already selected.
        waitUntil("four day tabs", () -> tabs.getTabCount() == 4);
        assertEquals("今天", tabs.getTabAt(3).getText());
        assertEquals(3, tabs.getSelectedTabPosition());
        ViewPager pager = list.findViewById(R.id.vPager);
        // getItem(3) has to return the fragment that is already attached, since a fresh one would
        // have no view. That view is a PullToRefreshRecycleView, and getRefreshableView gives the
        // RecyclerView inside it.
        return ((PullToRefreshRecycleView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView()).getRefreshableView();
    }

    @Test
    public void videoReviewPlaysTheChosenProgram() throws Exception {
        RecyclerView today = today("1", ReviewVideoListActivity.class);
        assertEquals(4, today.getAdapter().getItemCount());
        // The first program is read before the click, so its play URL and name can be compared
        // with the intent's extras.
        MediaPageProgramItemBean first = (MediaPageProgramItemBean) ((LoadMoreRecycleAdapter) today.getAdapter()).get(0);
        // clickRow lays the list out on a phone-sized screen until row 0 has a view holder, clicks
        // that holder, and then idles the looper.
        clickRow(today, 0);
        Intent play = MediaTestSupport.nextStarted();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("type"));
        assertEquals(first.getPlay_url(), play.getStringExtra("url"));
        assertEquals(first.getProgram_name(), play.getStringExtra("name"));
    }

    @Test
    public void daysTheServerLacksStayEmptyOnTheirOwnTabs() throws Exception {
        // With review_days set to 2 in the served media data, the list still shows four tabs.
        // Today holds four programs, while tab 0, the oldest day, must hold none.
        server.data.object("media").addProperty("review_days", 2);
        for (Class<? extends Activity> listType : java.util.Arrays.asList(ReviewVideoListActivity.class, ReviewRadioListActivity.class)) {
            // Video lists map to type "1" and radio lists to "2". Each pass dispatches a new home,
            // and startNext takes the intents in the order they were started.
            RecyclerView today = today(listType == ReviewVideoListActivity.class ? "1" : "2", listType);
            assertEquals(4, today.getAdapter().getItemCount());
            // The RecyclerView's context is the list activity itself, so its vPager can be found
            // from there.
            ViewPager pager = ((Activity) today.getContext()).findViewById(R.id.vPager);
            View oldest = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
            assertEquals(0, ((PullToRefreshRecycleView) oldest).getRefreshableView().getAdapter().getItemCount());
        }
    }

    @Test
    public void radioReviewPlaysTheChosenProgram() throws Exception {
        RecyclerView today = today("2", ReviewRadioListActivity.class);
        MediaPageProgramItemBean first = (MediaPageProgramItemBean) ((LoadMoreRecycleAdapter) today.getAdapter()).get(0);
        clickRow(today, 0);
        // peekNextStartedActivity looks at the queue without taking from it, so nextStarted below
        // can still consume the intent. waitUntil keeps idling the looper until that intent
        // arrives.
        waitUntil("the broadcast received", () -> {
            Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && PlayVideoActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent play = MediaTestSupport.nextStarted();
        assertEquals("2", play.getStringExtra("type"));
        assertEquals(first.getPlay_url(), play.getStringExtra("url"));
        // In the radio case the "name" extra is the channel's name rather than the program's, and
        // "imageUrl" points at the channel image ch21.png.
        assertEquals("交通广播", play.getStringExtra("name"));
        assertTrue(play.getStringExtra("imageUrl").endsWith("media/img/ch21.png"));
    }
}
