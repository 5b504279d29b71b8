/*
 * Robolectric tests that reach the county channel grid, the album viewer and the search page
 * through their news routes, each against a StubServer that is started and stopped for every test.
 * Most steps wait on asynchronous loads with waitUntil and then inspect rows or pager pages. Some
 * tests go on into the screen a tap opens. The album test uses saveByLongPress to fake a long
 * press by advancing the main looper's clock and then confirming the dialog that appears. No login
 * is done here.
 */
package com.synero.module.information;

import static com.synero.module.TestSupport.idleMainLooper;
import static com.synero.module.TestSupport.waitUntil;
import static com.synero.module.information.NewsTestSupport.find;
import static com.synero.module.information.NewsTestSupport.row;
import static com.synero.module.information.NewsTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.TestSupport;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.activity.IFAlbumActivity;
import com.synero.module.information.activity.IFCommentActivity;
import com.synero.module.information.activity.IFCountyCategoryActivity;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.fragment.IFAlbumPhotoViewFragment;
import com.synero.module.information.fragment.IFAlbumRelationFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The county grid, the album page and the search page, each reached by its news route.
 */
@RunWith(RobolectricTestRunner.class)
public class CountyAlbumSearchTest {
    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = NewsTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next test start a fresh one.
        server.stop();
    }

    /** The grid of a pid's channels; a tap opens that pid's news home. */
    @Test
    public void countyGridOpensTheChannelsNewsHome() throws Exception {
        // pid picks which channels the grid shows, and title is passed along with the route.
        Dispatcher.dispatch("native://news/?act=county&pid=20&title=县区", TestSupport.app());
        ActivityController<IFCountyCategoryActivity> c = startNext(IFCountyCategoryActivity.class);
        RecyclerView grid = ((PullToRefreshRecycleView) c.get().findViewById(R.id.ptr_view)).getRefreshableView();
        // The grid loads asynchronously; the server's data for pid 20 gives three cells.
        waitUntil("the grid", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals("东区新闻", ((TextView) row(grid, 0).findViewById(R.id.tv_title_category)).getText().toString());

        row(grid, 0).performClick();
        // The tap is expected to start a news home activity, which startNext picks up.
        ActivityController<BaseFragmentLoadActivity> home = startNext(BaseFragmentLoadActivity.class);
        // One channel (pid 21): no tab strip, its list below.
        waitUntil("the channel page", () -> NewsTestSupport.channelPage(home.get().getSupportFragmentManager(), "211") != null);
        // top_layout holds the tab strip; it is hidden because this home has a single channel.
        assertEquals(View.GONE, home.get().findViewById(R.id.top_layout).getVisibility());
        RecyclerView list = ((PullToRefreshRecycleView) NewsTestSupport.channelPage(home.get().getSupportFragmentManager(), "211")
                .getContentView()).getRefreshableView();
        // The test waits for at least four items and then reads index 1 for the first news title,
        // since index 0 holds another row.
        waitUntil("its news", () -> list.getAdapter().getItemCount() >= 4);
        assertEquals("东区要闻资讯第1条", ((IFRecycleAdapter) list.getAdapter()).get(1).newsBean.title);
        // The home is closed through its full pause, stop and destroy sequence.
        NewsHomeTest.close(home);
    }

    /** A finger held on the photo past the long-press time (PhotoView sees touches, not clicks). */
    private static void saveByLongPress(View photo) {
        // The down time is shared by both events, while the up event carries the later clock, so
        // the two form a single gesture.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Advancing the paused main looper past the long-press timeout runs the pending long-press
        // check before ACTION_UP arrives, which is what opens the save dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        // This assumes the latest dialog is the AlertDialog opened by the long press; its positive
        // button confirms the save.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The photos and related albums; a long press saves a photo, or says it is there or no storage. */
    @Test
    public void albumShowsPhotosAndRelatedAlbumsAndSavesAPhoto() throws Exception {
        // The route carries the album id and its channel.
        Dispatcher.dispatch("native://news/?act=album&id=301&channel=14", TestSupport.app());
        ActivityController<IFAlbumActivity> c = startNext(IFAlbumActivity.class);
        ViewPager pager = c.get().findViewById(R.id.vPager);
        // The pager has no adapter until the album has loaded, so the test waits on that.
        waitUntil("the album", () -> pager.getAdapter() != null);
        // Four pages, three photos and a related-albums page: the title reads (1/3), and index 3
        // holds IFAlbumRelationFragment.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("图集第1组 (1/3)", ((TextView) c.get().findViewById(R.id.tv_title)).getText().toString());

        // The jump is made without smooth scrolling, and the looper is idled so that the page's
        // fragment is attached before it is looked up.
        pager.setCurrentItem(3, false);
        idleMainLooper();
        IFAlbumRelationFragment related = find(c.get().getSupportFragmentManager(), IFAlbumRelationFragment.class);
        assertNotNull(related);
        TextView text2 = related.getContentView().findViewById(R.id.text2);
        // The related albums load on their own, so the test waits for text2 to be filled.
        waitUntil("the related albums", () -> text2.getText().length() > 0);
        assertEquals("图集第2组", text2.getText().toString());

        pager.setCurrentItem(0, false);
        idleMainLooper();
        // Back on page 0, the first photo's fragment is found the same way.
        IFAlbumPhotoViewFragment photo = find(c.get().getSupportFragmentManager(), IFAlbumPhotoViewFragment.class);
        View image = photo.getContentView().findViewById(R.id.matrix_image);
        View progress = photo.getContentView().findViewById(R.id.prograss);
        // Saving only makes sense once the image has loaded, and the progress view going GONE
        // marks that.
        waitUntil("the photo", () -> progress.getVisibility() == View.GONE);

        // With external storage reported as removed, saving only shows the no-storage toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        saveByLongPress(image);
        waitUntil("no storage", () -> "请插入SD卡".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saveByLongPress(image);
        // Once storage is mounted the save succeeds, and its toast starts with the saved-to
        // prefix.
        waitUntil("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存至"));
        File saved = new File(FileUtil.getDownloadFilePath(c.get()), "notice.png");
        // The file is written to the app's download path under the name notice.png and must not be
        // empty.
        assertTrue(saved.length() > 0);

        saveByLongPress(image);
        // This third save comes after a successful one, so the file already exists and the
        // already-there toast is shown instead.
        waitUntil("already there", () -> "图片已存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Hot words, then the news matching a query; the search ad's link on an empty query. */
    @Test
    public void searchListsHotWordsAndMatchingNews() throws Exception {
        Dispatcher.dispatch("native://news/?act=search", TestSupport.app());
        ActivityController<IFSearchActivity> c = startNext(IFSearchActivity.class);
        RecyclerView hot = c.get().findViewById(R.id.rv_hotword);
        // Five hot words load, and each row shows its position (e.g. "1.") beside the word.
        waitUntil("the hot words", () -> hot.getAdapter().getItemCount() == 5);
        View first = row(hot, 0);
        assertEquals("1.", ((TextView) first.findViewById(R.id.pos_text)).getText().toString());
        assertEquals("本地", ((TextView) first.findViewById(R.id.content_text)).getText().toString());

        ((EditText) c.get().findViewById(R.id.et_search)).setText("东区");
        // The query is typed first and then submitted through the search button.
        c.get().findViewById(R.id.tv_search).performClick();
        RecyclerView results = ((PullToRefreshRecycleView) c.get().findViewById(R.id.ptr_result)).getRefreshableView();
        IFRecycleAdapter adapter = (IFRecycleAdapter) results.getAdapter();
        // 东区新闻 ×4 and 东区要闻资讯 ×3.
        waitUntil("the results", () -> adapter.size() == 7);
        // After a search the hot-word panel is hidden and the results list is shown.
        assertEquals(View.GONE, c.get().findViewById(R.id.ll_hotword).getVisibility());
        assertEquals("东区新闻第1条", adapter.get(0).newsBean.title);

        // From the home page's search ad: its title as the hint, its link on an empty search.
        Dispatcher.dispatch("native://news?act=search&url=native://news/?act=comment&q=热门活动", TestSupport.app());
        ActivityController<IFSearchActivity> ad = startNext(IFSearchActivity.class);
        assertEquals("热门活动", ((EditText) ad.get().findViewById(R.id.et_search)).getHint().toString());
        // Searching with the field empty follows the url route instead, so the comment screen
        // opens.
        ad.get().findViewById(R.id.tv_search).performClick();
        startNext(IFCommentActivity.class);
    }
}
