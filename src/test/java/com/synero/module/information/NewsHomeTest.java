package com.synero.module.information;

import static com.synero.module.TestSupport.waitUntil;
import static com.synero.module.information.NewsTestSupport.find;
import static com.synero.module.information.NewsTestSupport.host;
import static com.synero.module.information.NewsTestSupport.record;
import static com.synero.module.information.NewsTestSupport.row;
import static com.synero.module.information.NewsTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.information.fragment.IFRecycleViewFragment;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

/**
 * The news home (IFMainFragment) and a channel's list (IFRecycleViewFragment) against the
 * stand-in server's "news" data.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = NewsTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static List<String> titles(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            CharSequence text = tabs.getTabAt(i).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        return out;
    }

    static TabLayout openHome(ActivityController<BaseFragmentLoadActivity> c) throws InterruptedException {
        TabLayout tabs = c.get().findViewById(R.id.tabLayout);
        waitUntil("the channel tabs", () -> tabs.getTabCount() > 1);
        return tabs;
    }

    static void close(ActivityController<?> c) {
        c.pause().stop().destroy();
    }

    /** The server's channels (home first), the user's saved order, the saved channels when offline. */
    @Test
    public void homeShowsServerChannelsThenSavedOrderThenSavedOnFailure() throws Exception {
        ActivityController<BaseFragmentLoadActivity> c = host(IFMainFragment.newInstance());
        assertEquals(Arrays.asList("推荐", "本地", "时政", "区县", "图集"), titles(openHome(c)));
        close(c);

        // The user reordered the subscribed channels (as the channel editor saves them).
        ArrayList<CategoryBean> subscribe = JSONUtils.fromJson(PreferenceUtil.getString(TestSupport.app(), "Subscribe_CategoryBean1"),
                new TypeToken<ArrayList<CategoryBean>>() {
                }.getType());
        Collections.reverse(subscribe);
        PreferenceUtil.putString(TestSupport.app(), "Subscribe_CategoryBean1", JSONUtils.toJson(subscribe));
        PreferenceUtil.putBoolean(TestSupport.app(), "user_to_sort1", true);
        c = host(IFMainFragment.newInstance());
        assertEquals(Arrays.asList("推荐", "本地", "图集", "区县", "时政"), titles(openHome(c)));
        close(c);

        // The request fails (the server errs): the tabs come back from the saved channels.
        server.data.object("news").addProperty("categories", "broken");
        c = host(IFMainFragment.newInstance());
        assertEquals(Arrays.asList("推荐", "本地", "图集", "区县", "时政"), titles(openHome(c)));
        close(c);
    }

    /**
     * The first page with the header ads and the slot-5 ad, the next page, a tap dispatching
     * the row's link (the header takes none), and native://news/?act=index&channel=X switching the
     * tab, still after a second news home has come and gone.
     */
    @Test
    public void channelListPagesAdsTapsAndIndexSwitch() throws Exception {
        List<HashMap<String, String>> web = record("web");
        // One more channel, of an open type the home has no page kind for.
        JsonArray channels = server.data.object("news").getAsJsonObject("categories").getAsJsonObject("1").getAsJsonArray("items");
        JsonObject other = channels.get(1).getAsJsonObject().deepCopy();
        other.addProperty("id", "17");
        other.addProperty("title", "活动");
        other.addProperty("open_type", "5");
        channels.add(other);
        ActivityController<BaseFragmentLoadActivity> c = host(IFMainFragment.newInstance());
        TabLayout tabs = openHome(c);
        assertEquals(Arrays.asList("推荐", "本地", "时政", "区县", "图集", "活动"), titles(tabs));

        IFRecycleViewFragment local = NewsTestSupport.channelPage(c.get().getSupportFragmentManager(), "11");
        assertNotNull(local);
        RecyclerView list = ((PullToRefreshRecycleView) local.getContentView()).getRefreshableView();
        IFRecycleAdapter adapter = (IFRecycleAdapter) list.getAdapter();
        // Header + 20 news + the slot-5 ad row at index 6.
        waitUntil("page 1 and the ads", () -> adapter.size() == 22 && adapter.get(0).ads != null);
        assertEquals(3, adapter.get(0).newsOrcardOrAdType);
        assertEquals(2001, adapter.get(0).ads.position);
        assertEquals(2005, adapter.get(6).ads5.position);
        assertEquals("本地新闻第1条", adapter.get(1).newsBean.title);

        tabs.getTabAt(1).select();
        local.viewLoadMore();
        waitUntil("page 2", () -> adapter.size() == 32);
        assertEquals("本地新闻第30条", adapter.get(31).newsBean.title);

        row(list, 0).performClick();
        assertTrue(web.isEmpty());
        row(list, 1).performClick();
        assertEquals(1, web.size());
        assertTrue(web.get(0).get("url").endsWith("news/1"));

        // A pull to refresh whose news page comes back before its ads: the slot-5 ad shows once.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            local.viewRefresh();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        TestSupport.idleMainLooper();
        assertEquals(22, adapter.size());
        assertEquals(2005, adapter.get(6).ads5.position);
        assertEquals(1, adapter.get(7).newsOrcardOrAdType);

        // A second news home opens and closes; the first still follows the index link.
        Dispatcher.dispatch("native://news/?act=openchannel&pid=20", c.get());
        ActivityController<BaseFragmentLoadActivity> second = startNext(BaseFragmentLoadActivity.class);
        openHome(second);
        close(second);

        Dispatcher.dispatch("native://news/?act=index&channel=12", c.get());
        waitUntil("the 时政 tab", () -> tabs.getSelectedTabPosition() == 2);
        // The other channel's tab (the last) opens a blank page; 图集 keeps its own page.
        tabs.getTabAt(5).select();
        TestSupport.idleMainLooper();
        assertNotNull(NewsTestSupport.channelPage(c.get().getSupportFragmentManager(), "14"));
        close(c);
    }
}
