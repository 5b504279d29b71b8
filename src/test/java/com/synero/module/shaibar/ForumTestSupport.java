package com.synero.module.shaibar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.imageviewer.ImageviewerDispatch;
import com.synero.module.personal.LoginDispatch;
import com.synero.module.personal.UserDispatch;
import com.synero.module.report.ReportDispatcher;
import com.synero.module.reward.util.RewardDispatcher;
import com.synero.module.share.ShareDispatch;
import com.synero.module.shareandreport.util.ShareAndReportDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the forum tests share: the stand-in server, the routes the forum uses (registered as
 * mainapp.util.DispatchUtil does), the seeded login, waiting on the main looper, the screens the
 * app starts, and the forum's state on the server.
 */
public final class ForumTestSupport {
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    private ForumTestSupport() {
    }

    public static StubServer startServer() throws Exception {
        HashMap<String, Dispatcher.OnDispatchListener> routes = new HashMap<>();
        routes.put("login", LoginDispatch.INSTANCE);
        routes.put("user", UserDispatch.INSTANCE);
        routes.put("share", ShareDispatch.INSTANCE);
        routes.put("imageViewer", ImageviewerDispatch.INSTANCE);
        routes.put("sharereport", ShareAndReportDispatcher.INSTANCE);
        routes.put("reward", RewardDispatcher.INSTANCE);
        routes.put("report", ReportDispatcher.INSTANCE);
        routes.put("41300", ShaiBarDispatch.INSTANCE);
        Dispatcher.registerDispatch(routes);
        return StubServer.start(StubServer.DEFAULT_PORT, "stubs/server/data.json");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as the data file's user 1 ("测试用户"), with its seeded access token. */
    public static void login() {
        AppCenter.INSTANCE.appConfig().setAccessToken("seed-access-token-1");
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"1\",\"openid\":\"openid-1\",\"nickName\":\"测试用户\",\"mobilecheck\":\"1\"}");
    }

    public static void logout() {
        UserUtils.INSTANCE.clearInfo();
        AppCenter.INSTANCE.appConfig().setAccessToken("");
    }

    /** Runs the main looper until condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
        assertNotNull("started " + type.getSimpleName(), intent);
        assertTrue("started " + type.getSimpleName() + ": " + intent,
                type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    public static <T extends Activity> T startNext(Class<T> type) {
        return show(type, nextStarted(type));
    }

    /** Builds and shows an activity; {@link #closeAll()} destroys it. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** Like {@link #show}, keeping the controller to drive the activity's lifecycle. */
    public static <T extends Activity> ActivityController<T> showController(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller;
    }

    /** The dialog shown last (AppCompat's AlertDialog), or null. */
    public static androidx.appcompat.app.AlertDialog latestDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog instanceof androidx.appcompat.app.AlertDialog ? (androidx.appcompat.app.AlertDialog) dialog : null;
    }

    public static void closeAll() {
        for (ActivityController<?> controller : shown) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        shown.clear();
    }

    /** Lays the list out on a phone-sized screen so its rows exist. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row view at position of list, after laying it out (scrolled to it). */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        waitUntil("row " + position, () -> {
            list.scrollToPosition(position);
            layout(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list down to its end, as a finger would. */
    public static void scrollToEnd(RecyclerView list) {
        layout(list);
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 2000);
            layout(list);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every TextView text under root, joined. */
    public static String allText(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The forum's threads on the server. */
    public static JsonArray threads(StubServer server) {
        return server.data.object("forum").getAsJsonArray("threads");
    }

    public static JsonObject thread(StubServer server, String id) {
        for (JsonElement e : threads(server)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A listener that keeps the last answer. */
    public static class Answer implements Dispatcher.OnBackListener {
        public HashMap<String, Object> result;

        @Override
        public void onBack(HashMap<String, Object> result, android.content.Context context) {
            this.result = result;
        }
    }
}
