/*
 * Stateless helpers for manifest meta-data, click throttling, query strings, the soft keyboard and
 * input checks. The only shared state is lastClickTime, which isFastDoubleClick uses.
 */
package com.synero.module.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.synero.module.library.base.MyParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

public class Util {

    /**
     * Time in ms of the last accepted click; it starts at 0, so the first call returns false.
     */
    private static long lastClickTime;

    /**
     * 读取清单 application 下的 meta-data，没有时为 null
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // meta-data values keep their type, such as an Integer for a numeric entry;
            // String.valueOf turns 12345 into "12345".
            if (metaData != null && metaData.get(metaKey) != null) {
                return String.valueOf(metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package's own lookup fails it is only logged, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 与上次点击相隔不到 500 毫秒时为 true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Rejected taps leave lastClickTime unchanged: taps at t, t+400 and t+600 ms give false,
        // true, false, because 400 < 500 but 600 is at least 500 ms after the last accepted tap.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 拼成 "&k1=v1&k2=v2"（值做 UTF-8 URL 编码，null 为空串），接在 route 后面
     */
    public static String appendParams(MyParams params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value becomes empty, which gives "key=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                // Values are form-encoded, so a space becomes "+" and "&" becomes "%26"; keys are
                // appended as they are.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Every pair starts with '&': {a=1, b=x y} gives "&a=1&b=x+y", and an empty map gives
            // "".
            sb.append('&').append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }

    public static void hideInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示/隐藏软键盘切换
     */
    public static void toggleInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Shows the keyboard with no flags; when hiding, HIDE_NOT_ALWAYS keeps a keyboard that
            // was force-shown open.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 11 位大陆手机号
     */
    public static boolean isMobileValid(String mobile) {
        // The whole string must match: 11 characters, made of a 1, then a digit from 3 to 9, then
        // nine digits; a 10-digit string or one starting with 12 fails.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 密码为 6-16 位字母或数字
     */
    public static boolean isPassword(String password) {
        // The whole string must be 6 to 16 ASCII letters or digits; 5 characters, a space or any
        // symbol fails.
        return password != null && Pattern.matches("^[A-Za-z0-9]{6,16}$", password);
    }
}
