package com.synero.module.live;

import static com.synero.module.media.MediaTestSupport.clickRow;
import static com.synero.module.media.MediaTestSupport.nextStarted;
import static com.synero.module.media.MediaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.dianbo.activity.LiveDetailActivity;
import com.synero.module.live.activity.LiveEpisodeDetailActivity;
import com.synero.module.live.api.LiveApi;
import com.synero.module.live.bean.BoutiqueBean;
import com.synero.module.live.constant.LiveHostConstant;
import com.synero.module.media.MediaTestSupport;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.RetrofitFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Job 3: a boutique column's episodes (the column as LiveApi.getBoutiqueList gives it). The list
 * shows them, and a tap dispatches the VOD detail of the episode's category.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEpisodeDetailActivityTest {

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
    public void episodesShowAndATapOpensTheVodDetail() throws Exception {
        BoutiqueBean column = RetrofitFactory.getRetrofitProxy(LiveHostConstant.Live_Host, LiveApi.class, false)
                .getBoutiqueList("410900", "1", "1").blockingFirst().getData().items.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEpisodeDetailActivity.class)
                .putExtra("dianBoItem", column);
        LiveEpisodeDetailActivity activity = Robolectric.buildActivity(LiveEpisodeDetailActivity.class, intent).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) activity.findViewById(R.id.detailListRecycleView)).getRefreshableView();

        assertEquals(2, list.getAdapter().getItemCount());
        clickRow(list, 1);
        waitUntil("rows bound", () -> list.findViewHolderForAdapterPosition(1) != null);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTitle);
        assertEquals(column.getItems().get(1).getName(), title.getText().toString());

        Intent detail = nextStarted();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(column.getItems().get(1).getPid(), detail.getStringExtra("id"));
    }
}
