package com.synero.module.ad.bean;

/**
 * 视频广告接口(v4/ads/video)返回的 data；代码中尚未读取任何字段。
 */
public class AnalysisVideoAdBean {
}
