/*
 * Robolectric tests for the logged-in user's collection and comment screens. setUp starts a
 * StubServer and logs in, and tearDown stops the server. Each test dispatches a news route, takes
 * the activity that route starts through startNext, and reaches the adapter behind its
 * PullToRefreshRecycleView. It waits until the server's rows have loaded, then checks titles or
 * contents and what a close or a tap does.
 */
package com.synero.module.information;

import static com.synero.module.TestSupport.waitUntil;
import static com.synero.module.information.NewsTestSupport.find;
import static com.synero.module.information.NewsTestSupport.login;
import static com.synero.module.information.NewsTestSupport.row;
import static com.synero.module.information.NewsTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.activity.IFAlbumActivity;
import com.synero.module.information.activity.IFCollectActivity;
import com.synero.module.information.activity.IFCommentActivity;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.fragment.IFCommentMyFragment;
import com.synero.module.information.fragment.IFCommentRecieveFragment;
import com.synero.module.information.model.CommentMyBean;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The logged-in user's news pages: collections (IFCollectActivity) and comments
 * (IFCommentActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class CollectCommentTest {
    /**
     * A new server for each test, started in setUp and stopped in tearDown, so no data carries
     * over between tests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = NewsTestSupport.startServer();
        // Login runs after the server has started, so each test begins as a logged-in user.
        login();
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next test's setUp start a fresh one.
        server.stop();
    }

    /** The collected news, and the ad that stays away once closed. */
    @Test
    public void collectionsListAndTheClosedAdStaysClosed() throws Exception {
        Dispatcher.dispatch("native://news/?act=information", TestSupport.app());
        ActivityController<IFCollectActivity> c = startNext(IFCollectActivity.class);
        RecyclerView list = ((PullToRefreshRecycleView) c.get().findViewById(R.id.ptr_View)).getRefreshableView();
        IFRecycleAdapter adapter = (IFRecycleAdapter) list.getAdapter();
        // Loading is asynchronous, so the test polls until all three collected items are in the
        // adapter before reading them.
        waitUntil("the collections", () -> adapter.size() == 3);
        assertEquals("时政要闻第1条", adapter.get(0).newsBean.title);
        assertEquals("本地新闻第1条", adapter.get(2).newsBean.title);

        // The ad view also appears only after loading, so its visibility is awaited rather than
        // read at once.
        View ad = c.get().findViewById(R.id.adv_layout);
        waitUntil("the ad", () -> ad.getVisibility() == View.VISIBLE);
        c.get().findViewById(R.id.iv_adv_xx).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        // Closing the ad stores true under "news_collect_ad"; the second launch below depends on
        // this preference.
        assertTrue(PreferenceUtil.getBoolean(c.get(), "news_collect_ad"));
        // The first activity is destroyed so that the next dispatch builds a new one, which must
        // read the stored flag rather than keep its in-memory state.
        c.pause().stop().destroy();

        Dispatcher.dispatch("native://news/?act=collect", TestSupport.app());
        c = startNext(IFCollectActivity.class);
        RecyclerView again = ((PullToRefreshRecycleView) c.get().findViewById(R.id.ptr_View)).getRefreshableView();
        // This waits on the adapter's item count, at least three, rather than an exact size.
        waitUntil("the collections again", () -> again.getAdapter().getItemCount() >= 3);
        // The ad stays GONE on the new activity because the preference from the first visit is
        // still set.
        assertEquals(View.GONE, c.get().findViewById(R.id.adv_layout).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static LoadMoreRecycleAdapter<CommentMyBean> comments(View content) {
        // Casts without a check: the content view must be a PullToRefreshRecycleView whose adapter
        // is a LoadMoreRecycleAdapter, otherwise a ClassCastException is thrown.
        return (LoadMoreRecycleAdapter<CommentMyBean>) ((PullToRefreshRecycleView) content).getRefreshableView().getAdapter();
    }

    /** Received and sent comments of the user; a tap opens what the comment is on. */
    @Test
    public void receivedAndSentCommentsAndTapDispatches() throws Exception {
        Dispatcher.dispatch("native://news/?act=comment", TestSupport.app());
        ActivityController<IFCommentActivity> c = startNext(IFCommentActivity.class);
        // Both comment fragments are looked up in the same activity's fragment manager, so both
        // lists load side by side.
        IFCommentRecieveFragment received = find(c.get().getSupportFragmentManager(), IFCommentRecieveFragment.class);
        IFCommentMyFragment mine = find(c.get().getSupportFragmentManager(), IFCommentMyFragment.class);
        assertNotNull(received);
        assertNotNull(mine);
        LoadMoreRecycleAdapter<CommentMyBean> receivedList = comments(received.getContentView());
        LoadMoreRecycleAdapter<CommentMyBean> myList = comments(mine.getContentView());
        // One wait covers both lists: two received comments and three sent ones.
        waitUntil("both lists", () -> receivedList.size() == 2 && myList.size() == 3);
        assertEquals("回复测试用户：我也期待", receivedList.get(0).content);
        assertEquals("图片很美", myList.get(0).content);

        RecyclerView rows = ((PullToRefreshRecycleView) mine.getContentView()).getRefreshableView();
        // The first sent comment is on an album, so tapping its row is expected to start
        // IFAlbumActivity, which startNext then takes up.
        row(rows, 0).performClick();
        startNext(IFAlbumActivity.class);
    }
}
