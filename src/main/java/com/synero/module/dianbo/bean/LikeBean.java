/*
 * Holds the up_num value returned by the like endpoint, stored as a string.
 */
package com.synero.module.dianbo.bean;

public class LikeBean {

    private String up_num;

    public String getUp_num() {
        return up_num;
    }

    public void setUp_num(String up_num) {
        this.up_num = up_num;
    }

}
