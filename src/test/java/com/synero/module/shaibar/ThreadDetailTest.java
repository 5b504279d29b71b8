/*
 * Opens thread 1 under Robolectric against a stub server and checks what the main post, the
 * comment floors and their replies show, then what a like and a reply do on the server and on
 * screen. setUp gives each test a fresh server and a login; tearDown closes the open screens, logs
 * out and stops the server. open shows the thread from an intent with id 1 and waits for its three
 * rows: the main post at 0, floors at 1 and 2. The like test reads the device's record of liked
 * comments through ShaiBarDBUtil, and that record has to outlast closing and reopening the page.
 */
package com.synero.module.shaibar;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.login;
import static com.synero.module.TestSupport.text;
import static com.synero.module.shaibar.ForumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.database.ShaiBarDBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The thread page shows the main post, the comment floors and their replies; a comment
 * like is stored on the device, reaches the server once, and the floor shows it liked again when
 * the page is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadDetailTest {
    /**
     * Its data is read after a tap to check what reached the server, for example thread 1's posts
     * and a comment's likes.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
    }

    @After
    public void tearDown() {
        closeAll();
        logout();
        server.stop();
    }

    /**
     * Returns the list rather than the activity; the reply test gets the activity back from the
     * list's context.
     */
    private RecyclerView open() throws Exception {
        Intent intent = new Intent(app(), ShaiBarTieZiDetailActivity.class).putExtra("id", "1");
        ShaiBarTieZiDetailActivity activity = show(ShaiBarTieZiDetailActivity.class, intent);
        RecyclerView list = ((PullToRefreshRecycleView) activity.findViewById(R.id.detailRecycleView)).getRefreshableView();
        // The rows arrive after the server replies, so the count is awaited instead of asserted.
        waitUntil("detail", () -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    @Test
    public void mainPostFloorsRepliesAndACommentLikeStoredOnce() throws Exception {
        RecyclerView list = open();

        View post = row(list, 0);
        assertEquals("测试用户", text(post, R.id.tvName));
        assertEquals("周末去公园看花，春天真的来了", text(post, R.id.text_title_b));
        assertEquals("已收到，感谢分享", text(post, R.id.tvDealContent));
        assertEquals(View.VISIBLE, post.findViewById(R.id.llOneImage).getVisibility());

        View floor = row(list, 1);
        assertEquals("未验证手机用户", text(floor, R.id.tvName));
        assertEquals("真好看", text(floor, R.id.text_title_b));
        // Each floor holds its own nested reply list, separate from the thread's list.
        RecyclerView replies = ((PullToRefreshRecycleView) floor.findViewById(R.id.replyListRecycleView)).getRefreshableView();
        assertEquals(1, replies.getAdapter().getItemCount());
        String floorText = allText(row(replies, 0));
        // floorText doubles as the failure message, so a failed match shows the whole row's text.
        assertTrue(floorText, floorText.contains("测试用户 回复 未验证手机用户 : 谢谢"));
        assertEquals("在哪个公园？", text(row(list, 2), R.id.text_title_b));

        // Liking comment 1: sent, stored locally, shown.
        ShaiBarDBUtil db = new ShaiBarDBUtil(app());
        // Before the tap there is no local record for comment 1, so the record waited for below
        // comes from the tap.
        assertFalse(db.findByComent_id("1"));
        View floor1 = row(list, 1);
        floor1.findViewById(R.id.llLike).performClick();
        waitUntil("stored", () -> db.findByComent_id("1"));
        assertEquals("1", text(floor1, R.id.tvLikes));
        // Comment 1 is the first entry of thread 1's posts, and its likes array should hold
        // exactly one entry.
        JsonObject comment = thread(server, "1").getAsJsonArray("posts").get(0).getAsJsonObject();
        assertEquals(1, comment.getAsJsonArray("likes").size());

        // A second tap is refused by the server: still one like, one stored row.
        floor1.findViewById(R.id.llLike).performClick();
        // The second tap is refused by the server with a toast; the server's like count and the
        // floor's count both stay at 1.
        waitUntil("refused", () -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, comment.getAsJsonArray("likes").size());
        assertEquals("1", text(floor1, R.id.tvLikes));

        // Opened again, the floor is liked from the device's record; the other is not.
        closeAll();
        RecyclerView again = open();
        ImageView liked = row(again, 1).findViewById(R.id.ivLike);
        ImageView notLiked = row(again, 2).findViewById(R.id.ivLike);
        // The liked floor's count is drawn in colorLike and the other in CommonGray; the icons are
        // only checked to be set, not compared.
        assertEquals(app().getResources().getColor(R.color.colorLike),
                ((android.widget.TextView) row(again, 1).findViewById(R.id.tvLikes)).getCurrentTextColor());
        assertEquals(app().getResources().getColor(R.color.CommonGray),
                ((android.widget.TextView) row(again, 2).findViewById(R.id.tvLikes)).getCurrentTextColor());
        assertTrue(liked.getDrawable() != null && notLiked.getDrawable() != null);
    }

    @Test
    public void aReplyInAFloorReachesTheServerTheThreadAndTheTopicPage() throws Exception {
        // The topic page of thread 1 is open underneath.
        com.synero.module.shaibar.activity.ShaiBarTopicListActivity topic = show(
                com.synero.module.shaibar.activity.ShaiBarTopicListActivity.class,
                new Intent(app(), com.synero.module.shaibar.activity.ShaiBarTopicListActivity.class)
                        .putExtra("topic_Id", "1").putExtra("topic_Name", "春天来了"));
        RecyclerView topicList = ((PullToRefreshRecycleView) topic.findViewById(R.id.topicListRecycleView)).getRefreshableView();
        // Thread 1 is the topic's first row and shows 3 comments before the reply.
        waitUntil("topic threads", () -> topicList.getAdapter().getItemCount() == 2);
        assertEquals("3", text(row(topicList, 0), R.id.tvReply));

        RecyclerView list = open();
        // Tapping reply on floor 2 aims the input at that floor's author, which shows up as the
        // input's hint.
        row(list, 2).findViewById(R.id.llRely).performClick();
        ShaiBarTieZiDetailActivity activity = (ShaiBarTieZiDetailActivity) list.getContext();
        android.widget.EditText input = activity.findViewById(R.id.et_reply);
        waitUntil("reply target", () -> "回复 未验证手机用户".equals(String.valueOf(input.getHint())));
        input.setText("人民公园");
        activity.findViewById(R.id.btn_send).performClick();

        // Thread 1's posts grow from 3 to 4; the new post is checked for pid "3", to_uid "2" and
        // uid "1".
        waitUntil("stored", () -> thread(server, "1").getAsJsonArray("posts").size() == 4);
        JsonObject reply = thread(server, "1").getAsJsonArray("posts").get(3).getAsJsonObject();
        assertEquals("3", reply.get("pid").getAsString());
        assertEquals("2", reply.get("to_uid").getAsString());
        assertEquals("1", reply.get("uid").getAsString());
        // row can throw InterruptedException, so the lambda catches it and returns false, leaving
        // waitUntil to try again.
        waitUntil("shown in the floor", () -> {
            try {
                RecyclerView replies = ((PullToRefreshRecycleView) row(list, 2).findViewById(R.id.replyListRecycleView)).getRefreshableView();
                return replies.getAdapter().getItemCount() == 1 && allText(row(replies, 0)).contains("人民公园");
            } catch (InterruptedException e) {
                return false;
            }
        });
        // Bound again after the reload, the floor's reply list still has one divider.
        assertEquals(1, ((PullToRefreshRecycleView) row(list, 2).findViewById(R.id.replyListRecycleView)).getRefreshableView().getItemDecorationCount());
        // The topic page counts the new comment and shows it first in the row's preview.
        waitUntil("topic page updated", () -> {
            try {
                return "4".equals(text(row(topicList, 0), R.id.tvReply));
            } catch (InterruptedException e) {
                return false;
            }
        });
        assertTrue(allText(row(topicList, 0)).contains("人民公园"));
    }
}
