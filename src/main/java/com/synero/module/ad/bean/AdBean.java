/*
 * Gson-mapped ad entry: the JSON "url" key fills dispatch, which ImagePagerAdapter hands to
 * Dispatcher on tap, and images holds sized picture links.
 */
package com.synero.module.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdBean implements Serializable {
	public String adinfo_id;

	@SerializedName("url")
	public String dispatch;

	public String video_url;
	public String protocol; //视频播放类型
	public String modified_at;

	public String show_title;//---广告标题是否展示 0为不展示 1为展示
	public String title;//---广告标题

	public List<AdImage> images;

	public class AdImage implements Serializable {
		public int width;
		public int height;
		public String url;
	}
}
