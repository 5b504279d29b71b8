/*
 * A plain holder with public mutable fields; NetworkUtils.subscribe passes the code as text.
 */
package com.synero.module.framework.network;

/**
 * 错误信息：服务端 code 与 message，或本地错误("-1")
 */
public class ErrorMsg {
    public String code;
    public String msg;

    public ErrorMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
