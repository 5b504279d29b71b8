/*
 * Carries the failure's Throwable, whose type tells a parse error apart from a network error.
 */
package com.synero.module.framework.bean;

/**
 * 请求失败时交给 PalauCallback.onFailure：解析异常(JsonSyntaxException)或网络异常。
 */
public class RespondBean {
    private Throwable e;

    public RespondBean(Throwable e) {
        this.e = e;
    }

    public Throwable getE() {
        return e;
    }
}
