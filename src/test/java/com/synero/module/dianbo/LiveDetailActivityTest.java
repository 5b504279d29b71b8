/*
 * Drives the VOD category detail page end to end through the dispatcher. Each test starts the
 * server from MediaTestSupport, then opens the page with open, which dispatches the route and
 * shows the activity the app started. Network results are awaited by running the looper through
 * waitUntil. Player state is read through gsy, and server-side effects are checked in server.data
 * after each action.
 */
package com.synero.module.dianbo;

import static com.synero.module.media.MediaTestSupport.clickRow;
import static com.synero.module.media.MediaTestSupport.gsy;
import static com.synero.module.media.MediaTestSupport.host;
import static com.synero.module.media.MediaTestSupport.startNext;
import static com.synero.module.media.MediaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
import com.synero.module.dianbo.activity.LiveDetailActivity;
import com.synero.module.dianbo.widget.AudioSampleVideo;
import com.synero.module.dianbo.widget.LandLayoutVideo;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.media.MediaTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A VOD category's detail from native://dianbo/?act=lmdbDetail. Detail, programs and clips
 * load; choosing a program sets the video (or, for an audio category, the audio) player; like and
 * favourite are stored by the server and shown, and a second like is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {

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
     * A linear search of the held categories by id that returns null when none matches, so a later
     * get on the result would throw.
     */
    private JsonObject category(String id) {
        for (JsonElement e : server.data.object("media").getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static LiveDetailActivity open(String id) {
        // Passing null as context leaves the route to choose its own; startNext fails unless the
        // next started activity is a LiveDetailActivity.
        Dispatcher.dispatch("native://dianbo/?act=lmdbDetail&id=" + id, null);
        return startNext(LiveDetailActivity.class);
    }

    @Test
    public void videoDetailLoadsProgramsPlayAndLikeAndFavouriteAreStored() throws Exception {
        // Liking and favouriting need a logged-in user; uid 1 is enough here, and clearInfo at the
        // end logs out again.
        TestSupport.loginAs("{\"uid\":\"1\"}");
        LiveDetailActivity activity = open("1");
        LandLayoutVideo player = activity.findViewById(R.id.detail_player);
        RecyclerView programs = activity.findViewById(R.id.rvData);
        RecyclerView clips = activity.findViewById(R.id.rvLive);
        TextView like = activity.findViewById(R.id.tvLike);

        // Waiting for the 3 clips of the first program before the other assertions assumes the
        // detail and program loads have finished by then.
        waitUntil("the clips of the first program", () -> clips.getAdapter().getItemCount() == 3);
        assertEquals("纪录片", ((TextView) activity.findViewById(R.id.common_title_title_text)).getText().toString());
        assertEquals(3, programs.getAdapter().getItemCount());
        // With no choice made yet, the player already holds the first program's video.
        assertEquals(host(server) + "media/vod/101.mp4", gsy(player, "mUrl"));
        assertEquals("12", like.getText().toString());

        // Tapping row 1 switches the player's url and title at once, but its clips load from the
        // server, so only the clips are waited for.
        clickRow(programs, 1);
        assertEquals(host(server) + "media/vod/102.mp4", gsy(player, "mUrl"));
        assertEquals("第2集", gsy(player, "mTitle"));
        waitUntil("the clips of the second program", () -> clips.getAdapter().getItemCount() == 2);

        like.performClick();
        // 12 becomes 13 once the server has stored the like.
        waitUntil("the like counted", () -> "13".equals(like.getText().toString()));
        // The second tap must send nothing: after a 300 ms pause and a looper run, the held
        // like_num is still 13, not 14.
        like.performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("13", category("1").get("like_num").getAsString());

        ImageView fav = activity.findViewById(R.id.common_title_right_img);
        fav.performClick();
        // The icon's resource shows the favourite state; the server's favs list must then hold
        // category 1, and the second tap removes it, leaving 0 entries.
        waitUntil("the favourite shown", () -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.live_collect_active);
        JsonArray favs = server.data.object("media").getAsJsonArray("favs");
        assertEquals("1", favs.get(0).getAsJsonObject().get("id").getAsString());
        fav.performClick();
        waitUntil("the favourite removed", () -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.live_collect);
        assertEquals(0, favs.size());
        // Logs out so that the audio test's favourite check runs with no user.
        UserUtils.INSTANCE.clearInfo();
    }

    @Test
    public void audioCategoryPlaysInTheAudioPlayer() throws Exception {
        // Category 31 plays in the audio player, which becomes visible with the first program's
        // mp3, while the video player is GONE.
        LiveDetailActivity activity = open("31");
        AudioSampleVideo audio = activity.findViewById(R.id.audioPlayer);
        waitUntil("the first program in the audio player", () -> audio.getVisibility() == View.VISIBLE
                && (host(server) + "media/vod/3101.mp3").equals(gsy(audio, "mUrl")));
        assertEquals(View.GONE, activity.findViewById(R.id.detail_player).getVisibility());
        // The cover url and a thumbnail view show that the audio player was given the program's
        // image.
        assertEquals(host(server) + "media/img/v3101.png", gsy(audio, "mCoverOriginUrl"));
        assertNotNull(gsy(audio, "mThumbImageView"));
        // Not logged in: the favourite is not sent.
        activity.findViewById(R.id.common_title_right_img).performClick();
        // A fixed 300 ms sleep gives any request time to arrive; the held favs list must still be
        // empty.
        Thread.sleep(300);
        assertEquals(0, server.data.object("media").getAsJsonArray("favs").size());
    }
}
