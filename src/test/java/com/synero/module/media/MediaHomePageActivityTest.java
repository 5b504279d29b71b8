/*
 * Drives the media home screen through the "live" route with act=index, against a StubServer that
 * each test starts and stops. Each test dispatches the route, takes the started
 * MediaHomePageActivity with startNext, and then waits on the main looper until the channel grid
 * has loaded before it reads the players. Type 1 fills the video player, and a channel click or
 * the review button acts on the chosen channel. Type 2 shows the radio layout instead. Clearing
 * the served channels checks that an empty answer gives an empty grid and no toast.
 */
package com.synero.module.media;

import static com.synero.module.media.MediaTestSupport.host;
import static com.synero.module.media.MediaTestSupport.startNext;
import static com.synero.module.media.MediaTestSupport.url;
import static com.synero.module.media.MediaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.videoplayer.JzvdRaidoStd;
import com.synero.module.media.activity.MediaHomePageActivity;
import com.synero.module.media.activity.ReviewVideoListActivity;
import com.synero.module.media.model.ChannelDetailBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.JzvdStd;
import stubserver.StubServer;

/**
 * The media home from native://live/?act=index. The channels of the type are listed, choosing
 * one sets the player (radio channels the radio player), and the review button opens the review list.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaHomePageActivityTest {

    /**
     * Each test gets its own server from startServer, and tearDown stops it, so edits to
     * server.data stay within one test.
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

    @Test
    public void channelsListedChoosingOneSetsThePlayerAndReviewOpensTheList() throws Exception {
        // The context is null, so the route has to start the activity itself; startNext then takes
        // that intent from the application's queue and asserts its class.
        Dispatcher.dispatch("native://live/?act=index&type=1&title=电视直播", null);
        MediaHomePageActivity activity = startNext(MediaHomePageActivity.class);
        GridView channels = activity.findViewById(R.id.gv_channel);
        JzvdStd player = activity.findViewById(R.id.player);

        // Channels arrive asynchronously. waitUntil idles the main looper in 20 ms steps, for up
        // to 10 s, until the grid holds both served channels. By then the player must already hold
        // the first channel (URL host + media/live/11.m3u8) and the title bar its name.
        waitUntil("the video channels", () -> channels.getAdapter().getCount() == 2);
        assertEquals(host(server) + "media/live/11.m3u8", url(player));
        assertEquals("新闻综合", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // The row view is built straight from the adapter, and the click goes to its llmain layout
        // rather than to the grid's item click. Position 1 must switch the player to channel 12
        // and set that channel's name as the player title.
        channels.getAdapter().getView(1, null, channels).findViewById(R.id.llmain).performClick();
        assertEquals(host(server) + "media/live/12.m3u8", url(player));
        assertEquals("公共频道", player.jzDataSource.title);

        // The review intent must carry the channel chosen last, 12 rather than the first-loaded
        // 11, as the serializable "data" extra.
        activity.findViewById(R.id.btn_review).performClick();
        Intent review = MediaTestSupport.nextStarted();
        assertEquals(ReviewVideoListActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("12", ((ChannelDetailBean) review.getSerializableExtra("data")).getChannel_id());
    }

    @Test
    public void aTypeWithNoChannelsOpensAnEmptyPage() throws Exception {
        // Empties the served channel array in place by removing index 0 until the size is 0. This
        // happens before dispatch, so the very first request sees no channels.
        com.google.gson.JsonArray all = server.data.object("media").getAsJsonArray("channels");
        while (all.size() > 0) all.remove(0);
        Dispatcher.dispatch("native://live/?act=index&type=1&title=电视直播", null);
        MediaHomePageActivity activity = startNext(MediaHomePageActivity.class);
        // With no count to wait for, the test waits for the latest dialog to close.
        // getLatestDialog must not be null here, so the screen has to show a dialog while it
        // loads.
        waitUntil("the answer in", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gv_channel)).getAdapter().getCount());
        // An empty channel list is a valid answer, so no toast of any kind may appear.
        assertNull("no error shown", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void radioChannelsPlayInTheRadioPlayer() throws Exception {
        Dispatcher.dispatch("native://live/?act=index&type=2&title=广播直播", null);
        MediaHomePageActivity activity = startNext(MediaHomePageActivity.class);
        GridView channels = activity.findViewById(R.id.gv_channel);
        JzvdRaidoStd radio = activity.findViewById(R.id.radioplayer);

        // For type 2 the radio_layout becomes visible and radioplayer gets the first radio
        // channel, 21. The review button's text switches to the radio wording.
        waitUntil("the radio channels", () -> channels.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.radio_layout).getVisibility());
        assertEquals(host(server) + "media/live/21.m3u8", url(radio));
        assertEquals("频道回听", ((TextView) activity.findViewById(R.id.btn_review)).getText().toString());
    }
}
