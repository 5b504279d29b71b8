/*
 * Holds the home configuration: the circle list, the topics offered when posting and the reward
 * switch.
 */
package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * 晒吧首页配置：圈子、发帖可选的话题，以及是否开启打赏(reward_config 为 1)
 */
public class ShaiBarCategoryBean {
    private List<ShaiBarCircleItemBean> circles;
    private List<ShaiBarTopicItemBean> topics;
    /**
     * As an int field it stays 0 when the response never sets it, which reads as rewards turned
     * off.
     */
    private int reward_config;

    public List<ShaiBarCircleItemBean> getCircles() {
        return circles;
    }

    public List<ShaiBarTopicItemBean> getTopics() {
        return topics;
    }

    public int getReward_config() {
        return reward_config;
    }
}
