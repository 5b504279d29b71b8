package com.synero.module.mainapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the app-start tests share: the stand-in server, waiting on the main looper (its clock
 * moves on, so delayed steps such as the splash countdown run), the activities the app starts
 * (Robolectric only records them; these helpers do the host's part and create them) and the
 * seeded login. The routes come from the app itself (MyApplication registers them).
 */
public final class AppTestSupport {
    public static final String DATA = "stubs/server/data.json";
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    private AppTestSupport() {
    }

    public static StubServer startServer() throws Exception {
        return StubServer.start(StubServer.DEFAULT_PORT, DATA);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as the data file's user 1 (mobile checked), with its seeded tokens. */
    public static void login() {
        AppCenter.INSTANCE.appConfig().setAccessToken("seed-access-token-1");
        AppCenter.INSTANCE.appConfig().setRefreshToken("seed-refresh-token-1");
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"1\",\"openid\":\"openid-1\",\"nickName\":\"测试用户\",\"mobilecheck\":\"1\"}");
    }

    /** Loads the app config from the server (as the launch screen does) and waits for it. */
    public static void loadConfig() throws InterruptedException {
        final boolean[] done = new boolean[1];
        ConfigDataUtil.getConfigData(app(), () -> done[0] = true);
        waitUntil("config", () -> done[0]);
    }

    /** Runs the main looper, 100 ms of its clock at a time, until condition holds (15 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("timed out waiting: " + what, condition.getAsBoolean());
    }

    /** Runs the main looper for a while (its clock and the real one), for answers that may come. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** The next activity the app started, or null when it started none. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of type and returns its intent. */
    public static Intent waitStarted(Class<? extends Activity> type) throws InterruptedException {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent intent;
            while (found[0] == null && (intent = nextStarted()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Creates, starts and shows an activity the way the system would; {@link #closeAll()} ends it. */
    public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller;
    }

    public static <T extends Activity> ActivityController<T> show(Class<T> type) {
        return show(type, new Intent(app(), type));
    }

    public static void closeAll() {
        for (ActivityController<?> controller : shown) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended by the app itself
            }
        }
        shown.clear();
    }
}
