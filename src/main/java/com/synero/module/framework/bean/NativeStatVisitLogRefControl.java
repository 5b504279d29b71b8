/*
 * Singleton that holds, for each page tag, the last enter and leave times in seconds, plus the
 * current page's dispatch and the one before it. The maps are plain HashMaps without locking, and
 * entries are overwritten but never removed.
 */
package com.synero.module.framework.bean;

import java.util.HashMap;

/**
 * 页面访问计时(秒)与来源记录：onResume 记进入时间和本页 dispatch，onPause 记离开时间并上报，
 * remove_dispatch 后本页 dispatch 成为下一页的来源(ref_dispatch)。
 */
public enum NativeStatVisitLogRefControl {
    INSTANCE;

    private final HashMap<String, Long> inTimes = new HashMap<>();
    private final HashMap<String, Long> outTimes = new HashMap<>();
    private String dispatch = "";
    private String refDispatch = "";

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public void set_in_time(String tag) {
        inTimes.put(tag, now());
    }

    public void set_out_time(String tag) {
        outTimes.put(tag, now());
    }

    public long get_in_time(String tag) {
        Long time = inTimes.get(tag);
        // An unknown tag reads as 0.
        return time == null ? 0 : time;
    }

    public long get_out_time(String tag) {
        Long time = outTimes.get(tag);
        return time == null ? 0 : time;
    }

    /**
     * Call after set_out_time; for example, in at 1000 and out at 1042 gives 42.
     */
    public long get_stay_time(String tag) {
        return get_out_time(tag) - get_in_time(tag);
    }

    public void set_dispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public String get_dispatch() {
        return dispatch;
    }

    public String get_ref_dispatch() {
        return refDispatch;
    }

    /**
     * Moves the current dispatch into the referrer slot and clears it, so the next page reports
     * this one as its source.
     */
    public void remove_dispatch() {
        refDispatch = dispatch;
        dispatch = "";
    }
}
