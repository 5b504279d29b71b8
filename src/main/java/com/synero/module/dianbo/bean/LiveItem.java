/*
 * Wraps one fetched page of LiveBean entries as a single list row.
 */
package com.synero.module.dianbo.bean;

import java.util.List;

public class LiveItem {
    /**
     * 分页集合
     */
    public List<LiveBean> liveBeans ;

    public LiveCollectBean liveCollectBean;

}
