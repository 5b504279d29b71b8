/*
 * Holds one replay entry; Gson fills url from the JSON key play_url.
 */
package com.synero.module.media.model;

import com.google.gson.annotations.SerializedName;

public class ReviewDetailBean {
    public String title;
    @SerializedName("play_url")
    public String url;
    public String btime;
    public int is_cur;
    public  boolean isSelected;
}
