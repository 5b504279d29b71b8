/*
 * Builds a LoadMoreRecycleAdapter over a Pagination's own list inside a PullToRefreshRecycleView,
 * lays it out at a fixed 480 by 800, and drives it by writing to the pagination and scrolling.
 * Rows appear only after notifyDataSetChanged and a layout. The last-item listener counts
 * load-more calls. The final part checks that reset returns the page to 1 without clearing the
 * list the adapter reads.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The paged lists: the adapter shows the caller's Pagination.list itself (empty layout while it is
 * empty), reset keeps the rows, and load-more fires once per page until onLoadingMoreComplete.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingListTest {

    /**
     * Binds each String item as the text of a simple_list_item_1 row, whose root is a TextView.
     */
    public static class RowHolder extends EfficientViewHolder<String> {
        public RowHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, String item) {
            ((TextView) getView()).setText(item);
        }
    }

    @Test
    public void adapterShowsThePaginationListAndLoadsMoreOncePerPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Pagination<String> pagination = new Pagination<>();
        // The adapter is given pagination.list itself, so adds made through the pagination are
        // what the adapter shows.
        LoadMoreRecycleAdapter<String> adapter = new LoadMoreRecycleAdapter<>(android.R.layout.simple_list_item_1, RowHolder.class, pagination.list);
        // A different layout for the empty state, recognised below by its text2 view.
        adapter.setEmptyView(android.R.layout.simple_list_item_2);

        PullToRefreshRecycleView ptr = new PullToRefreshRecycleView(activity);
        RecyclerView recyclerView = ptr.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // A one-element array, so the anonymous listener can increment it.
        final int[] loadMoreCalls = {0};
        ptr.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMoreCalls[0]++;
            }
        });
        activity.setContentView(ptr);
        layout(ptr);
        // With no data, the single child is the empty layout.
        assertEquals(1, recyclerView.getChildCount());
        assertNotNull(recyclerView.getChildAt(0).findViewById(android.R.id.text2));

        // first page: 30 rows written into the shared list
        for (int i = 0; i < 30; i++) {
            pagination.add("row " + i);
        }
        pagination.pageAdd();
        adapter.notifyDataSetChanged();
        layout(ptr);
        assertEquals("row 0", ((TextView) recyclerView.getChildAt(0)).getText().toString());

        // Scrolls to the end, back 50 pixels and to the end again; the second arrival must not
        // fire while load-more is still pending.
        recyclerView.scrollBy(0, 100000);
        recyclerView.scrollBy(0, -50);
        recyclerView.scrollBy(0, 100000);
        assertEquals(1, loadMoreCalls[0]);
        // Completing the load re-arms the listener, so the next arrival at the end is call 2.
        ptr.onLoadingMoreComplete();
        recyclerView.scrollBy(0, -50);
        recyclerView.scrollBy(0, 100000);
        assertEquals(2, loadMoreCalls[0]);

        // refresh: back to page 1, rows stay until the first page replaces them
        pagination.end();
        // reset must clear the end mark as well as set the page back to 1.
        pagination.reset();
        assertEquals(1, pagination.page);
        assertEquals(false, pagination.end);
        // The 30 rows are still in the adapter after reset.
        assertEquals(30, adapter.getItemCount());
        assertEquals("row 29", adapter.get(29));
    }

    /**
     * Measures and lays out with exact sizes, so the RecyclerView creates its children without a
     * window.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
