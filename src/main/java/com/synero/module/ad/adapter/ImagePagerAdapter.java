/*
 * Feeds ad pages to a recycling view pager: each page inflates or reuses ad_image_layout, shows
 * the ad's first image and optional title, and on tap logs statistics and then dispatches the ad's
 * link. Constructors store the ad list and optional statistics labels. setInfiniteLoop and
 * setApp_idAndPos_id are chained setters whose fields are read later by getCount, getPosition and
 * every click. In loop mode, huge pager positions are folded back onto the list by modulo.
 */
package com.synero.module.ad.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;

import java.net.URLEncoder;
import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<AdBean> adList;
	private int size;
	private boolean isInfiniteLoop;
	/**
	 * Statistics labels: click logging through StatisticsUtils happens only when both category and
	 * module are non-empty, so constructors that leave them as "" turn it off.
	 */
	private String category = "";
	private String module = "";
	/**
	 * Sent with every logged click; stays "0" unless a constructor passes an ID.
	 */
	private String ID = "0";
	private String name = "";
	private String remark = "";
	private String app_id = "";
	private String pos_id = "";

	/**
	 * Taken from AdCollection.position or from the explicit constructor argument; the other list
	 * constructors leave it 0.
	 */
	public int adPos;

	public ImagePagerAdapter(Context context, AdCollection collection) {
		adPos = collection.position;
		this.context = context;
		this.adList = collection.ads;
		// size is fixed from the list here; setSize or later list changes alter only the loop-mode
		// modulo, while non-loop getCount reads adList.size() live.
		this.size = collection.ads.size();
		isInfiniteLoop = false;
	}
	
	public ImagePagerAdapter(Context context, AdCollection collection,String category, String module,String name) {
		adPos = collection.position;
		this.context = context;
		this.adList = collection.ads;
		this.size = collection.ads.size();
		isInfiniteLoop = false;
		this.category = category;
		this.module = module;
		this.name = name;
	}

	public ImagePagerAdapter(Context context, AdCollection collection,String category, String module,String ID,String name,String remark) {
		adPos = collection.position;
		this.context = context;
		this.adList = collection.ads;
		this.size = collection.ads.size();
		isInfiniteLoop = false;
		this.category = category;
		this.module = module;
		this.ID = ID;
		this.name = name;
		this.remark = remark;
	}

	public ImagePagerAdapter(Context context, List<AdBean> adList) {
		this.context = context;
		this.adList = adList;
		this.size = adList.size();
		isInfiniteLoop = false;
	}

	public ImagePagerAdapter(Context context, List<AdBean> adList, int adPos,String category, String module,String ID,String name,String remark) {
		this.context = context;
		this.adList = adList;
		this.size = adList.size();
		isInfiniteLoop = false;
		this.adPos = adPos;
		this.category = category;
		this.module = module;
		this.ID = ID;
		this.name = name;
		this.remark = remark;
	}
	
	public ImagePagerAdapter(Context context, List<AdBean> adList,String category, String module,String name) {
		this.context = context;
		this.adList = adList;
		this.size = adList.size();
		isInfiniteLoop = false;
		this.category = category;
		this.module = module;
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Loop mode reports Integer.MAX_VALUE so the pager can swipe practically without end, with
	 * positions folded back by getPosition.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : adList.size();
	}

	/**
	 * get really position
	 *
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// Example: size 3 and pager position 7 give 7 % 3 = 1, the second ad. In loop mode size
		// must be non-zero, or the modulo throws ArithmeticException.
		return isInfiniteLoop ? position % size : position;
	}

	public class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			// Only a fresh view is inflated and given a holder; a reused view brings its holder
			// back through the tag.
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_image_layout, viewGroup, false);
			holder.imageView = view.findViewById(R.id.vpg_image);
			holder.textView = view.findViewById(R.id.title_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Looks up the ad by folded position so a loop-mode index maps into the list.
		final AdBean mainBean = adList.get(getPosition(position));
		if (mainBean.images != null && mainBean.images.size() > 0) {
			ImageUtil.getInstance().displayImage(viewGroup.getContext(), holder.imageView, mainBean.images.get(0).url,
					R.drawable.m_default_16b7);
			ImageUtil.getInstance().setGrayImageView(holder.imageView);
		} else {
			// Resets to the placeholder so a recycled page does not keep the previous ad's image.
			holder.imageView.setImageResource(R.drawable.m_default_16b7);
		}


		// A new listener is set on every bind and replaces the one a recycled view carried, so
		// taps act on this page's ad.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(module))
					StatisticsUtils.logClickEvent(category,module,ID,name,getPosition(position),remark);
				// 设置了应用ID和广告位ID时上报点击事件
				if (!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(pos_id)){
					// The event detail is the NativeStatEventLogBean as JSON, URL-encoded to fit
					// the detail query value; a null title or dispatch becomes the text "null"
					// through the concatenation.
					Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(app_id + "", pos_id + "", getPosition(position) + "", "", mainBean.title + "", mainBean.dispatch + ""))));
				}
				// Navigation runs after both statistics steps, whether or not either one logged.
				Dispatcher.dispatch(mainBean.dispatch, context);
			}
		});

		// A null show_title counts as "", so the title is hidden only when it is empty or
		// show_title is exactly "0"; both visibility branches are set because the view may be
		// recycled.
		if (TextUtils.isEmpty(mainBean.title) || "0".equals(mainBean.show_title == null ? "" : mainBean.show_title)) {
			holder.textView.setVisibility(View.GONE);
		} else {
			holder.textView.setText(mainBean.title);
			holder.textView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so the call can chain with setApp_idAndPos_id.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
	// 通过应用ID和广告位ID 上报点击事件
	public ImagePagerAdapter setApp_idAndPos_id(String app_id, String pos_id){
		this.app_id = app_id;
		this.pos_id = pos_id;
		return this;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop every existing page on notifyDataSetChanged, so all
		// pages are rebuilt through getView with current data.
		return POSITION_NONE;
	}

}
