package com.synero.module.information;

import static com.synero.module.TestSupport.waitUntil;
import static com.synero.module.information.NewsTestSupport.find;
import static com.synero.module.information.NewsTestSupport.host;
import static com.synero.module.information.NewsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

    /** Job 3: ads, apps and news together; card rows by type; a failed refresh only says so. */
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
