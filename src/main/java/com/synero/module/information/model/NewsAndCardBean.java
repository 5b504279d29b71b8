package com.synero.module.information.model;

import com.synero.module.ad.bean.AdCollection;

import java.util.List;

/**
 * One row of a news list. newsOrcardOrAdType: 1 news, 2 card, 3 channel header or slot-5 ad,
 * 4 head row of the recommend flow, 100 middle ad.
 */
public class NewsAndCardBean {
    public int newsOrcardOrAdType;
    public NewsInfoBean newsBean;
    public CardBean cardBean;

    //频道列表头部广告位 1-4，第5个广告位单独成行
    public AdCollection ads;
    public AdCollection ads2;
    public AdCollection ads3;
    public AdCollection ads4;
    public AdCollection ads5;
    //信息流中部广告
    public AdCollection ads9;
    //推荐流头部应用上方广告
    public AdCollection adsTopApp;

    public String show_district;//"1" 显示区县切换
    public boolean show_search;//显示搜索栏

    //推荐流头部：应用与消息
    public List<AppInfoBean> modules;
    public List<AppInfoPageBean> modulesPage;
    public List<MessageItemBean> messageItemBeanList;
    public boolean canMessageAddMore;

    public NewsAndCardBean() {
    }
}
