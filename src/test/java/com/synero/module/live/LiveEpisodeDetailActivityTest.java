/*
 * Hosts the live tab fragment full screen through LoadFragmentUtil and BaseFragmentLoadActivity.
 * It then follows the boutique collection from its list row to the episode list and on to the VOD
 * detail. Expectations come from the first boutique entry's items in the server's media data: the
 * first item is the big program, the rest fill the grid, and all of them are listed on the episode
 * page. Each step relies on the activity started by the step before, so the order of clicks
 * matters.
 */
package com.synero.module.live;

import static com.synero.module.TestSupport.layoutOnPhoneScreen;
import static com.synero.module.media.MediaTestSupport.clickRow;
import static com.synero.module.media.MediaTestSupport.nextStarted;
import static com.synero.module.media.MediaTestSupport.startNext;
import static com.synero.module.media.MediaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.synero.module.dianbo.activity.LiveDetailActivity;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.live.activity.LiveEpisodeDetailActivity;
import com.synero.module.mainapp.fragment.LiveTabFragment;
import com.synero.module.media.MediaTestSupport;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The live tab's boutique collection (name, big program, grid); its "more" opens the
 * episodes, and a tap on one dispatches the VOD detail of the episode's category.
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
    public void collectionShowsAndMoreOpensTheEpisodesThenTheVodDetail() throws Exception {
        // The first boutique collection's items, used for the expected names and ids throughout.
        JsonArray episodes = server.data.object("media").getAsJsonArray("boutique").get(0).getAsJsonObject().getAsJsonArray("items");
        // Registers the fragment under the tag that BaseFragmentLoadActivity reads from its
        // fragmentTAG extra.
        LoadFragmentUtil.getInstance().addFragmentByTag("liveTab", LiveTabFragment.newInstance());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentLoadActivity.class)
                .putExtra("fragmentTAG", "liveTab");
        BaseFragmentLoadActivity tab = Robolectric.buildActivity(BaseFragmentLoadActivity.class, intent).setup().get();
        RecyclerView live = ((PullToRefreshRecycleView) tab.findViewById(R.id.liveListRecycleView)).getRefreshableView();

        // The collection's row follows the player and the channels.
        waitUntil("the collection", () -> {
            layoutOnPhoneScreen(live);
            return live.findViewHolderForAdapterPosition(2) != null;
        });
        // Position 2 is the collection row, after the rows at positions 0 and 1.
        View row = live.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("精品栏目", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(episodes.get(0).getAsJsonObject().get("name").getAsString(),
                ((TextView) row.findViewById(R.id.tvBigProgram)).getText().toString());
        // The grid holds every item but the first; for example, 5 items give one big program and 4
        // grid cells.
        assertEquals(episodes.size() - 1, ((GridView) row.findViewById(R.id.ivGridView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvMore).getVisibility());
        row.findViewById(R.id.tvMore).performClick();

        // The more button starts the episode activity, and startNext builds it from that started
        // intent.
        LiveEpisodeDetailActivity activity = startNext(LiveEpisodeDetailActivity.class);
        RecyclerView list = ((PullToRefreshRecycleView) activity.findViewById(R.id.detailListRecycleView)).getRefreshableView();
        // The episode list shows every item, the first one included.
        assertEquals(episodes.size(), list.getAdapter().getItemCount());
        clickRow(list, 1);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTitle);
        assertEquals(episodes.get(1).getAsJsonObject().get("name").getAsString(), title.getText().toString());

        // The tap starts LiveDetailActivity with the second item's pid as its id extra.
        Intent detail = nextStarted();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(episodes.get(1).getAsJsonObject().get("pid").getAsString(), detail.getStringExtra("id"));
    }
}
