package com.synero.module.information;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.idleMainLooper;
import static com.synero.module.TestSupport.layoutOnPhoneScreen;
import static com.synero.module.TestSupport.nextStarted;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

/**
 * What the news tests add to {@link TestSupport}: the stand-in server with the "news" route, the
 * news login, and finding views and fragments.
 */
final class NewsTestSupport {
    private NewsTestSupport() {
    }

    static StubServer startServer() throws Exception {
        registerRoute();
        return TestSupport.startServer();
    }

    /** The "news" route, as mainapp.util.DispatchUtil registers it. */
    static void registerRoute() {
        HashMap<String, Dispatcher.OnDispatchListener> routes = new HashMap<>();
        routes.put("news", InformationDispatch.INSTANCE);
        Dispatcher.registerDispatch(routes);
    }

    /** Logs in as the data file's seeded user 1 (its seeded access token). */
    static void login() {
        TestSupport.loginAs("{\"uid\":\"1\",\"nickName\":\"测试用户\"}");
    }

    /** Records the links dispatched to a route key (e.g. "web"), as that route's listener. */
    static List<HashMap<String, String>> record(String key) {
        final List<HashMap<String, String>> calls = new ArrayList<>();
        HashMap<String, Dispatcher.OnDispatchListener> routes = new HashMap<>();
        routes.put(key, (params, context, listener) -> calls.add(params));
        Dispatcher.registerDispatch(routes);
        return calls;
    }

    /** Shows fragment full screen the way the app does (LoadFragmentUtil + BaseFragmentLoadActivity). */
    static ActivityController<BaseFragmentLoadActivity> host(Fragment fragment) {
        String tag = "test" + System.nanoTime();
        LoadFragmentUtil.getInstance().addFragmentByTag(tag, fragment);
        Intent intent = new Intent(app(), BaseFragmentLoadActivity.class).putExtra("fragmentTAG", tag);
        return Robolectric.buildActivity(BaseFragmentLoadActivity.class, intent).setup();
    }

    /** The activity the app started last (its intent), built and shown. */
    static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(type)).setup();
    }

    /** The first fragment of type among fm's fragments and theirs, depth first. */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The channel list page (IFRecycleViewFragment) of a channel id, among fm's fragments and theirs. */
    static com.synero.module.information.fragment.IFRecycleViewFragment channelPage(FragmentManager fm, String channelId) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof com.synero.module.information.fragment.IFRecycleViewFragment
                    && channelId.equals(f.getArguments().getString("channelid"))) {
                return (com.synero.module.information.fragment.IFRecycleViewFragment) f;
            }
            if (f.isAdded()) {
                com.synero.module.information.fragment.IFRecycleViewFragment inner = channelPage(f.getChildFragmentManager(), channelId);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The view of the row at position, scrolled to and laid out. */
    static View row(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        idleMainLooper();
        if (recyclerView.findViewHolderForAdapterPosition(position) == null) {
            // Not in a shown window (e.g. a page beside the current one): lay it out here.
            layoutOnPhoneScreen(recyclerView);
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " is shown (children " + recyclerView.getChildCount() + ", h " + recyclerView.getHeight()
                + ", attached " + recyclerView.isAttachedToWindow() + ", first " + (recyclerView.getChildCount() > 0
                ? recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) : -1) + ")", holder != null);
        return holder.itemView;
    }
}
