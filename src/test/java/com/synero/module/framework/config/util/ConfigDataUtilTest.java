/*
 * Checks ConfigDataUtil's config load against a StubServer that setUp starts and tearDown stops
 * for each test. The loadConfig helper calls getConfigData and turns the main looper until its
 * callback runs, for up to ten seconds. The first test edits the server's configs JSON before
 * loading, then reads the results back through the preference cache, Constant, AppCenter and the
 * ConfigDataUtil readers. It then stops the server and loads again, to see the cache hold. The
 * second test serves the area images' zip from a raw ServerSocket, cut off the first time and
 * whole the second, and waits for the unpacked image on disk.
 */
package com.synero.module.framework.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.Constant;
import com.yanzhenjie.permission.runtime.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/**
 * Config load: getConfigData fetches v4/configs from the stand-in server, caches and applies it,
 * the readers read the cache, and the caller continues when the server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigDataUtilTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Robolectric's application, passed to getConfigData and used to read preferences.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs getConfigData and the main looper until the callback continues. */
    private void loadConfig() throws InterruptedException {
        // A one-element array, because a lambda can't assign a captured local but can write into
        // an array it captured.
        final boolean[] continued = {false};
        ConfigDataUtil.getConfigData(app, () -> continued[0] = true);
        long deadline = System.currentTimeMillis() + 10_000;
        while (!continued[0] && System.currentTimeMillis() < deadline) {
            // Runs whatever is queued on the main looper, where the callback may be posted; the
            // sleep gives any background work time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails when the ten seconds ran out without the callback.
        assertTrue("the callback continues", continued[0]);
    }

    @Test
    public void loadsCachesAppliesAndReadsTheConfig() throws Exception {
        // Nothing cached yet: the readers fall back.
        assertNull(ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content());
        // Before any load these are the readers' fallbacks: pid "1" and tag location "0".
        assertEquals("1", ConfigDataUtil.getCategoryPid());
        assertEquals("0", ConfigDataUtil.getCardTagLocation());

        JsonObject config = server.data.object("configs");
        // The edits land in the server's data before the load, so the fetched config carries them.
        config.getAsJsonObject("index_config").addProperty("custom_filter", "1");
        config.getAsJsonObject("kapian_config").addProperty("tag_position", "2");
        config.getAsJsonObject("category_config").addProperty("default_category", "31");
        JsonObject share = config.getAsJsonObject("share");
        // Share fields and the app name are read from the server data, so the assertions follow
        // whatever it serves rather than fixed text.
        String appName = config.getAsJsonObject("app").get("name").getAsString();

        loadConfig();

        // The cached value is raw JSON text, so this expects the pair written with no spaces,
        // exactly as "default_category":"31".
        assertTrue(PreferenceUtil.getString(app, "AppConfigData").contains("\"default_category\":\"31\""));
        assertTrue(Constant.show_Image_Gray);
        assertEquals(appName, AppCenter.INSTANCE.appName());
        String appConfig = JSONUtils.toJson(AppCenter.INSTANCE.appConfig());
        assertTrue(appConfig.contains("\"share_app_title\":\"" + share.get("app_title").getAsString() + "\""));
        assertTrue(appConfig.contains("\"share_app_name_weibo\":\"" + share.get("app_name_weibo").getAsString() + "\""));

        ConfigIndexBean.IndexBottomIconContentBean firstTab =
                ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(0);
        assertEquals(config.getAsJsonObject("index_config").getAsJsonArray("index_bottom_icon_content")
                .get(0).getAsJsonObject().get("title").getAsString(), firstTab.getTitle());
        assertEquals("31", ConfigDataUtil.getCategoryPid());
        assertEquals("2", ConfigDataUtil.getCardTagLocation());
        assertTrue(ConfigDataUtil.getIsShowCardTitle());
        // The test removes "{host}" from the served URL and compares only the tail; a served
        // "{host}/d.html" would need a result ending in "/d.html".
        assertTrue(ConfigDataUtil.getDownLoadUrl().endsWith(share.get("app_download_url").getAsString().replace("{host}", "")));

        // Server gone: the caller still continues, and the cached config stays in force.
        server.stop();
        // loadConfig still asserts that the callback ran, so a load failure must not hold up the
        // caller.
        loadConfig();
        assertEquals("31", ConfigDataUtil.getCategoryPid());
        assertNotNull(ConfigDataUtil.getMainTabIndex().getIndex_status_color());
        assertFalse(PreferenceUtil.getString(app, "AppConfigData").isEmpty());
    }

    /** The area images' zip: a download cut off midway is made again at the next config load. */
    @Test
    public void areaImagesCutOffMidwayComeAtTheNextLoad() throws Exception {
        // External storage is reported mounted and the storage group is granted before the load.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // One entry of 8192 seeded random bytes: the same content every run, and it barely
            // compresses, so half the zip stops inside the entry.
            out.putNextEntry(new ZipEntry("620100.png"));
            byte[] image = new byte[8192];
            new Random(1).nextBytes(image);
            out.write(image);
        }
        // The image host sends half of the zip and breaks off, then the whole zip.
        ServerSocket host = new ServerSocket(0);
        // Released by the host's first answer, the cut-off one.
        CountDownLatch cutOff = new CountDownLatch(1);
        new Thread(() -> {
            for (int answer = 0; answer < 2; answer++) {
                try (Socket s = host.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads request lines up to the blank line that ends the headers; the body is
                    // ignored. A closed connection gives null here, which the catch absorbs.
                    while (!in.readLine().isEmpty()) {
                        // the request's head
                    }
                    // Half on the first answer, integer division, so a 9001-byte zip would send
                    // 4500 bytes; the whole zip on the second.
                    int length = answer == 0 ? zip.size() / 2 : zip.size();
                    OutputStream out = s.getOutputStream();
                    // The chunk header announces the full zip size in hex both times, so the first
                    // answer promises more bytes than it sends and closes the socket mid-chunk.
                    out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(zip.size()) + "\r\n").getBytes());
                    out.write(zip.toByteArray(), 0, length);
                    // Only the second answer closes the chunk and adds the zero-length last chunk
                    // that ends a chunked body.
                    out.write((answer == 0 ? "" : "\r\n0\r\n\r\n").getBytes());
                } catch (Exception e) {
                    // the host is gone
                }
                cutOff.countDown();
            }
        }).start();
        // Port 0 let the system pick a free port; the config's image URL is pointed at it on
        // loopback.
        server.data.object("configs").getAsJsonObject("area")
                .addProperty("image_download_url", "http://127.0.0.1:" + host.getLocalPort() + "/areagif.zip");

        // The permission's answer comes through the main looper, so it keeps turning while waiting.
        loadConfig();
        // Waits until the cut-off answer has gone out.
        long deadline = System.currentTimeMillis() + 10_000;
        while (cutOff.getCount() > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(500);
        // The second load must download the zip again after the broken first one.
        loadConfig();
        File image = new File(ConfigDataUtil.mSavePath, "areagif/620100.png");
        // Gives the second download up to ten more seconds past the first deadline to reach the
        // full 8192 bytes.
        while (image.length() != 8192 && System.currentTimeMillis() < deadline + 10_000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Closing the socket also ends the host thread if it is still waiting in accept.
        host.close();
        assertEquals(8192, image.length());
    }
}
