/*
 * One no-argument hook, with nothing passed back about the load's outcome.
 */
package com.synero.module.framework.config.util;

/**
 * 配置加载结束（成功或失败）后继续
 */
public interface ConfigDataCallBack {
    void onSuccess();
}
