/*
 * Opens the channel detail activity with intent extras for channel 11 and checks its day tabs,
 * player and share button against the test server's media data. A share listener registered in
 * setUp copies the dispatched parameters into the shared map, which the test reads after clicking
 * the share icon. The test waits for the tabs and the live stream, takes yesterday's first replay
 * from that page's adapter, taps it, checks the player and then shares.
 */
package com.synero.module.live;

import static com.synero.module.media.MediaTestSupport.clickRow;
import static com.synero.module.media.MediaTestSupport.url;
import static com.synero.module.media.MediaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.live.activity.LiveChannelDetailActivity;
import com.synero.module.live.bean.ReviewChannelBean;
import com.synero.module.media.MediaTestSupport;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;

import cn.jzvd.JzvdStd;
import stubserver.StubServer;

/**
 * A channel's page. Its day tabs list the server's programs (today's live one plays), a
 * replay row sets the player to its URL, and share dispatches "share" with the program's link.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelDetailActivityTest {

    private StubServer server;
    /**
     * Filled by the share route's listener with the parameters of each share dispatch; read once,
     * at the end of the test.
     */
    private final HashMap<String, String> shared = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = MediaTestSupport.startServer();
        HashMap<String, Dispatcher.OnDispatchListener> share = new HashMap<>();
        // Routes "share" to a listener that only copies the params, so no share screen is needed.
        share.put("share", (params, context, listener) -> shared.putAll(params));
        Dispatcher.registerDispatch(share);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dayTabsListProgramsAReplayRowPlaysAndShareDispatches() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveChannelDetailActivity.class)
                .putExtra("id", "11").putExtra("type", "1").putExtra("title", "新闻综合").putExtra("image", "");
        LiveChannelDetailActivity activity = Robolectric.buildActivity(LiveChannelDetailActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        JzvdStd player = activity.findViewById(R.id.player);
        // The replay pages' broadcast is taken from this app alone.
        for (ShadowApplication.Wrapper receiver : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(LiveChannelDetailActivity.REVIEWDATA)) {
                assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }

        // Seven tabs put yesterday at index 5 and today at 6, and today's tab starts selected.
        waitUntil("seven day tabs", () -> tabs.getTabCount() == 7);
        assertEquals("昨天", tabs.getTabAt(5).getText());
        assertEquals("今天", tabs.getTabAt(6).getText());
        assertEquals(6, tabs.getSelectedTabPosition());
        // The expected live URL is built from the server's port, so it only matches this run's
        // server.
        waitUntil("today's live program in the player", () -> player.jzDataSource != null
                && url(player).equals("http://127.0.0.1:" + server.port() + "/media/live/11.m3u8"));

        ViewPager pager = activity.findViewById(R.id.vPager);
        // Reaches yesterday's replay list through page 5 of the pager's adapter.
        RecyclerView yesterday = ((PullToRefreshRecycleView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(5)
                .getView().findViewById(R.id.reviewListRecycleView)).getRefreshableView();
        ReviewChannelBean replay = (ReviewChannelBean) ((LoadMoreRecycleAdapter) yesterday.getAdapter()).get(0);
        // The first row is not marked as playing now and carries a replay URL for channel 11.
        assertEquals("0", replay.getPlay_now());
        assertTrue(replay.getPlay_url().contains("/media/replay/11/"));
        clickRow(yesterday, 0);
        // Tapping the row sets the player's URL to the replay's and its title to the program name.
        waitUntil("the replay in the player", () -> url(player).equals(replay.getPlay_url()));
        assertEquals(replay.getProgram_name(), player.jzDataSource.title);

        // The second right image of the common title is the share button.
        activity.findViewById(R.id.common_title_right_img2).performClick();
        assertEquals("share", shared.get("act"));
        // The title is the intent's channel name with a fixed suffix, and the url is the share
        // link of the replay last chosen.
        assertEquals("新闻综合正在直播", shared.get("title"));
        assertEquals(replay.getShare_link(), shared.get("url"));
    }
}
