/*
 * Pairs a day label, week_str, with that day's program item list; the fields are public and the
 * getter returns the same list object rather than a copy.
 */
package com.synero.module.media.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某一天节目单数据
 */
public class MediaPageProgramBean implements Serializable {

    public String week_str;
    public ArrayList<MediaPageProgramItemBean> items;

    public String getWeek_str() {
        return week_str;
    }

    public void setWeek_str(String week_str) {
        this.week_str = week_str;
    }

    public ArrayList<MediaPageProgramItemBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaPageProgramItemBean> items) {
        this.items = items;
    }
}
