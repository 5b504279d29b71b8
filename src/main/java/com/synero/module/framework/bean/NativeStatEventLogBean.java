/*
 * Click statistics record whose six string values are set by the constructor. Its public field
 * names become the keys of the reported JSON detail, so renaming a field changes the report.
 */
package com.synero.module.framework.bean;

/**
 * 点击事件统计，转成 JSON 后经 native://nativestat/?act=eventlog&detail= 上报。
 */
public class NativeStatEventLogBean {
    public String app_id;
    public String pos_id;
    public String index;
    public String obj_id;
    public String title;
    public String dispatch;

    public NativeStatEventLogBean(String app_id, String pos_id, String index, String obj_id, String title, String dispatch) {
        this.app_id = app_id;
        this.pos_id = pos_id;
        this.index = index;
        this.obj_id = obj_id;
        this.title = title;
        this.dispatch = dispatch;
    }
}
