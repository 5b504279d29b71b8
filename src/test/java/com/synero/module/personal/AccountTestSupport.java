package com.synero.module.personal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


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
 * What the account tests share: the stand-in server, the "login" and "user" routes, the seeded
 * login, waiting on the main looper and the activity the app started last.
 */
public final class AccountTestSupport {
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    private AccountTestSupport() {
    }

    public static StubServer startServer() throws Exception {
        // The routes as mainapp.util.DispatchUtil registers them.
        HashMap<String, Dispatcher.OnDispatchListener> routes = new HashMap<>();
        routes.put("login", LoginDispatch.INSTANCE);
        routes.put("user", UserDispatch.INSTANCE);
        Dispatcher.registerDispatch(routes);
        return StubServer.start(StubServer.DEFAULT_PORT, "stubs/server/data.json");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as the data file's user 1 (mobile checked), with its seeded access token. */
    public static void login() {
        AppCenter.INSTANCE.appConfig().setAccessToken("seed-access-token-1");
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"1\",\"openid\":\"openid-1\",\"nickName\":\"测试用户\",\"mobilecheck\":\"1\"}");
    }

    /** Runs the main looper until condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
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

    public static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        return show(type, nextStarted(type));
    }

    /** Builds and shows an activity; {@link #closeAll()} destroys it (it leaves ActivityTaskManager). */
    public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller;
    }

    public static void closeAll() {
        for (ActivityController<?> controller : shown) {
            controller.pause().stop().destroy();
        }
        shown.clear();
    }

    /** A listener that keeps the last answer. */
    public static class Answer implements Dispatcher.OnBackListener {
        public HashMap<String, Object> result;

        @Override
        public void onBack(HashMap<String, Object> result, android.content.Context context) {
            this.result = result;
        }

        public Object response() {
            return result == null ? null : result.get("response");
        }
    }
}
