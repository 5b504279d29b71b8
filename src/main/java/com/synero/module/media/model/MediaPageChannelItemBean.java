package com.synero.module.media.model;

import java.io.Serializable;

/**
 * One item of a program list's channel header (MediaPageChannelBean.items). Nothing reads its
 * fields.
 */
public class MediaPageChannelItemBean implements Serializable {
}
