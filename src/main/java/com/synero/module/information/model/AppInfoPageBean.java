/*
 * Holds one page of app entries; IFFlowHeadViewHolder reads the pages in order and skips any page
 * whose list is null.
 */
package com.synero.module.information.model;

import java.util.List;

/**
 * 一页应用（每页最多10个）
 */
public class AppInfoPageBean {
    public List<AppInfoBean> list;
}
