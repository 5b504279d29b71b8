package com.synero.module.information;

import static com.synero.module.TestSupport.waitUntil;
import static com.synero.module.information.NewsTestSupport.find;
import static com.synero.module.information.NewsTestSupport.host;
import static com.synero.module.information.NewsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synero.module.TestSupport;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.information.fragment.IFNewsFlowFragment;
import com.synero.module.information.model.AppInfoPageBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The recommend feed (IFNewsFlowFragment, the home tab).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFlowTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = NewsTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int apps(NewsAndCardBean head) {
        int count = 0;
        if (head.modulesPage != null) {
            for (AppInfoPageBean page : head.modulesPage) {
                count += page.list.size();
            }
        } else if (head.modules != null) {
            count = head.modules.size();
        }
        return count;
    }

    /** The tag of the first item of a columns card row. */
    private static TextView tag(View columns) {
        RecyclerView items = ((PullToRefreshRecycleView) columns.findViewById(R.id.ptr_View_4)).getRefreshableView();
        return row(items, 0).findViewById(R.id.tv_tag_right);
    }

    /** Ads, apps and news together; card rows by type; a failed refresh only says so. */
    @Test
    public void feedJoinsAdsAppsAndNewsRendersCardsAndKeepsItOnFailure() throws Exception {
        ActivityController<BaseFragmentLoadActivity> c = host(IFMainFragment.newInstance());
        NewsHomeTest.openHome(c);
        IFNewsFlowFragment flow = find(c.get().getSupportFragmentManager(), IFNewsFlowFragment.class);
        assertNotNull(flow);
        RecyclerView list = ((PullToRefreshRecycleView) flow.getContentView()).getRefreshableView();
        IFRecycleAdapter adapter = (IFRecycleAdapter) list.getAdapter();
        waitUntil("the feed", () -> adapter.size() > 1);

        // Head row: banner 1001, the ad over the apps 1005, the 13 apps; the 1009 ad after two items.
        NewsAndCardBean head = adapter.get(0);
        assertEquals(4, head.newsOrcardOrAdType);
        assertEquals(1001, head.ads.position);
        assertEquals(1005, head.adsTopApp.position);
        assertEquals(13, apps(head));
        assertEquals(100, adapter.get(3).newsOrcardOrAdType);
        assertEquals(1009, adapter.get(3).ads9.position);
        // 20 feed items of the first page, the head row and the middle ad.
        assertEquals(22, adapter.size());

        // Card rows: type 1 shows its grid, type 3 its list, type 4 its columns.
        assertEquals(2, adapter.get(5).newsOrcardOrAdType);
        View grid = row(list, 5);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.ptr_View_1).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.ptr_View_3).getVisibility());
        View vertical = row(list, 11);
        assertEquals("3", adapter.get(11).cardBean.getType());
        assertEquals(View.VISIBLE, vertical.findViewById(R.id.ptr_View_3).getVisibility());
        View columns = row(list, 12);
        assertEquals("4", adapter.get(12).cardBean.getType());
        assertEquals(View.VISIBLE, columns.findViewById(R.id.ptr_View_4).getVisibility());
        assertEquals("203", adapter.get(12).cardBean.getItems().get(0).show_type);

        // The columns card in 16:9 (sub_style 1), its first item untagged. On a pull to refresh the
        // rows the list shows change only on the main thread, when its turn comes.
        JsonObject card = server.data.object("news").getAsJsonArray("flow").get(10).getAsJsonObject();
        card.addProperty("card_sub_style", "1");
        NewsAndCardBean shown = adapter.get(1);
        flow.viewRefresh();
        Thread.sleep(1500);
        assertSame(shown, adapter.get(1));
        waitUntil("the refreshed feed", () -> adapter.get(1) != shown);
        assertEquals(22, adapter.size());
        assertEquals(View.GONE, tag(row(list, 12)).getVisibility());
        // Refreshed with a tag on that item, the reused item row shows it (the card row is the only
        // one on screen, so it gets its own holder back).
        card.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("tag", "独家");
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(12, 0);
        TestSupport.idleMainLooper();
        NewsAndCardBean before = adapter.get(1);
        flow.viewRefresh();
        waitUntil("the feed again", () -> adapter.get(1) != before);
        assertEquals(View.VISIBLE, tag(row(list, 12)).getVisibility());
        assertEquals("独家", tag(row(list, 12)).getText().toString());

        // A failed refresh (the feed request fails on the server) shows the error and leaves the
        // rows as they were.
        server.data.object("news").addProperty("flow", "broken");
        ShadowToast.reset();
        flow.viewRefresh();
        waitUntil("the error toast", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("HTTP 500 Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertEquals(22, adapter.size());
        assertEquals(1001, adapter.get(0).ads.position);
        NewsHomeTest.close(c);
    }
}
