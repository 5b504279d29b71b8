/*
 * Checks how the post composer handles photos, a video and a recording. Robolectric runs with
 * native graphics, so bitmaps and PNG images hold real pixels. Each test opens
 * ShaiBarFaTieActivity for circle 1 as a logged-in user. A click on a media button makes the
 * picker set its static listener, and the test calls that listener with LocalMedia built from
 * files written to the cache directory. post() taps the post button and waits for the server's
 * thread count to grow by one. The new thread's JSON is then checked, and its uploaded files are
 * fetched back by URL and compared byte for byte.
 */
package com.synero.module.shaibar;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.login;
import static com.synero.module.shaibar.ForumTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.synero.module.ffmpeg.activity.AudioRecordActivity;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * Posting with media. The picker's result handed to the composer: the photos still in the
 * grid are uploaded (one deleted in the picker's preview is not), then the thread carries their
 * URLs and sizes; a video goes up with its thumbnail, a recording with its length. Photos survive
 * a recreated screen; the user's picked videos stay on disk; a refused video post sent again
 * posts once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostMediaTest {
    private StubServer server;
    /**
     * Built in setUp for circle 1. The recreate test opens a second composer from this one's
     * intent.
     */
    private ShaiBarFaTieActivity composer;
    /**
     * The post button. It is reassigned after a recreate, because the old activity's view is no
     * longer the one shown.
     */
    private TextView finish;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
        // The picker ignores a second open within 800 ms (its double-tap guard), and keeps the
        // last screen's callback; tests run faster than a finger.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Set to null so that any listener called below was set by this test's own click on a
        // media button.
        PictureSelectionConfig.listener = null;
        // fromtype "1" with a circle id and name opens the composer already in circle 1. The
        // posted thread's cate_id is checked as "1" later.
        composer = show(ShaiBarFaTieActivity.class,
                new Intent(app(), ShaiBarFaTieActivity.class).putExtra("fromtype", "1").putExtra("CircleId", "1").putExtra("CirlceName", "生活"));
        finish = composer.findViewById(R.id.tv_finish);
    }

    @After
    public void tearDown() {
        closeAll();
        logout();
        server.stop();
    }

    private File file(String name, byte[] bytes) throws Exception {
        // Each name maps to a fixed file in the cache directory, so a second call with the same
        // name overwrites the first.
        File file = new File(app().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of the given size, encoded as PNG. Only its dimensions and bytes
        // matter to the checks.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Only the path and MIME type are set. The video tests set the compressed flag themselves.
     */
    private static LocalMedia media(File file, String mimeType) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType(mimeType);
        return media;
    }

    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream after all of it has been read.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * before must be the thread count read before posting. The new thread then sits at index
     * before, the end of the array.
     */
    private JsonObject post(int before) throws Exception {
        finish.performClick();
        // The wait needs exactly one more thread. If a second post also arrived, the count would
        // pass before + 1 and the wait would run out its 10 s.
        waitUntil("posted", () -> threads(server).size() == before + 1);
        return threads(server).get(before).getAsJsonObject();
    }

    @Test
    public void photosAreUploadedAndTheThreadCarriesTheirUrlsAndSizes() throws Exception {
        File a = file("a.png", png(40, 30));
        File b = file("b.png", png(20, 60));
        File c = file("c.png", png(10, 10));
        // The photo button opens the picker, which sets PictureSelectionConfig.listener. onResult
        // then hands back three photos as the picker would.
        composer.findViewById(R.id.iv_photo).performClick();
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Arrays.asList(
                media(a, "image/png"), media(b, "image/png"), media(c, "image/png"))));
        // Picking photos alone enables posting, with no text typed yet.
        assertTrue(finish.isClickable());
        RecyclerView grid = composer.findViewById(R.id.photo_recycler);
        // The grid holds each photo plus one add button, so 3 photos make 4 items.
        assertEquals(4, grid.getAdapter().getItemCount()); // three photos and the add button

        // Deleted in the picker's preview: no longer in the grid, and not uploaded.
        Bundle extras = new Bundle();
        // Position 2 is c.png, the third photo picked. The broadcast tells the composer it was
        // deleted in the preview.
        extras.putInt("position", 2);
        BroadcastManager.getInstance(app()).action("com.luck.picture.lib.action.delete_preview_position").extras(extras).broadcast();
        // The grid goes from 4 items to 3: two photos and the add button.
        waitUntil("removed", () -> grid.getAdapter().getItemCount() == 3);

        int before = threads(server).size();
        ((com.synero.module.shaibar.widget.REditText) composer.findViewById(R.id.et_content)).setText("两张图");
        JsonObject thread = post(before);
        // Type "1" marks a photo post. cate_id carries the circle from the intent.
        assertEquals("1", thread.get("type").getAsString());
        assertEquals("1", thread.get("cate_id").getAsString());
        assertEquals("两张图", thread.get("content").getAsString());
        JsonArray images = thread.getAsJsonArray("images");
        assertEquals(2, images.size());
        List<String> sizes = new ArrayList<>();
        // The upload order is not fixed, so each image only has to match a or b, and the sizes are
        // compared as a set.
        for (int i = 0; i < 2; i++) {
            JsonObject image = images.get(i).getAsJsonObject();
            // Sizes are written as width x height, so a.png gives "40x30" and b.png gives "20x60".
            sizes.add(image.get("width").getAsInt() + "x" + image.get("height").getAsInt());
            byte[] served = fetch(image.get("image").getAsString());
            assertTrue(Arrays.equals(served, Files.readAllBytes(a.toPath())) || Arrays.equals(served, Files.readAllBytes(b.toPath())));
        }
        // The sizes list is the failure message, showing what actually arrived.
        assertTrue(sizes.toString(), sizes.containsAll(Arrays.asList("40x30", "20x60")));
    }

    @Test
    public void aVideoIsUploadedWithItsThumbnail() throws Exception {
        // The upload is compared byte for byte, so these bytes need not decode as a video.
        byte[] videoBytes = "not really a video".getBytes();
        File video = file("clip.mp4", videoBytes);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Registers a 64x48 frame at time 1 for this path. The composer reads it as the thumbnail,
        // so the thread's image must be 64 by 48.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);

        composer.findViewById(R.id.iv_video).performClick();
        LocalMedia media = media(video, "video/mp4");
        // Marked as already compressed, so the composer uploads the file as it is.
        media.setCompressed(true);
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Arrays.asList(media)));
        // The video panel becomes visible once a video is attached.
        assertEquals(android.view.View.VISIBLE, composer.findViewById(R.id.rl_video).getVisibility());
        assertTrue(finish.isClickable());

        JsonObject thread = post(threads(server).size());
        // Type "2" marks a video post. The file's URL goes in videos and the thumbnail in images.
        assertEquals("2", thread.get("type").getAsString());
        assertArrayEquals(videoBytes, fetch(thread.getAsJsonArray("videos").get(0).getAsString()));
        JsonObject thumb = thread.getAsJsonArray("images").get(0).getAsJsonObject();
        assertEquals(64, thumb.get("width").getAsInt());
        assertEquals(48, thumb.get("height").getAsInt());
    }

    @Test
    public void photosChosenBeforeTheScreenIsRecreatedAreStillPosted() throws Exception {
        // A second composer built from the same intent, kept as a controller so the test can
        // recreate it.
        org.robolectric.android.controller.ActivityController<ShaiBarFaTieActivity> controller = showController(ShaiBarFaTieActivity.class, composer.getIntent());
        controller.get().findViewById(R.id.iv_photo).performClick();
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Arrays.asList(media(file("a.png", png(40, 30)), "image/png"))));
        // recreate destroys the activity and rebuilds it from its saved state. The photo picked
        // before must still be there afterwards.
        controller.recreate();
        finish = controller.get().findViewById(R.id.tv_finish);
        // One image in the posted thread shows that the photo survived the recreate.
        assertEquals(1, post(threads(server).size()).getAsJsonArray("images").size());
    }

    private void pickVideo(File video, boolean compressed) {
        // Reset here too, because the tests call this more than once within the picker's 800 ms
        // guard.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        composer.findViewById(R.id.iv_video).performClick();
        LocalMedia media = media(video, "video/mp4");
        media.setCompressed(compressed);
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Arrays.asList(media)));
    }

    @Test
    public void theUsersPickedVideosStayOnDisk() throws Exception {
        // No frame can be read: compressing fails and nothing is attached.
        File unreadable = file("broken.mp4", "no frame".getBytes());
        // Passed as not compressed, so the composer tries to compress it. No frame is registered
        // for this path, so the attempt fails.
        pickVideo(unreadable, false);
        // GONE means the video panel stayed hidden and nothing was attached.
        assertEquals(android.view.View.GONE, composer.findViewById(R.id.rl_video).getVisibility());

        // Compressed here: removing the video deletes the app's copy only.
        File video = file("clip.mp4", "not really a video".getBytes());
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // The composer writes its compressed copy here. The directory is created first because
        // listFiles returns null for a directory that does not exist.
        File movies = new File(com.synero.module.library.app.Constant.PLAYER_DIR);
        movies.mkdirs();
        pickVideo(video, false);
        // Compressing runs asynchronously, and the panel shows only once it is done.
        waitUntil("compressed", () -> composer.findViewById(R.id.rl_video).getVisibility() == android.view.View.VISIBLE);
        // The app's copy is found by its name ending in filter_apply.mp4, and exactly one is
        // expected.
        File[] copies = movies.listFiles((dir, name) -> name.endsWith("filter_apply.mp4"));
        assertEquals(1, copies.length);
        composer.findViewById(R.id.iv_video_delete).performClick();
        // The delete button removes the app's copy but keeps the user's own file.
        assertTrue(video.exists());
        assertFalse(copies[0].exists());

        // Already compressed by the picker: posted as it is, and kept when the screen closes.
        pickVideo(video, true);
        // Closing the composer while a video is still attached must leave both of the user's files
        // in place.
        closeAll();
        assertTrue(unreadable.exists() && video.exists());
    }

    @Test
    public void aVideoPostRefusedThenSentAgainIsPostedOnce() throws Exception {
        // A large video, so its thumbnail is uploaded first.
        File video = file("long.mp4", new byte[8 << 20]);
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        pickVideo(video, true);
        int before = threads(server).size();

        // The session has ended on the server: the post is refused.
        com.synero.module.framework.utils.AppCenter.INSTANCE.appConfig().setAccessToken("ended");
        finish.performClick();
        waitUntil("refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // login() restores a valid session, and the second tap sends the same post again.
        login();
        finish.performClick();
        waitUntil("posted", () -> threads(server).size() > before);
        // After the first new thread appears, the loop keeps the main looper turning for two more
        // seconds of wall time. That leaves room for a second copy of the post to land before the
        // count is checked.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            // The condition is already true; each pass gives main-looper work a turn, and the
            // sleep gives background threads time to run.
            waitUntil("a turn", () -> true);
            Thread.sleep(20);
        }
        // Exactly one new thread, so the refused attempt did not also post once the session came
        // back.
        assertEquals(before + 1, threads(server).size());
    }

    @Test
    public void aRecordingIsUploadedWithItsLength() throws Exception {
        byte[] audioBytes = "not really aac".getBytes();
        File audio = file("rec.aac", audioBytes);

        // The audio button starts AudioRecordActivity for a result. The shadow then answers that
        // request in place of the recorder.
        composer.findViewById(R.id.iv_audio).performClick();
        Intent record = shadowOf(composer).getNextStartedActivityForResult().intent;
        assertEquals(AudioRecordActivity.class.getName(), record.getComponent().getClassName());
        // The result carries the file path and the length as the string "12", the extras the
        // composer reads back.
        shadowOf(composer).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra("audiopath", audio.getAbsolutePath()).putExtra("audiotime", "12"));
        // The length is shown followed by two apostrophes, so 12 appears as 12''.
        assertEquals("12''", ((TextView) composer.findViewById(R.id.iv_audio_time)).getText().toString());
        assertTrue(finish.isClickable());

        JsonObject thread = post(threads(server).size());
        // Type "3" marks a recording. media_len carries its length, and the audio file's URL also
        // goes in videos.
        assertEquals("3", thread.get("type").getAsString());
        assertEquals("12", thread.get("media_len").getAsString());
        assertArrayEquals(audioBytes, fetch(thread.getAsJsonArray("videos").get(0).getAsString()));
    }
}
