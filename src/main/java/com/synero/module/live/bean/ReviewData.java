/*
 * Groups ReviewChannelBean entries under a week_str label; LiveApi.getReviewChannels returns these
 * inside MetaData for one channel id.
 */
package com.synero.module.live.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReviewData implements Serializable {
    public String week_str;
    public ArrayList<ReviewChannelBean> items;

    public String getWeek_str() {
        return week_str;
    }

    public void setWeek_str(String week_str) {
        this.week_str = week_str;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public ArrayList<ReviewChannelBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<ReviewChannelBean> items) {
        this.items = items;
    }
}
