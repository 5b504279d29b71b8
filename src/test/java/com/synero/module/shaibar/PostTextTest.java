/*
 * Posts a text thread through the forum's own screens. The list opens by dispatching its route,
 * and the composer starts from the list's release button. A topic chip and typed text fill the
 * content. The test then checks the server's threads, the user's credit and the refreshed list, in
 * that order. A second test opens the composer directly and shows that blank text neither enables
 * posting nor reaches the server. Each test starts a stub server with a logged-in user and logs
 * out afterwards.
 */
package com.synero.module.shaibar;

import static com.synero.module.TestSupport.app;
import static com.synero.module.TestSupport.login;
import static com.synero.module.TestSupport.nextStarted;
import static com.synero.module.TestSupport.text;
import static com.synero.module.shaibar.ForumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.widget.REditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Posting text from the forum's list. The post button starts disabled and typing enables
 * it; a topic chip puts "#topic#" in the text; the thread reaches the server (tag stripped, topic
 * id sent) and shows in the list; an empty text is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTextTest {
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

    @Test
    public void typingEnablesPostAndTheThreadReachesServerAndList() throws Exception {
        Dispatcher.dispatch("native://41300/?act=index", app());
        // Kept as a controller so the list screen can later be paused and resumed.
        ActivityController<BaseFragmentLoadActivity> main = showController(BaseFragmentLoadActivity.class, nextStarted(BaseFragmentLoadActivity.class));
        Fragment fragment = main.get().getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = ((PullToRefreshRecycleView) fragment.getView().findViewById(R.id.threadListRecycleView)).getRefreshableView();
        waitUntil("threads", () -> list.getAdapter().getItemCount() == 3);
        // The composer's topic chips come from the topics the list saves under "shaibar_topics".
        // The composer must not open before they are saved.
        waitUntil("topics kept", () -> !com.synero.module.framework.utils.PreferenceUtil.getString(app(), "shaibar_topics").isEmpty());

        fragment.getView().findViewById(R.id.btnRelease).performClick();
        ShaiBarFaTieActivity composer = startNext(ShaiBarFaTieActivity.class);
        TextView finish = composer.findViewById(R.id.tv_finish);
        REditText content = composer.findViewById(R.id.et_content);
        // With no text yet, the post button does not take clicks.
        assertFalse(finish.isClickable());

        // The topic chips come from the list's topics; a tap puts "#春天来了#" in the text.
        RecyclerView chips = composer.findViewById(R.id.rcv_huati);
        // Chip 0 is the first topic kept by the list. Tapping it puts that topic between # marks
        // in the text.
        row(chips, 0).performClick();
        assertEquals("#春天来了#", content.getText().toString());
        // append keeps the topic tag at the front. The text after it is what reaches the server as
        // content.
        content.append(" 今天天气很好");
        assertTrue(finish.isClickable());
        // An enabled post button is shown in StandardBlue.
        assertEquals(composer.getResources().getColor(R.color.StandardBlue), finish.getCurrentTextColor());

        int before = threads(server).size();
        // Account 0 is the logged-in user. Its credit is read before posting so the gain can be
        // checked.
        int credit = server.data.array("accounts").get(0).getAsJsonObject().get("credit").getAsInt();
        finish.performClick();
        waitUntil("posted", () -> threads(server).size() == before + 1);
        JsonObject posted = threads(server).get(before).getAsJsonObject();
        // The server receives the text without its "#春天来了#" tag, with the topic's id, 1, sent
        // separately in topic_ids.
        assertEquals("今天天气很好", posted.get("content").getAsString());
        assertEquals("1", posted.get("topic_ids").getAsString());
        assertEquals("1", posted.get("uid").getAsString());
        // uid 1 is the logged-in user, and type "1" is the same type the photo posts use.
        assertEquals("1", posted.get("type").getAsString());

        waitUntil("success dialog", () -> latestDialog() != null && latestDialog().isShowing());
        AlertDialog dialog = latestDialog();
        // The success dialog's positive button closes the composer, which the next wait confirms.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("closed", composer::isFinishing);
        // Posting earns the "postThread" credit.
        waitUntil("credit", () -> server.data.array("accounts").get(0).getAsJsonObject().get("credit").getAsInt() == credit + 3);

        // Back on the list, the new thread shows (after the top thread).
        main.pause().resume();
        // Pausing and resuming the list makes it reload. It now holds four rows: the three threads
        // plus the new one.
        waitUntil("listed", () -> list.getAdapter().getItemCount() == 4);
        // The new thread is row 1, because the top thread stays at row 0.
        assertEquals("今天天气很好", text(row(list, 1), R.id.text_title_b));
        assertEquals("#春天来了#", text(row(list, 1), R.id.text_title_a));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        Intent intent = new Intent(app(), ShaiBarFaTieActivity.class).putExtra("fromtype", "1");
        ShaiBarFaTieActivity composer = show(ShaiBarFaTieActivity.class, intent);
        TextView finish = composer.findViewById(R.id.tv_finish);
        REditText content = composer.findViewById(R.id.et_content);

        // Spaces only count as empty, so the post button stays unclickable.
        content.setText("  ");
        assertFalse(finish.isClickable());
        int before = threads(server).size();
        // performClick still calls the click listener on an unclickable view. The composer's own
        // check must therefore refuse the post with a toast.
        finish.performClick();
        waitUntil("refused", () -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
        // The refused post added no thread on the server.
        assertEquals(before, threads(server).size());
    }
}
