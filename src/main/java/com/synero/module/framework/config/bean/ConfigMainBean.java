/*
 * Root of the v4/configs data, grouping seven config sections that are each a nested bean.
 * AppConfigCenter parses the cached JSON into it, and a section missing from the reply stays null.
 */
package com.synero.module.framework.config.bean;

/**
 * v4/configs 返回的应用配置，JSON 键即字段名
 */
public class ConfigMainBean {
    private ConfigIndexBean index_config;
    private ConfigAppBean app;
    private ConfigShareBean share;
    private ConfigAreaBean area;
    /**
     * Renaming any of these fields makes its section parse as null.
     */
    private KapianConfig kapian_config;
    private CategoryConfig category_config;
    private ZhuboxiuConfig zhuboxiu_config;

    public ConfigIndexBean getIndex_config() {
        return index_config;
    }

    public ConfigAppBean getApp() {
        return app;
    }

    public ConfigShareBean getShare() {
        return share;
    }

    public ConfigAreaBean getArea() {
        return area;
    }

    public KapianConfig getKapian_config() {
        return kapian_config;
    }

    public CategoryConfig getCategory_config() {
        return category_config;
    }

    public ZhuboxiuConfig getZhuboxiu_config() {
        return zhuboxiu_config;
    }

    /**
     * 卡片：是否显示标题、是否显示标签（"1" 显示）和标签位置
     */
    public static class KapianConfig {
        /**
         * A missing key leaves its getter returning null, which does not equal "1".
         */
        private String show_title;
        private String show_tags;
        private String tag_position;

        public String getShow_title() {
            return show_title;
        }

        public String getShow_tags() {
            return show_tags;
        }

        public String getTag_position() {
            return tag_position;
        }
    }

    /**
     * 区域分类的默认 pid
     */
    public static class CategoryConfig {
        /**
         * Kept as a string, not converted to a number here.
         */
        private String default_category;

        public String getDefault_category() {
            return default_category;
        }
    }

    /**
     * Host and port of zhuboxiu, both kept as strings; the port has to be parsed before it can be
     * used as a number.
     */
    public static class ZhuboxiuConfig {
        private String zhuboxiu_host;
        private String zhuboxiu_port;

        public String getZhuboxiu_host() {
            return zhuboxiu_host;
        }

        public String getZhuboxiu_port() {
            return zhuboxiu_port;
        }
    }
}
