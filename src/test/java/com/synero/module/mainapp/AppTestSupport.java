package com.synero.module.mainapp;

import static com.synero.module.TestSupport.app;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.synero.module.TestSupport;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.utils.AppCenter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the app-start tests add to {@link TestSupport}: waiting on the main looper (its clock moves
 * on, so delayed steps such as the splash countdown run), waiting for the activities the app
 * starts, and the seeded login with its refresh token. The routes come from the app itself
 * (MyApplication registers them).
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Logs in as the data file's user 1 (mobile checked), with its seeded tokens. */
    public static void login() {
        TestSupport.login();
        AppCenter.INSTANCE.appConfig().setRefreshToken("seed-refresh-token-1");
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
}
