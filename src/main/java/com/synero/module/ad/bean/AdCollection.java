/*
 * Gson-mapped group of ads with display settings. The JSON "items" array fills ads, which
 * ImagePagerAdapter shows page by page, and its position value is copied into the adapter's adPos.
 * toString prints all twelve fields, ending with the ad list.
 */
package com.synero.module.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdCollection implements Serializable {
    public int position;
    public int style;
    public int tpe;
    public int show_ct;
    public int show_time;
    public int skip_time;
    public int closeable;
    public int duration;    //短视频专用播放的总时长
    public int total;    //瀑布流专用广告总数

    public int width;
    public int height;

	@SerializedName("items")
    public List<AdBean> ads;

    @Override
    public String toString() {
        return "AdCollection{" +
                "position=" + position +
                ", style=" + style +
                ", tpe=" + tpe +
                ", show_ct=" + show_ct +
                ", show_time=" + show_time +
                ", skip_time=" + skip_time +
                ", closeable=" + closeable +
                ", duration=" + duration +
                ", total=" + total +
                ", width=" + width +
                ", height=" + height +
                ", ads=" + ads +
                '}';
    }
}
