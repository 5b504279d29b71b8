/*
 * Hosts IFMainFragment, opens the news home, then runs two results through it. The area picker's
 * result must set the district tab's title, and the channel editor's result must reorder the tabs.
 * The picker and editor are built from the intents the home asked to start. The answer helper
 * hands each one's result back to the home as the system would. Uncaught exceptions on the test
 * thread are collected during the test, so a late answer for a discarded page fails the test
 * instead of going unseen.
 */
package com.synero.module.information;

import static com.synero.module.TestSupport.idleMainLooper;
import static com.synero.module.TestSupport.waitUntil;
import static com.synero.module.information.NewsTestSupport.host;
import static com.synero.module.information.NewsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.activity.IFChangeAreaActivity;
import com.synero.module.information.activity.IFChangeCategoryActivity;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.information.fragment.IFRecycleViewFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * The channel editor (IFChangeCategoryActivity) and the area picker (IFChangeAreaActivity), each
 * started for result by the news home.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditorTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = NewsTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hands the result of the activity the home started back to it, as the system does. */
    private static void answer(Activity home, ShadowActivity.IntentForResult request, Activity started) {
        // The started activity must already have finished, having set its result, before the
        // result is passed back.
        ShadowActivity shadow = shadowOf(started);
        assertTrue(started.isFinishing());
        // Delivers the result to the home with the intent it started, and the queued work is then
        // run.
        shadowOf(home).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        idleMainLooper();
    }

    /** The editor's result reorders the tabs; the picker's result puts the area in the district tab. */
    @Test
    public void pickerSelectsTheDistrictAndEditorReordersTabs() throws Exception {
        ActivityController<BaseFragmentLoadActivity> c = host(IFMainFragment.newInstance());
        TabLayout tabs = NewsHomeTest.openHome(c);
        // The pager is rebuilt on each result: answers for pages that are gone must not throw on
        // the main thread.
        List<Throwable> thrown = new ArrayList<>();
        // Set on the test thread, which runs the main looper here; it is reset to null before the
        // test ends.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> thrown.add(e));

        // The 区县 channel's header offers the area picker.
        tabs.getTabAt(3).select();
        idleMainLooper();
        FragmentManager fm = c.get().getSupportFragmentManager();
        // Held so the wait below can tell the rebuilt page from this one by identity.
        IFRecycleViewFragment first = NewsTestSupport.channelPage(fm, "13");
        // The city is chosen again (the same one): the channels reload, the district page anew.
        c.get().sendBroadcast(new Intent("action_refresh_all_category").putExtra("cityNews_pid", "1"));
        waitUntil("the reloaded channels", () -> {
            IFRecycleViewFragment page = NewsTestSupport.channelPage(fm, "13");
            // The page must exist and be a new object, not just any page under channel 13.
            return page != null && page != first;
        });
        IFRecycleViewFragment district = NewsTestSupport.channelPage(fm, "13");
        RecyclerView list = ((PullToRefreshRecycleView) district.getContentView()).getRefreshableView();
        IFRecycleAdapter adapter = (IFRecycleAdapter) list.getAdapter();
        // More than one item means news rows follow the header.
        waitUntil("the district news", () -> adapter.size() > 1);
        // Row 0 is the header that holds the district link.
        row(list, 0).findViewById(R.id.tv_district).performClick();
        idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(IFChangeAreaActivity.class.getName(), request.intent.getComponent().getClassName());
        // Each of the three areas is offered once.
        assertEquals(3, ((List<?>) request.intent.getSerializableExtra("ChangeAreaList")).size());
        IFChangeAreaActivity picker = Robolectric.buildActivity(IFChangeAreaActivity.class, request.intent).setup().get();
        row((RecyclerView) picker.findViewById(R.id.rv_area), 1).performClick();   // 西区
        answer(c.get(), request, picker);
        assertEquals(Arrays.asList("推荐", "本地", "时政", "西区", "图集"), NewsHomeTest.titles(tabs));
        // After the rebuild the district tab stays selected at position 3.
        assertEquals(3, tabs.getSelectedTabPosition());
        // Up to 50 passes of about 10 ms let late answers run; the loop stops early once anything
        // is thrown.
        for (int i = 0; i < 50 && thrown.isEmpty(); i++) {
            idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(Collections.emptyList(), thrown);

        c.get().findViewById(R.id.iv_more_channel).performClick();
        request = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(IFChangeCategoryActivity.class.getName(), request.intent.getComponent().getClassName());
        IFChangeCategoryActivity editor = Robolectric.buildActivity(IFChangeCategoryActivity.class, request.intent).setup().get();
        RecyclerView mine = editor.findViewById(R.id.rv_my_channel);
        RecyclerView more = editor.findViewById(R.id.rv_more_channel);
        // The edit toggle is clicked first, and the row clicks below are made in that mode.
        editor.findViewById(R.id.tv_edit).performClick();
        row(mine, 2).performClick();   // 时政 leaves
        row(more, 1).performClick();   // 文旅 (after 时政) joins
        // Back must finish the editor with its result, which answer then asserts.
        editor.onBackPressed();
        answer(c.get(), request, editor);
        // 时政 is gone and 文旅 is added at the end.
        assertEquals(Arrays.asList("推荐", "本地", "西区", "图集", "文旅"), NewsHomeTest.titles(tabs));
        // The editor's result also sets this flag in preferences.
        assertTrue(PreferenceUtil.getBoolean(c.get(), "user_to_sort1"));
        Thread.currentThread().setUncaughtExceptionHandler(null);
        NewsHomeTest.close(c);
    }
}
