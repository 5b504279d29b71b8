/*
 * Hosts the live tab in BaseFragmentLoadActivity and checks the LiveMainFragment list, whose row 0
 * holds the top player and row 1 a nested channels list. The channel helper reads a channel field
 * from the server's media data and fills in this server's host, so expected URLs match the ones
 * the app builds. The test checks that the first channel plays in the top player and that a
 * refresh keeps the started player current. It also checks that tapping channel 1 switches the
 * player and that channel 2's title starts its channel page.
 */
package com.synero.module.live;

import static com.synero.module.media.MediaTestSupport.clickRow;
import static com.synero.module.media.MediaTestSupport.host;
import static com.synero.module.media.MediaTestSupport.nextStarted;
import static com.synero.module.media.MediaTestSupport.url;
import static com.synero.module.media.MediaTestSupport.waitUntil;
import static com.synero.module.TestSupport.layoutOnPhoneScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.live.activity.LiveChannelDetailActivity;
import com.synero.module.live.bean.LiveItem;
import com.synero.module.live.fragment.LiveMainFragment;
import com.synero.module.mainapp.fragment.LiveTabFragment;
import com.synero.module.media.MediaTestSupport;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import stubserver.StubServer;

/**
 * The live list, first page of the live tab. The top player takes the first channel, a tap
 * on another channel switches it, and a channel's title opens its channel page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMainFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Replaces the {host} placeholder with this server's host, so a play_url with {host} points at
     * the running server.
     */
    private String channel(int i, String field) {
        JsonObject c = server.data.object("media").getAsJsonArray("channels").get(i).getAsJsonObject();
        return c.get(field).getAsString().replace("{host}", host(server));
    }

    /**
     * Returns null while row 0 has no view holder, so the waits can poll before the list is laid
     * out.
     */
    private static JzvdStd topPlayer(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : (JzvdStd) row.itemView.findViewById(R.id.JZVideoPlayer);
    }

    @Test
    public void topPlayerTakesTheChosenChannelAndRowsOpenTheChannelPage() throws Exception {
        LoadFragmentUtil.getInstance().addFragmentByTag("liveTab", LiveTabFragment.newInstance());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentLoadActivity.class)
                .putExtra("fragmentTAG", "liveTab");
        BaseFragmentLoadActivity activity = Robolectric.buildActivity(BaseFragmentLoadActivity.class, intent).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) activity.findViewById(R.id.liveListRecycleView)).getRefreshableView();

        waitUntil("the first channel in the player", () -> topPlayer(list) != null && topPlayer(list).jzDataSource != null
                && url(topPlayer(list)).equals(channel(0, "play_url")));
        assertEquals(channel(0, "name"), topPlayer(list).jzDataSource.title);

        // The channel playing keeps on when a refresh binds its row again.
        JzvdStd playing = topPlayer(list);
        // Marks the Wi-Fi tip as already shown, so the start click goes straight to playback.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        playing.startButton.performClick();
        assertSame(playing, Jzvd.CURRENT_JZVD);
        // The live list fragment is a child of the hosted tab fragment, found by type among its
        // child fragments.
        LiveMainFragment live = (LiveMainFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof LiveMainFragment).findFirst().get();
        live.viewRefresh();
        // Waits until row 0 has its top player data again, more than two rows exist and no adapter
        // updates are pending, so the refresh has been bound.
        waitUntil("the refreshed rows bound", () -> {
            layoutOnPhoneScreen(list);
            return ((LiveItem) ((LoadMoreRecycleAdapter) list.getAdapter()).get(0)).topPlayerBean != null
                    && list.getAdapter().getItemCount() > 2 && !list.hasPendingAdapterUpdates();
        });
        // The same player is still the current one after rebinding, so the refresh did not replace
        // it.
        assertSame(playing, Jzvd.CURRENT_JZVD);

        // The channels list is nested inside row 1 of the outer list.
        RecyclerView channels = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.homeChannelRecyclerview);
        // Tapping the second channel moves the top player to that channel's play URL.
        clickRow(channels, 1);
        waitUntil("the second channel in the player", () -> topPlayer(list) != null
                && url(topPlayer(list)).equals(channel(1, "play_url")));

        // A click on the row's title area opens the channel page, with the channel's id, type and
        // name as extras.
        channels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llTitle).performClick();
        Intent page = nextStarted();
        assertEquals(LiveChannelDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(channel(2, "channel_id"), page.getStringExtra("id"));
        assertEquals(channel(2, "type"), page.getStringExtra("type"));
        assertEquals(channel(2, "name"), page.getStringExtra("title"));
    }
}
