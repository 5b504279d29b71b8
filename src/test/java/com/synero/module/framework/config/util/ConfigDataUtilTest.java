package com.synero.module.framework.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs getConfigData and the main looper until the callback continues. */
    private void loadConfig() throws InterruptedException {
        final boolean[] continued = {false};
        ConfigDataUtil.getConfigData(app, () -> continued[0] = true);
        long deadline = System.currentTimeMillis() + 10_000;
        while (!continued[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the callback continues", continued[0]);
    }

    @Test
    public void loadsCachesAppliesAndReadsTheConfig() throws Exception {
        // Nothing cached yet: the readers fall back.
        assertNull(ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content());
        assertEquals("1", ConfigDataUtil.getCategoryPid());
        assertEquals("0", ConfigDataUtil.getCardTagLocation());

        JsonObject config = server.data.object("configs");
        config.getAsJsonObject("index_config").addProperty("custom_filter", "1");
        config.getAsJsonObject("kapian_config").addProperty("tag_position", "2");
        config.getAsJsonObject("category_config").addProperty("default_category", "31");
        JsonObject share = config.getAsJsonObject("share");
        String appName = config.getAsJsonObject("app").get("name").getAsString();

        loadConfig();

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
        assertTrue(ConfigDataUtil.getDownLoadUrl().endsWith(share.get("app_download_url").getAsString().replace("{host}", "")));

        // Server gone: the caller still continues, and the cached config stays in force.
        server.stop();
        loadConfig();
        assertEquals("31", ConfigDataUtil.getCategoryPid());
        assertNotNull(ConfigDataUtil.getMainTabIndex().getIndex_status_color());
        assertFalse(PreferenceUtil.getString(app, "AppConfigData").isEmpty());
    }
}
