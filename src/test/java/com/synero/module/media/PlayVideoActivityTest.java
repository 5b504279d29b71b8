/*
 * Builds PlayVideoActivity straight from an intent with "type", "url" and "name" extras, with no
 * server and no dispatcher. Each test checks which of the two players is visible and what URL it
 * was given. Type "1" shows jz_video, with the name as its title, and hides radioplayer; type "2"
 * does the reverse.
 */
package com.synero.module.media;

import static com.synero.module.media.MediaTestSupport.url;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.synero.module.framework.videoplayer.JzvdRaidoStd;
import com.synero.module.media.activity.PlayVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jzvd.JzvdStd;

/**
 * The plain player plays the URL it is given, video in the video player, type "2" in the
 * radio player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    /**
     * No server runs in this class. The URL only has to reach the player's data source, and the
     * tests compare it as a string.
     */
    private static PlayVideoActivity play(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("type", type).putExtra("url", "http://127.0.0.1:8765/media/replay/11/0.m3u8")
                .putExtra("name", "早间新闻");
        // setup() takes the activity through create, start and resume, so the players are
        // configured when it returns.
        return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
    }

    @Test
    public void videoPlaysInTheVideoPlayer() {
        PlayVideoActivity activity = play("1");
        JzvdStd video = activity.findViewById(R.id.jz_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.radioplayer).getVisibility());
        assertEquals("http://127.0.0.1:8765/media/replay/11/0.m3u8", url(video));
        assertEquals("早间新闻", video.jzDataSource.title);
    }

    @Test
    public void radioPlaysInTheRadioPlayer() {
        PlayVideoActivity activity = play("2");
        JzvdRaidoStd radio = activity.findViewById(R.id.radioplayer);
        assertEquals(View.VISIBLE, radio.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.jz_video).getVisibility());
        // Only the radio player's URL is compared; its title is not asserted.
        assertEquals("http://127.0.0.1:8765/media/replay/11/0.m3u8", url(radio));
    }
}
