/*
 * Routes URLs to screens. Web links open WebNormalActivity, native links go to the listener
 * registered under their key, and anything else is ignored. Listeners live in one static map
 * filled by registerDispatch. Callbacks wait in a second map under increasing ids, so an opened
 * page can fetch its result callback by the id string.
 */
package com.synero.module.framework.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.web.WebNormalActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 页面路由。native://&lt;key&gt;[/]?act=..&amp;k=v 交给 key 注册的 OnDispatchListener，参数值先做 URL 解码；
 * 没有注册的 key 不做任何事。http(s) 链接用 WebNormalActivity 打开（extra "url"）。
 */
public class Dispatcher {

    private static final String SCHEME_NATIVE = "native://";

    /**
     * Keyed by the native route key; registering an existing key replaces its listener.
     */
    private static final HashMap<String, OnDispatchListener> dispatchMap = new HashMap<>();
    private static final HashMap<Integer, OnBackListener> callBackMap = new HashMap<>();
    /**
     * Ids start at 1, and each registration takes the next one under the class lock.
     */
    private static int callBackId = 0;

    public interface OnDispatchListener {
        void onDispatch(HashMap<String, String> params, Context context, OnBackListener listener);
    }

    public interface OnBackListener {
        void onBack(HashMap<String, Object> result, Context context);
    }

    public static void registerDispatch(HashMap<String, OnDispatchListener> map) {
        dispatchMap.putAll(map);
    }

    /**
     * 保存回调，返回的 id 交给被打开的页面，页面再用 getCallBack 取回
     */
    public static synchronized int registerCallBack(OnBackListener listener) {
        callBackId++;
        callBackMap.put(callBackId, listener);
        return callBackId;
    }

    /**
     * A null or non-numeric id returns null, as does an id with no stored listener.
     */
    public static synchronized OnBackListener getCallBack(String id) {
        try {
            return callBackMap.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void dispatch(String url) {
        dispatch(url, null, null);
    }

    public static void dispatch(String url, Context context) {
        dispatch(url, context, null);
    }

    /**
     * The checks run in this order, so a web URL never reaches the native parser and an unknown
     * scheme returns silently.
     */
    public static void dispatch(String url, Context context, OnBackListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            openWeb(url, context, listener);
            return;
        }
        if (!url.startsWith(SCHEME_NATIVE)) {
            return;
        }
        // key 到第一个 "/" 或 "?" 为止，"/" 可有可无
        String rest = url.substring(SCHEME_NATIVE.length());
        int end = rest.length();
        int slash = rest.indexOf('/');
        int question = rest.indexOf('?');
        if (slash >= 0) {
            end = slash;
        }
        if (question >= 0 && question < end) {
            end = question;
        }
        OnDispatchListener dispatchListener = dispatchMap.get(rest.substring(0, end));
        if (dispatchListener == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (question >= 0) {
            // Only text after the first "?" is parsed. With "a=1&&b" the empty piece is skipped
            // and b maps to "". A repeated name keeps its last value, and names are not decoded.
            for (String pair : rest.substring(question + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    params.put(pair, "");
                } else {
                    params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        dispatchListener.onDispatch(params, context, listener);
    }

    /**
     * 值没有编码（含有不成对的 "%"）时按原样使用
     */
    private static String decode(String value) {
        try {
            // URLDecoder also turns "+" into a space.
            return URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 打开网页后回调 {"response":"1"}。不是 Activity 的 context（或没有 context）需要 NEW_TASK。
     */
    private static void openWeb(String url, Context context, OnBackListener listener) {
        if (context == null) {
            context = PalauApplication.getContext();
        }
        Intent intent = new Intent(context, WebNormalActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The listener fires right after startActivity, not when the web page closes.
        if (listener != null) {
            HashMap<String, Object> back = new HashMap<>();
            back.put("response", "1");
            listener.onBack(back, context);
        }
    }
}
