/*
 * Three local error kinds, each carrying the user-facing message that value() returns.
 */
package com.synero.module.framework.bean;

/**
 * 本地错误类型及提示文字
 */
public enum ERROR {
    DATA("数据异常"),
    PARSE("数据解析异常"),
    NET("网络连接异常，请重试");

    private final String value;

    ERROR(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
