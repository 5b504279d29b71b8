/*
 * Plain data for one app entry; IFFlowHeadViewHolder puts these into the app grid of the
 * recommend-flow head.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * 推荐流头部的应用入口
 */
public class AppInfoBean implements Serializable {
    public String id;
    public String title;
    public String icon;
    public String dispatch;
    public String notice;//角标文字
    public String is_new;//"1" 显示红点
}
