package com.synero.module.dianbo.bean;

/**
 * One entry of the favourite lists (api/vod/category/favs, api/v4/telecasts/channels/favs). Nothing
 * reads its fields yet.
 */
public class LiveCollectBean {
}
