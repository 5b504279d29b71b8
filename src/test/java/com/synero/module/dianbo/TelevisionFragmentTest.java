package com.synero.module.dianbo;

import static com.synero.module.media.MediaTestSupport.nextStarted;
import static com.synero.module.media.MediaTestSupport.startNext;
import static com.synero.module.media.MediaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.dianbo.activity.LiveDetailActivity;
import com.synero.module.dianbo.fragment.TelevisionFragment;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.media.MediaTestSupport;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The VOD category list from native://dianbo/?act=lmdbindex. It pages through the server's
 * 21 video categories (20 a page, one grid row per page), and a tap opens the category's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TelevisionFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pagesThroughCategoriesAndATapOpensTheDetail() throws Exception {
        Dispatcher.dispatch("native://dianbo/?act=lmdbindex", null);
        BaseFragmentLoadActivity activity = startNext(BaseFragmentLoadActivity.class);
        // Casting get(0) assumes the activity holds this one fragment first in its manager.
        TelevisionFragment fragment = (TelevisionFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = ((PullToRefreshRecycleView) activity.findViewById(R.id.rvData)).getRefreshableView();

        // Loading runs off the test's call, so each step polls the adapter count instead of
        // asserting at once.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 1);
        fragment.viewLoadMore();
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 2);
        fragment.viewLoadMore();
        // The count is already 2 here, so waitUntil alone would pass at once; the pause gives a
        // wrongly loaded third page time to show up before the check.
        Thread.sleep(300);
        waitUntil("no page 3", () -> list.getAdapter().getItemCount() == 2);

        // A view holder exists only once the list has laid out position 0, so the test waits for
        // it before reaching into the row.
        waitUntil("rows bound", () -> list.findViewHolderForAdapterPosition(0) != null);
        GridView grid = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivGridView);
        // Twenty cells on the first page leaves one of the 21 categories for the second.
        assertEquals(20, grid.getAdapter().getCount());
        // A cell built with a null convertView comes straight from the grid's adapter, outside the
        // grid's own layout, so it can be clicked without a laid-out grid.
        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("纪录片", ((TextView) cell.findViewById(R.id.tvName)).getText().toString());
        cell.findViewById(R.id.llMain).performClick();
        Intent detail = nextStarted();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a string extra, not a number.
        assertEquals("1", detail.getStringExtra("id"));

        // A refresh that finds no categories leaves no rows on screen.
        com.google.gson.JsonArray categories = server.data.object("media").getAsJsonArray("categories");
        while (categories.size() > 0) categories.remove(0);
        // The array was emptied in place, so the server answers this refresh with no categories.
        fragment.viewRefresh();
        // This waits on the views on screen, not the adapter count.
        waitUntil("the rows gone", () -> list.getChildCount() == 0);
    }
}
