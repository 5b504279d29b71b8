package com.synero.module.media;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.idleMainLooper;
import static com.synero.module.TestSupport.layoutOnPhoneScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.TestSupport;
import com.synero.module.dianbo.DianBoDispatch;
import com.synero.module.framework.dispatcher.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import cn.jzvd.Jzvd;
import stubserver.StubServer;

/**
 * What the live, dianbo and media tests add to {@link TestSupport}: the stand-in server with these
 * modules' routes, waiting for the app, the screens it starts, and what a player was set up with.
 */
public final class MediaTestSupport {

    private MediaTestSupport() {
    }

    /** The routes "live" and "dianbo" as mainapp.util.DispatchUtil registers them, and a fresh stand-in server. */
    public static StubServer startServer() throws Exception {
        HashMap<String, Dispatcher.OnDispatchListener> routes = new HashMap<>();
        routes.put("live", MediaDispatch.INSTANCE);
        routes.put("dianbo", DianBoDispatch.INSTANCE);
        return TestSupport.startServer(routes);
    }

    /** The stand-in server's address, as the data file's "{host}" stands for it. */
    public static String host(StubServer server) {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    /** Runs the main looper until condition holds (10 s at most). */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The activity the app started last, which must be of type, created and shown. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    /** Lays out the list and clicks its row at position. */
    public static void clickRow(RecyclerView list, int position) throws Exception {
        waitUntil("row " + position, () -> {
            layoutOnPhoneScreen(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleMainLooper();
    }

    /** The URL a Jzvd player was set up with. */
    public static String url(Jzvd player) {
        return player.jzDataSource.getCurrentUrl().toString();
    }

    /** A field of a GSYVideoPlayer stand-in (mUrl, mTitle) or of its subclass. */
    public static <T> T gsy(Object player, String field) {
        return ReflectionHelpers.getField(player, field);
    }
}
