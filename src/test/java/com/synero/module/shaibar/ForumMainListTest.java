/*
 * Drives the forum's main list against the stub server with a logged-in user. The home tab's app
 * grid opens the forum, and the list is checked row by row against the server's threads. A row
 * then opens its thread, and a like is tapped twice to show that the server keeps only one. A
 * second test dispatches the forum's "me" route logged out and then logged in, and checks the
 * user's threads and replies. Waits go through ForumTestSupport.waitUntil, which moves the main
 * looper's clock until a condition holds, so assertions run after replies are handled.
 */
package com.synero.module.shaibar;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.login;
import static com.synero.module.TestSupport.nextStarted;
import static com.synero.module.TestSupport.text;
import static com.synero.module.mainapp.AppTestSupport.loadConfig;
import static com.synero.module.mainapp.AppTestSupport.waitStarted;
import static com.synero.module.shaibar.ForumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.fragment.ShaiBarNobbsMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The forum's main list (native://41300/?act=index, the home tab's 晒吧) shows the server's threads; a row opens
 * the thread; a like is counted once on the server and shown on the row.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumMainListTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Each test starts logged in. The "me" test logs out by itself where it needs to.
        login();
    }

    @After
    public void tearDown() {
        closeAll();
        // Clears the stored user and the access token, so the next test starts with no session.
        logout();
        server.stop();
    }

    @Test
    public void listShowsThreadsRowOpensThreadAndLikeCountsOnce() throws Exception {
        // The home tab's app grid (the server's apps) offers the forum.
        loadConfig();
        MainTabActivity home = show(MainTabActivity.class, new Intent(app(), MainTabActivity.class));
        // A one-element array lets the lambda below keep the grid it found, since a lambda can
        // capture only effectively final locals.
        RecyclerView[] grid = new RecyclerView[1];
        // The grid is awaited until it exists, has an adapter and holds at least one item, because
        // its entries arrive asynchronously.
        waitUntil("the app grid", () -> (grid[0] = home.findViewById(R.id.rv_apps)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() > 0);
        // Position 8 of the grid is taken as the forum's entry, and the next line confirms it by
        // its label.
        View forum = row(grid[0], 8);
        assertEquals("晒吧", allText(forum).trim());
        forum.performClick();
        // waitStarted returns the intent the click started, and show builds that activity so its
        // fragment can be inspected.
        BaseFragmentLoadActivity activity = show(BaseFragmentLoadActivity.class, waitStarted(BaseFragmentLoadActivity.class));
        // The first fragment in the manager is taken as the forum's, which the next line asserts.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof ShaiBarNobbsMainFragment);
        // The pull-to-refresh wrapper holds the RecyclerView, which is reached through
        // getRefreshableView.
        RecyclerView list = ((com.synero.module.pulltorefresh.PullToRefreshRecycleView)
                fragment.getView().findViewById(R.id.threadListRecycleView)).getRefreshableView();
        waitUntil("threads", () -> list.getAdapter().getItemCount() == 3);

        // The top thread first, then the newest.
        View first = row(list, 0);
        assertEquals("测试用户", text(first, R.id.tvName));
        assertEquals("周末去公园看花，春天真的来了", text(first, R.id.text_title_b));
        assertEquals("#春天来了#", text(first, R.id.text_title_a));
        // Before this test likes it, the top thread shows 1 like and 3 replies, both counts taken
        // from the server.
        assertEquals("1", text(first, R.id.tvLike));
        assertEquals("3", text(first, R.id.tvReply));
        // A reply's text appears inside the row but has no id checked here, so the row's whole
        // text is searched.
        assertTrue(allText(first).contains("在哪个公园？"));
        assertEquals("有人一起去爬山吗？", text(row(list, 1), R.id.text_title_b));
        assertEquals("今天做了红烧肉", text(row(list, 2), R.id.text_title_b));

        // The composer gets the circles and topics the list keeps.
        waitUntil("categories", () -> com.synero.module.framework.utils.PreferenceUtil
                .getString(app(), "shaibar_topics").contains("春天来了"));
        // REWARD_CONFIG is a static field, so it lives for the whole process rather than one
        // screen. It is checked after the categories wait and must be 1.
        assertEquals(1, ShaiBarNobbsMainFragment.REWARD_CONFIG);

        // A row opens its thread.
        row(list, 0).findViewById(R.id.llMain).performClick();
        // The thread screen receives the thread's id as the "id" string extra. Thread 1 is the top
        // row.
        Intent detail = nextStarted(ShaiBarTieZiDetailActivity.class);
        assertEquals("1", detail.getStringExtra("id"));

        // The like reaches the server once and the row shows it.
        View row = row(list, 0);
        row.findViewById(R.id.llLike).performClick();
        // The server's likes for thread 1 go from one to two, and the row's count follows from 1
        // to 2.
        waitUntil("liked", () -> thread(server, "1").getAsJsonArray("likes").size() == 2);
        waitUntil("shown", () -> "2".equals(text(row, R.id.tvLike)));
        // A second tap must not reach the server. The app refuses it with a toast, and the
        // server's count stays at 2.
        row.findViewById(R.id.llLike).performClick();
        waitUntil("refused", () -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, thread(server, "1").getAsJsonArray("likes").size());
    }

    @Test
    public void meShowsMyThreadsAndRepliesAfterLogin() throws Exception {
        // Logged out, "me" asks for the login first.
        logout();
        // With no session, the act=me route starts LoginActivity instead of the page.
        Dispatcher.dispatch("native://41300/?act=me", app());
        nextStarted(com.synero.module.personal.activity.LoginActivity.class);

        login();
        Dispatcher.dispatch("native://41300/?act=me", app());
        // startNext checks the class of the started activity and builds it from that intent.
        BaseFragmentLoadActivity activity = startNext(BaseFragmentLoadActivity.class);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = ((com.synero.module.pulltorefresh.PullToRefreshRecycleView)
                fragment.getView().findViewById(R.id.meListRecycleView)).getRefreshableView();
        // User 1 wrote threads 1 (on top) and 3.
        waitUntil("my threads", () -> list.getAdapter().getItemCount() == 2);
        // Row 1 is thread 3, because thread 1 stays on top at row 0.
        assertEquals("有人一起去爬山吗？", text(row(list, 1), R.id.text_title_b));

        // The replies tab reuses the same RecyclerView, so its count drops from 2 to 1 once the
        // replies arrive.
        fragment.getView().findViewById(R.id.tv_tab_replies).performClick();
        waitUntil("my replies", () -> list.getAdapter().getItemCount() == 1);
        View reply = row(list, 0);
        // A reply row shows the reply, the comment it answers and the replier's name.
        assertEquals("谢谢", text(reply, R.id.tv_reply_content));
        assertEquals("真好看", text(reply, R.id.tv_old_comment));
        assertEquals("测试用户", text(reply, R.id.tv_user_name));
    }
}
