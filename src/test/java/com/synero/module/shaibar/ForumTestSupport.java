package com.synero.module.shaibar;

import static com.synero.module.TestSupport.layoutOnPhoneScreen;
import static com.synero.module.TestSupport.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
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

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the forum tests add to {@link TestSupport}: the stand-in server with the routes the forum
 * uses (registered as mainapp.util.DispatchUtil does), waiting on the main looper with its clock
 * moving, the screens the app starts, and the forum's state on the server.
 */
public final class ForumTestSupport {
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
        return TestSupport.startServer(routes);
    }

    public static void logout() {
        UserUtils.INSTANCE.clearInfo();
        AppCenter.INSTANCE.appConfig().setAccessToken("");
    }

    /** Runs the main looper, 20 ms of its clock at a time, until condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitUntil(what, 10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)), condition);
    }

    public static <T extends Activity> T startNext(Class<T> type) {
        return show(type, nextStarted(type));
    }

    /** Builds and shows an activity; {@link #closeAll()} destroys it. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        return TestSupport.show(type, intent).get();
    }

    /** Like {@link #show}, keeping the controller to drive the activity's lifecycle. */
    public static <T extends Activity> ActivityController<T> showController(Class<T> type, Intent intent) {
        return TestSupport.show(type, intent);
    }

    /** The dialog shown last (AppCompat's AlertDialog), or null. */
    public static androidx.appcompat.app.AlertDialog latestDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog instanceof androidx.appcompat.app.AlertDialog ? (androidx.appcompat.app.AlertDialog) dialog : null;
    }

    public static void closeAll() {
        TestSupport.closeAllStillOpen();
    }

    /** The row view at position of list, after laying it out (scrolled to it). */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        waitUntil("row " + position, () -> {
            list.scrollToPosition(position);
            layoutOnPhoneScreen(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list down to its end, as a finger would. */
    public static void scrollToEnd(RecyclerView list) {
        layoutOnPhoneScreen(list);
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 2000);
            layoutOnPhoneScreen(list);
        }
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
}
