/*
 * String checks; isBlank treats null, empty and whitespace-only text the same way.
 */
package com.synero.module.library.util;

public class AppUtils {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
