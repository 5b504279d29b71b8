package com.synero.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the module tests share: the stand-in server, the seeded login, waiting on the main looper,
 * the activities the app starts (Robolectric only records them; these helpers create and show
 * them) and views laid out on a phone-sized screen.
 */
public final class TestSupport {
    public static final String DATA = "stubs/server/data.json";
    /** The data file's user 1 (mobile checked). */
    public static final String SEEDED_USER = "{\"uid\":\"1\",\"openid\":\"openid-1\",\"nickName\":\"测试用户\",\"mobilecheck\":\"1\"}";

    private static final List<ActivityController<?>> shown = new ArrayList<>();

    private TestSupport() {
    }

    /** A fresh stand-in server; the routes come from the app itself (MyApplication registers them). */
    public static StubServer startServer() throws Exception {
        return StubServer.start(StubServer.DEFAULT_PORT, DATA);
    }

    /** Registers routes (as mainapp.util.DispatchUtil does), then starts a fresh stand-in server. */
    public static StubServer startServer(HashMap<String, Dispatcher.OnDispatchListener> routes) throws Exception {
        Dispatcher.registerDispatch(routes);
        return startServer();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as the data file's user 1 (mobile checked), with its seeded access token. */
    public static void login() {
        loginAs(SEEDED_USER);
    }

    /** Logs in with the seeded access token of user 1 and userInfo as the user's details. */
    public static void loginAs(String userInfo) {
        AppCenter.INSTANCE.appConfig().setAccessToken("seed-access-token-1");
        UserUtils.INSTANCE.updateInfo(userInfo);
    }

    public static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        waitUntil(what, 10_000, TestSupport::idleMainLooper, condition);
    }

    /** Runs looperStep (a turn of the main looper), then checks condition, until it holds (millis at most). */
    public static void waitUntil(String what, long millis, Runnable looperStep, BooleanSupplier condition)
            throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            looperStep.run();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                break;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting: " + what, condition.getAsBoolean());
    }

    /** The intent of the activity the app started last; it must be of type. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("started " + type.getSimpleName() + ": " + intent, intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The activity the app started last, which must be of type, shown; {@link #closeAll()} destroys it. */
    public static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        return show(type, nextStarted(type));
    }

    /** Creates, starts and shows an activity the way the system would; {@link #closeAll()} destroys it. */
    public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller;
    }

    public static <T extends Activity> ActivityController<T> show(Class<T> type) {
        return show(type, new Intent(app(), type));
    }

    /** Destroys the activities shown (so they leave ActivityTaskManager). */
    public static void closeAll() {
        for (ActivityController<?> controller : shown) {
            controller.pause().stop().destroy();
        }
        shown.clear();
    }

    /** Like {@link #closeAll()}, passing over activities the app has already ended itself. */
    public static void closeAllStillOpen() {
        for (ActivityController<?> controller : shown) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyEnded) {
                // already ended by the app itself
            }
        }
        shown.clear();
    }

    /** Lays view out on a phone-sized screen (1080 x 1920) so its rows exist. */
    public static void layoutOnPhoneScreen(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A listener that keeps the last answer. */
    public static class Answer implements Dispatcher.OnBackListener {
        public HashMap<String, Object> result;

        @Override
        public void onBack(HashMap<String, Object> result, Context context) {
            this.result = result;
        }

        public Object response() {
            return result == null ? null : result.get("response");
        }
    }
}
