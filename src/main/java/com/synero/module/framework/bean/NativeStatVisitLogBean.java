/*
 * Page visit statistics record whose public field names become the keys of the reported JSON
 * detail. in_time, out_time and stay_time are passed in as strings. NativeStatVisitLogRefControl
 * keeps these times in seconds, so an entry at 100 and an exit at 130 give a stay of 30.
 */
package com.synero.module.framework.bean;

/**
 * 页面访问统计，转成 JSON 后经 native://nativestat/?act=visitlog&detail= 上报。
 */
public class NativeStatVisitLogBean {
    public String unique_id;
    public String app_id;
    public String in_time;
    public String out_time;
    public String stay_time;
    public String ref_dispatch;
    public String ref_title;
    public String dispatch;
    public String obj_id;
    public String title;
    public String ext1;
    public String ext2;
    public String ext3;
    public String ext4;
    public String ext5;

    /**
     * Fifteen strings in field order; the ext1 to ext5 slots carry whatever extra values the
     * caller supplies.
     */
    public NativeStatVisitLogBean(String unique_id, String app_id, String in_time, String out_time, String stay_time,
                                  String ref_dispatch, String ref_title, String dispatch, String obj_id, String title,
                                  String ext1, String ext2, String ext3, String ext4, String ext5) {
        this.unique_id = unique_id;
        this.app_id = app_id;
        this.in_time = in_time;
        this.out_time = out_time;
        this.stay_time = stay_time;
        this.ref_dispatch = ref_dispatch;
        this.ref_title = ref_title;
        this.dispatch = dispatch;
        this.obj_id = obj_id;
        this.title = title;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
        this.ext5 = ext5;
    }
}
