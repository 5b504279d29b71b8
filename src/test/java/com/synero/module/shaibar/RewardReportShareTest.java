/*
 * Drives thread 1's page and the reward, report, share and image viewer routes under Robolectric
 * against a stub server, then checks both the screens and what the server stored. setUp starts a
 * fresh server, logs in and sets the reward switch; tearDown closes the open screens, logs out and
 * stops the server. mainPost opens the thread and keeps the activity in the detail field, which
 * the share test later uses as the context for its routes. credit reads a balance straight from
 * the server's data so a test can compare it before and after a gift.
 */
package com.synero.module.shaibar;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.login;
import static com.synero.module.TestSupport.nextStarted;
import static com.synero.module.TestSupport.text;
import static com.synero.module.shaibar.ForumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synero.module.TestSupport.Answer;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.imageviewer.ImageViewerActivity;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.reward.activity.RewardActivity;
import com.synero.module.shaibar.activity.ShaiBarRewardDetailActivity;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.fragment.ShaiBarNobbsMainFragment;
import com.synero.module.shaibar.fragment.ShaiBarReportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A thread's rewards (the strip and the full list), the reward route paying with credit
 * and answering "code", the report page (from the thread and from the report route), and the
 * share, share-and-report and image viewer routes.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardReportShareTest {
    /**
     * Edited before a screen opens to set up a case (a nickname, a balance), and read afterwards
     * to check what the app sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
        // The forum's main list sets this from the server's forum settings (reward_config 1).
        ShaiBarNobbsMainFragment.REWARD_CONFIG = 1;
    }

    @After
    public void tearDown() {
        closeAll();
        logout();
        server.stop();
    }

    /**
     * Set only by mainPost, so a test that dispatches routes from this activity must call mainPost
     * first.
     */
    private ShaiBarTieZiDetailActivity detail;

    /**
     * Waits for three rows rather than asserting at once, because the thread loads from the server
     * after the activity is shown; row 0 is the main post, which holds the reward strip and the
     * reward and report buttons.
     */
    private View mainPost() throws Exception {
        detail = show(ShaiBarTieZiDetailActivity.class, new Intent(app(), ShaiBarTieZiDetailActivity.class).putExtra("id", "1"));
        RecyclerView list = ((PullToRefreshRecycleView) detail.findViewById(R.id.detailRecycleView)).getRefreshableView();
        waitUntil("detail", () -> list.getAdapter().getItemCount() == 3);
        return row(list, 0);
    }

    /**
     * Reads the first account's credit anew on every call, so a value taken before a gift can be
     * set against one taken after.
     */
    private static int credit(StubServer server) {
        return server.data.array("accounts").get(0).getAsJsonObject().get("credit").getAsInt();
    }

    @Test
    public void rewardsListAndRewardRouteAnswersCode() throws Exception {
        // The author's nickname travels in the route whole, "&" and all.
        server.data.array("users").get(0).getAsJsonObject().addProperty("nickname", "小明&小红");
        // The nickname is changed before the page opens, so the reward page's target line must
        // carry it whole, ampersand included, after it has passed through the route's query.
        View post = mainPost();
        RecyclerView strip = post.findViewById(R.id.rewardRecyclerView);
        // The thread starts with one reward in the server's data; after the gift below the strip
        // must reach two.
        waitUntil("reward strip", () -> strip.getAdapter().getItemCount() == 1);

        // A giver's avatar opens the full list.
        row(strip, 0).performClick();
        // Opening the full list is checked through the activity the avatar tap starts, not through
        // the strip itself.
        ShaiBarRewardDetailActivity rewards = startNext(ShaiBarRewardDetailActivity.class);
        RecyclerView list = ((PullToRefreshRecycleView) rewards.findViewById(R.id.rewardListRecycleView)).getRefreshableView();
        waitUntil("rewards", () -> list.getAdapter().getItemCount() == 1);
        View reward = row(list, 0);
        assertEquals("未验证手机用户", text(reward, R.id.tvName));
        assertEquals("鲜花", text(reward, R.id.tvGift));
        assertEquals("X2", text(reward, R.id.tvNum));

        // The reward button goes through native://reward; sending a gift pays 10 credits and
        // answers code "200", and the strip reloads.
        int creditBefore = credit(server);
        post.findViewById(R.id.tvReward).performClick();
        RewardActivity rewardPage = startNext(RewardActivity.class);
        assertEquals("打赏给 小明&小红：爆料id1", text(rewardPage, R.id.tv_reward_target));
        ListView prizes = rewardPage.findViewById(R.id.lv_prizes);
        // Both prizes load before one can be picked; checking index 0 selects the 10-credit one.
        waitUntil("prizes", () -> prizes.getAdapter().getCount() == 2);
        prizes.setItemChecked(0, true);
        rewardPage.findViewById(R.id.btn_reward_send).performClick();
        // Waits on the server's reward array growing from 1 to 2 before the balance is read, so
        // the deduction is checked only after the gift is stored.
        waitUntil("given", () -> server.data.object("forum").getAsJsonArray("rewards").size() == 2);
        assertEquals(creditBefore - 10, credit(server));
        waitUntil("answered", () -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the reward page closes itself, and the strip underneath reloads on its own.
        assertTrue(rewardPage.isFinishing());
        waitUntil("strip reloaded", () -> strip.getAdapter().getItemCount() == 2);
    }

    @Test
    public void rewardRouteAnswersTheServerCodeWhenCreditIsShort() throws Exception {
        // A balance of 5 is below the 10 the first prize costs, so the server refuses the gift.
        server.data.array("accounts").get(0).getAsJsonObject().addProperty("credit", 5);
        Answer answer = new Answer();
        // The route is dispatched with an Answer, so the code the server returned can be read from
        // answer.result once the gift fails.
        Dispatcher.dispatch("native://reward/?act=index&appId=41300&user=x&id=1&title=t", app(), answer);
        RewardActivity rewardPage = startNext(RewardActivity.class);
        ListView prizes = rewardPage.findViewById(R.id.lv_prizes);
        waitUntil("prizes", () -> prizes.getAdapter().getCount() == 2);
        prizes.setItemChecked(0, true);
        rewardPage.findViewById(R.id.btn_reward_send).performClick();
        // The answer comes only after the server replies, hence the wait for a non-null result.
        waitUntil("answered", () -> answer.result != null);
        assertEquals("1", answer.result.get("code"));
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // A refused gift leaves the balance at 5.
        assertEquals(5, credit(server));
    }

    @Test
    public void reportOpensItsPageFromTheThreadAndTheRoute() throws Exception {
        View post = mainPost();
        post.findViewById(R.id.tvReport).performClick();
        BaseFragmentLoadActivity page = startNext(BaseFragmentLoadActivity.class);
        // The report page is a general fragment host, so the check is on its first fragment's
        // type.
        Fragment fragment = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof ShaiBarReportFragment);
        ((RadioButton) fragment.getView().findViewById(R.id.rb_reason_2)).setChecked(true);
        fragment.getView().findViewById(R.id.btn_report_submit).performClick();
        // Exactly one report is stored, tied to thread 1 and carrying the second reason's text;
        // the page then closes.
        waitUntil("reported", () -> server.data.object("forum").getAsJsonArray("reports").size() == 1);
        JsonObject report = server.data.object("forum").getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("1", report.get("thread_id").getAsString());
        assertEquals("广告骚扰", report.get("reason").getAsString());
        waitUntil("closed", page::isFinishing);

        // The route for thread 2 opens the same page; submitting with no reason checked shows a
        // toast instead of sending.
        Dispatcher.dispatch("native://report/?act=index&id=2", app());
        BaseFragmentLoadActivity routed = startNext(BaseFragmentLoadActivity.class);
        Fragment routedFragment = routed.getSupportFragmentManager().getFragments().get(0);
        assertTrue(routedFragment instanceof ShaiBarReportFragment);
        routedFragment.getView().findViewById(R.id.btn_report_submit).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareShareReportAndImageViewerRoutesOpen() throws Exception {
        View post = mainPost();

        // The single image opens the image viewer at its URL.
        post.findViewById(R.id.iv_newsbigpic).performClick();
        // The viewer's intent is checked for the image URL before the viewer is shown; tapping its
        // image closes it.
        Intent viewer = nextStarted(ImageViewerActivity.class);
        assertTrue(viewer.getStringExtra("url").endsWith("/files/splash.png"));
        ImageViewerActivity viewerPage = show(ImageViewerActivity.class, viewer);
        viewerPage.findViewById(R.id.iv_viewer_image).performClick();
        assertTrue(viewerPage.isFinishing());

        // Share opens the share board; the platforms can't be reached here, so it answers "0".
        Answer answer = new Answer();
        // The target URL travels percent-encoded in the query, and the thread page is the context
        // the share board opens on.
        Dispatcher.dispatch("native://share/?act=share&platform=all&title=t&ct=&url=http%3A%2F%2Fx%2Fy&img=", detail, answer);
        AlertDialog board = latestDialog();
        assertTrue(board.isShowing());
        ListView platforms = board.getListView();
        assertEquals(3, platforms.getAdapter().getCount());
        assertEquals("微信", platforms.getAdapter().getItem(0));
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        // The answer is read right after the tap with no wait, so the failed share must answer "0"
        // during the click itself.
        assertEquals("0", answer.result.get("response"));

        // Share-and-report offers both; its report opens the report page.
        Dispatcher.dispatch("native://sharereport/?act=index&id=1&title=t&url=http%3A%2F%2Fx", detail);
        AlertDialog menu = latestDialog();
        assertEquals("举报", menu.getListView().getAdapter().getItem(1));
        // Index 1 of the share-and-report menu is the report entry; tapping it starts the report
        // page's fragment host from the thread page.
        menu.getListView().performItemClick(menu.getListView().getAdapter().getView(1, null, menu.getListView()), 1, 1);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(BaseFragmentLoadActivity.class.getName(), report.getComponent().getClassName());
    }
}
