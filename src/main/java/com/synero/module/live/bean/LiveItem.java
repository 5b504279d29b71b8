/*
 * Holds one row of the live home list; showType picks its layout in LiveAdapter, and the other
 * fields carry that row's data.
 */
package com.synero.module.live.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveItem implements Serializable {
    public String showType; //显示类型
    public ArrayList<ChannelBean> channelList; //频道列表
    public BoutiqueBean boutiqueBean;
    public ChannelBean topPlayerBean;//显示直播类型
    public ArrayList<ReviewChannelBean> reviewChannelBeans; //回顾频道


}
