/*
 * Builds a Baidu Mobile Stat event from the click details and sends it at once.
 */
package com.synero.module.framework.utils;

import com.baidu.mobstat.StatService;
import com.synero.module.framework.PalauApplication;

import java.util.HashMap;

/**
 * 点击统计，报给百度统计：事件 id 为 "类别_模块"，标签为点击项名称，其余信息作为事件属性
 */
public class StatisticsUtils {

    public static void logClickEvent(String category, String module, String id, String name, int position, String remark) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("id", id);
        attributes.put("position", String.valueOf(position));
        attributes.put("remark", remark);
        // Example: category "home", module "banner" and position 2 give event id "home_banner",
        // the name as label, count 1 and position "2" as an attribute.
        StatService.onEvent(PalauApplication.getContext(), category + "_" + module, name, 1, attributes);
    }
}
