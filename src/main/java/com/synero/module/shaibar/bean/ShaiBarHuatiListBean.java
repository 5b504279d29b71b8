/*
 * Holds a topic page response: the topic's own details, the posts on this page and the paging
 * counters.
 */
package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * 话题页：话题信息、这一页的帖子和分页信息
 */
public class ShaiBarHuatiListBean {
    private Topic topic;
    private List<ShaiBarThreadsDetailBean> items;
    /**
     * Paging counters for this response; they arrive from the _meta key.
     */
    private Meta _meta;

    public Topic getTopic() {
        return topic;
    }

    public List<ShaiBarThreadsDetailBean> getItems() {
        return items;
    }

    public Meta get_meta() {
        return _meta;
    }

    /**
     * The topic's title, participant count, web page address and cover image address, all kept as
     * strings.
     */
    public static class Topic {
        private String title;
        private String join_people;
        private String html_url;
        private String cover;

        public String getTitle() {
            return title;
        }

        public String getJoin_people() {
            return join_people;
        }

        public String getHtml_url() {
            return html_url;
        }

        public String getCover() {
            return cover;
        }
    }

    /**
     * The page this response holds and the total number of pages; comparing them tells whether
     * more can be loaded.
     */
    public static class Meta {
        private int current_page;
        private int page_count;

        public int getCurrent_page() {
            return current_page;
        }

        public int getPage_count() {
            return page_count;
        }
    }
}
