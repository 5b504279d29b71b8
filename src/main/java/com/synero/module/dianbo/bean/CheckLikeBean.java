/*
 * Holds the is_liked value from the checklike response, kept as a string rather than a boolean.
 */
package com.synero.module.dianbo.bean;

public class CheckLikeBean {

    private String is_liked;

    public String getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }
}
