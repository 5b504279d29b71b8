package com.synero.module.shaibar;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.login;
import static com.synero.module.TestSupport.nextStarted;
import static com.synero.module.TestSupport.text;
import static com.synero.module.shaibar.ForumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.activity.ShaiBarTopicListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The topic page (native://41300/?act=topic&id=..) shows the topic's header and its
 * threads page by page; its release button opens the composer for that topic when logged in,
 * the login screen otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPageTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // 24 more threads in topic 2 ("家常菜"), so it has 25: two pages of 20.
        JsonArray threads = threads(server);
        for (int i = 0; i < 24; i++) {
            JsonObject t = thread(server, "2").deepCopy();
            t.addProperty("id", String.valueOf(100 + i));
            t.addProperty("uid", "1");
            t.addProperty("content", "第" + i + "道菜");
            threads.add(t);
        }
    }

    @After
    public void tearDown() {
        closeAll();
        logout();
        server.stop();
    }

    @Test
    public void headerThreadsPagedAndReleaseOpensComposerForTheTopic() throws Exception {
        Dispatcher.dispatch("native://41300/?act=topic&id=2&title=家常菜", app());
        ShaiBarTopicListActivity activity = startNext(ShaiBarTopicListActivity.class);
        RecyclerView list = ((PullToRefreshRecycleView) activity.findViewById(R.id.topicListRecycleView)).getRefreshableView();
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("家常菜", text(activity.getWindow().getDecorView(), R.id.tvTags));
        assertEquals("参与讨论2人", text(activity.getWindow().getDecorView(), R.id.tvNum));
        assertEquals("第23道菜", text(row(list, 0), R.id.text_title_b));

        // Reaching the last row loads page 2, which is the last.
        scrollToEnd(list);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 25);
        assertEquals("今天做了红烧肉", text(row(list, 24), R.id.text_title_b));

        // Logged out, the release button asks for the login instead.
        shadowOf(app()).clearNextStartedActivities();
        activity.findViewById(R.id.releaseBtn).performClick();
        nextStarted(com.synero.module.personal.activity.LoginActivity.class);

        // Logged in, it opens the composer for this topic.
        login();
        activity.findViewById(R.id.releaseBtn).performClick();
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShaiBarFaTieActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals("2", composer.getStringExtra("fromtype"));
        assertEquals("2", composer.getStringExtra("topic_Id"));
        assertEquals("家常菜", composer.getStringExtra("topic_Name"));
        ShaiBarFaTieActivity fatie = show(ShaiBarFaTieActivity.class, composer);
        assertEquals("#家常菜#", text(fatie.getWindow().getDecorView(), R.id.tv_topic));
    }
}
