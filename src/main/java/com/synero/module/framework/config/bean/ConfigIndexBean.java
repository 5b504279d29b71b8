/*
 * Home screen style section of the config, with every value kept as the raw string from the reply;
 * parsing, such as of colors, happens where each value is used.
 */
package com.synero.module.framework.config.bean;

import java.util.List;

/**
 * config 中的 index_config：灰色模式、状态栏颜色、首页顶部背景和底部 tab 的样式（按位置对应 tab 1-5）
 */
public class ConfigIndexBean {
    private String custom_filter;
    private String index_status_color;
    private String index_top_bg;
    /**
     * Entries map to tabs by list position, with index 0 styling tab 1.
     */
    private List<IndexBottomIconContentBean> index_bottom_icon_content;

    public String getCustom_filter() {
        return custom_filter;
    }

    public String getIndex_status_color() {
        return index_status_color;
    }

    public String getIndex_top_bg() {
        return index_top_bg;
    }

    public List<IndexBottomIconContentBean> getIndex_bottom_icon_content() {
        return index_bottom_icon_content;
    }

    /**
     * 一个底部 tab：文字、文字颜色（普通/选中）、图标地址（普通/选中）
     */
    public static class IndexBottomIconContentBean {
        private String title;
        /**
         * Color strings are handed to Color.parseColor in AppTabBarUtil, and the pair is applied
         * only when both are set.
         */
        private String text_color;
        private String text_color_selected;
        /**
         * Icon URLs are loaded by Glide; both must be set for the tab icon to change.
         */
        private String icon;
        private String icon_selected;

        public String getTitle() {
            return title;
        }

        public String getText_color() {
            return text_color;
        }

        public String getText_color_selected() {
            return text_color_selected;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_selected() {
            return icon_selected;
        }
    }
}
