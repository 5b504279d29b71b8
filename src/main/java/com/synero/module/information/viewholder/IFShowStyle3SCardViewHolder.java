/*
 * Binds one card of a mixed news-and-card feed into a holder that contains four embedded lists,
 * and picks which list to show from the card's type string: "1" shows a two-column grid, "3" and
 * any other type show a vertical divided list, and "4" or "2" shows a horizontal list. When the
 * card has items, exactly one list is visible; when it has none, all four are hidden. Each list
 * has its own holder-owned item list and adapter: the first bind of that type builds and wires the
 * adapter, and later binds refill the list and notify it. Title and row clicks each dispatch a
 * stat event URL first and then the card's or item's own dispatch target.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFCardNewsRecycleAdapter;
import com.synero.module.information.adapter.IFCardRecycleAdapter;
import com.synero.module.information.adapter.IFCardZhuanLanRecycleAdapter;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.GridSpacingItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.net.URLEncoder;
import java.util.ArrayList;

public class IFShowStyle3SCardViewHolder extends EfficientViewHolder<NewsAndCardBean> {

	private PullToRefreshRecycleView ptr_View_1;
	private RecyclerView mRecyclerView1;
	IFCardNewsRecycleAdapter mAdapter1;
	/**
	 * Backing list passed to mAdapter1 when that adapter is built; it is cleared and refilled on
	 * each type "1" bind rather than replaced.
	 */
	private ArrayList<CardInfoBean> newsItems = new ArrayList<>();

	private PullToRefreshRecycleView ptr_View_3;
	private RecyclerView mRecyclerView3;
	IFCardRecycleAdapter mAdapter3;
	private ArrayList<CardInfoBean> type3Items = new ArrayList<>();

	private PullToRefreshRecycleView ptr_View_4;
	private RecyclerView mRecyclerView4;
	IFCardZhuanLanRecycleAdapter mAdapter4;
	/**
	 * Backing list for the horizontal adapter, used by both type "4" and type "2" cards.
	 */
	private ArrayList<CardInfoBean> zhuanLanItems = new ArrayList<>();
	
	private PullToRefreshRecycleView ptr_View_Other;
	private RecyclerView mRecyclerViewOther;
	IFCardRecycleAdapter mAdapterOther;
	private ArrayList<CardInfoBean> otherItems = new ArrayList<>();

	public IFShowStyle3SCardViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void updateView(final Context context, final NewsAndCardBean itemData) {

		final TextView titleLeft = findViewByIdEfficient(R.id.tv_title_left);
		final TextView titleRight = findViewByIdEfficient(R.id.tv_title_right);

		// The right-hand title shows the tag only when the tag is non-empty. The type "3" branch
		// below overrides this choice based on the card URL.
		titleLeft.setText(itemData.cardBean.getTitle());
		if (!TextUtils.isEmpty(itemData.cardBean.getTag())) {
			titleRight.setVisibility(View.VISIBLE);
			titleRight.setText(itemData.cardBean.getTag());
		} else {
			titleRight.setVisibility(View.GONE);
		}

        LinearLayout llView4 = findViewByIdEfficient(R.id.ll_view_4);
		LinearLayout llTitle = findViewByIdEfficient(R.id.ll_title);

        // The stat detail is the URL-encoded JSON of a NativeStatEventLogBean with position "0".
        // Appending "" turns a null title or URL into the text "null" rather than failing.
        llTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="
                        + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "112", "0" , "",
                        itemData.cardBean.getTitle() + "", itemData.cardBean.getUrl()+ "")))
                );
				Dispatcher.dispatch(itemData.cardBean.getUrl(), context);
			}
		});

		//1
		ptr_View_1 = findViewByIdEfficient(R.id.ptr_View_1);
		// These views are looked up again and pull-to-refresh is switched off on every bind, so a
		// recycled holder is reset before one list is chosen.
		ptr_View_1.setPullToRefreshEnabled(false);
		mRecyclerView1 = ptr_View_1.getRefreshableView();

		//3
		ptr_View_3 = findViewByIdEfficient(R.id.ptr_View_3);
		ptr_View_3.setPullToRefreshEnabled(false);
		mRecyclerView3 = ptr_View_3.getRefreshableView();

		//4
		ptr_View_4 = findViewByIdEfficient(R.id.ptr_View_4);
		ptr_View_4.setPullToRefreshEnabled(false);
		mRecyclerView4 = ptr_View_4.getRefreshableView();
		
		//other
		ptr_View_Other = findViewByIdEfficient(R.id.ptr_View_Other);
		ptr_View_Other.setPullToRefreshEnabled(false);
		mRecyclerViewOther = ptr_View_Other.getRefreshableView();

		// A null or empty item list skips all type handling, so no adapter is created or refreshed
		// for this bind.
		if (itemData.cardBean.getItems() != null && itemData.cardBean.getItems().size() > 0) {
			//News
			if (itemData.cardBean.getType().equals("1")) {
				llTitle.setVisibility(View.VISIBLE);
				ptr_View_1.setVisibility(View.VISIBLE);
				ptr_View_3.setVisibility(View.GONE);
				ptr_View_4.setVisibility(View.GONE);
				ptr_View_Other.setVisibility(View.GONE);

				// Later binds refill newsItems in place and notify the existing adapter instead of
				// building a new one, so the adapter and its item decoration are set up only once.
				if (mAdapter1 == null) {
					newsItems.clear();
					newsItems.addAll(itemData.cardBean.getItems());
					mAdapter1 = new IFCardNewsRecycleAdapter(newsItems);
					initNewsCardData(context, mRecyclerView1, mAdapter1);
					mAdapter1.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CardInfoBean>() {
						@Override
						public void onItemClick(EfficientAdapter<CardInfoBean> adapter, View view, CardInfoBean item, int position) {
							if (item != null) {
                                // Row clicks log the same event shape as title clicks, but with
                                // the row's adapter position as text (the third row logs "2").
                                // They then dispatch the item's own target with the holder's
                                // context.
                                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="
                                        + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "113", position+ "" , "",
                                        item.title + "", item.dispatch+ "")))
                                );
								Dispatcher.dispatch(item.dispatch, getContext());
							}
						}
					});
				} else {
					newsItems.clear();
					newsItems.addAll(itemData.cardBean.getItems());
					mAdapter1.notifyDataSetChanged();
				}

			}
			else if (itemData.cardBean.getType().equals("3")) {
				llTitle.setVisibility(View.VISIBLE);
				// For type "3", the right title depends on the URL instead of only the tag. With a
				// URL it shows the tag, or a fixed fallback label when the tag is empty; without a
				// URL it is hidden even if a tag exists.
				if (!TextUtils.isEmpty(itemData.cardBean.getUrl())) {
					titleRight.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(itemData.cardBean.getTag())) {
						titleRight.setText(itemData.cardBean.getTag());
					} else {
						titleRight.setText("更多");
					}
				} else {
					titleRight.setVisibility(View.GONE);
				}

				ptr_View_1.setVisibility(View.GONE);
				ptr_View_3.setVisibility(View.VISIBLE);
				ptr_View_4.setVisibility(View.GONE);
				ptr_View_Other.setVisibility(View.GONE);

                // This rewrites show_type on the card's own item beans, so the change stays in
                // itemData after this bind.
                for (CardInfoBean cardInfoBean: itemData.cardBean.getItems()
                        ) {
                    cardInfoBean.setShow_type("5");
                }

				// Unlike the type "1" branch, the list is refilled before the adapter check, so
				// the first bind and every rebind both see the current items.
				type3Items.clear();
				type3Items.addAll(itemData.cardBean.getItems());
				if (mAdapter3 == null) {
					mAdapter3 = new IFCardRecycleAdapter(type3Items);
					initCardData(context, mRecyclerView3, mAdapter3);
					mAdapter3.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CardInfoBean>() {
						@Override
						public void onItemClick(EfficientAdapter<CardInfoBean> adapter, View view, CardInfoBean item, int position) {
							if (item != null) {
                                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="
                                        + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "113", position + "" , "",
                                        item.title + "", item.dispatch + "")))
                                );
								Dispatcher.dispatch(item.dispatch, getContext());
							}
						}
					});
				} else {
					mAdapter3.notifyDataSetChanged();
				}

			}
			//ZhuanLan
			else if (itemData.cardBean.getType().equals("4") || itemData.cardBean.getType().equals("2")) {
				llTitle.setVisibility(View.VISIBLE);
				ptr_View_1.setVisibility(View.GONE);
				ptr_View_3.setVisibility(View.GONE);
				ptr_View_4.setVisibility(View.VISIBLE);
				ptr_View_Other.setVisibility(View.GONE);

                // Only type "4" cards whose sub_style is not "1", including a null sub_style, and
                // that have more than one item get show_type "203". For example, type "4" with
                // sub_style null and 3 items marks all 3, while a single-item card or a type "2"
                // card keeps its types.
                if (itemData.cardBean.getType().equals("4") && !("1").equals(itemData.cardBean.getSub_style())) {
                    if (itemData.cardBean.getItems().size() > 1) {
                        for (CardInfoBean cardInfoBean : itemData.cardBean.getItems()
                                ) {
                            cardInfoBean.show_type = "203";
                        }
                    }

                }

                // setPadding takes pixels, so a single-item card sits flush left and larger cards
                // get 30 px of left padding.
                if (itemData.cardBean.getItems().size() == 1) {//一个频道
                    llView4.setPadding(0, 0, 0, 0);
                } else {
                    llView4.setPadding(30, 0, 0, 0);
                }

                zhuanLanItems.clear();
				zhuanLanItems.addAll(itemData.cardBean.getItems());
				 if (mAdapter4 == null) {
					mAdapter4 = new IFCardZhuanLanRecycleAdapter(zhuanLanItems);
					 initZhuanLanCardData(context, mRecyclerView4, mAdapter4);
					mAdapter4.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CardInfoBean>() {
						@Override
						public void onItemClick(EfficientAdapter<CardInfoBean> adapter, View view, CardInfoBean item, int position) {
							if (item != null) {
                                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="
                                        + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "113", position + "" , "",
                                        item.title + "", item.dispatch + "")))
                                );
								Dispatcher.dispatch(item.dispatch, getContext());
							}
						}
					});
				} else {
					mAdapter4.notifyDataSetChanged();
				}

			}else {
				// Only types "5" and "6" are remapped here, to show_type "6" and "7"; any other
				// type reaches the vertical list with its items unchanged.
				if (itemData.cardBean.getType().equals("5")) {
					if (itemData.cardBean.getItems() != null) {
				    	for (CardInfoBean cardInfoBean: itemData.cardBean.getItems()
				    		) {
							cardInfoBean.setShow_type("6");
						}
					}
				} else if (itemData.cardBean.getType().equals("6")) {
					if (itemData.cardBean.getItems() != null) {
				    	for (CardInfoBean cardInfoBean: itemData.cardBean.getItems()
				    		) {
							cardInfoBean.setShow_type("7");
						}
					}
				}

				ptr_View_1.setVisibility(View.GONE);
				ptr_View_3.setVisibility(View.GONE);
				ptr_View_4.setVisibility(View.GONE);
				ptr_View_Other.setVisibility(View.VISIBLE);
				
				if (itemData.cardBean.getType().equals("2")) {
					llTitle.setVisibility(View.VISIBLE);
				} else {
					llTitle.setVisibility(View.GONE);
				}
				
				otherItems.clear();
				otherItems.addAll(itemData.cardBean.getItems());
				// This list shares the vertical divided setup with the type "3" list but has its
				// own adapter and backing list, so the two never share rows.
				if (mAdapterOther == null) {
					mAdapterOther = new IFCardRecycleAdapter(otherItems);
					initCardData(context, mRecyclerViewOther, mAdapterOther);
					mAdapterOther.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CardInfoBean>() {
						@Override
						public void onItemClick(EfficientAdapter<CardInfoBean> adapter, View view, CardInfoBean item, int position) {
							if (item != null) {
                                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="
                                        + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "113", position + "" , "",
                                        item.title + "", item.dispatch + "")))
                                );
								Dispatcher.dispatch(item.dispatch, getContext());
							}
						}
					});
				} else {
					mAdapterOther.notifyDataSetChanged();
				}
			}
		} else {
			ptr_View_1.setVisibility(View.GONE);
			ptr_View_3.setVisibility(View.GONE);
			ptr_View_4.setVisibility(View.GONE);
			ptr_View_Other.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets up a horizontal, undecorated list. Here it runs only when mAdapter4 is first created.
	 */
	public void initZhuanLanCardData(Context context, RecyclerView mRecyclerView, RecyclerView.Adapter mAdapter) {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setBackgroundColor(Color.WHITE);
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * addItemDecoration adds a new divider on every call rather than replacing one, which is why
	 * it is invoked only when an adapter is first created. The divider color is resolved from the
	 * holder's context, not the context argument.
	 */
	public void initCardData(Context context, RecyclerView mRecyclerView, RecyclerView.Adapter mAdapter) {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * Sets up a two-span grid with GridSpacingItemDecoration built for the same two spans. It is
	 * called once per holder, when mAdapter1 is first created.
	 */
	public void initNewsCardData(Context context, RecyclerView mRecyclerView, RecyclerView.Adapter mAdapter) {
		GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setBackgroundColor(Color.WHITE);
		mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(10,2,true));
		mRecyclerView.setAdapter(mAdapter);
	}
}
