/*
 * Serializable home message; IFFlowHeadViewHolder shows its title and dispatches its dispatch link
 * on tap.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * 首页消息
 */
public class MessageItemBean implements Serializable {
    public String id;
    public String title;
    public String content;
    public String dispatch;
    public String created_at;
}
