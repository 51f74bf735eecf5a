/*
 * Holds one static helper that returns any non-null argument unchanged.
 */
package com.ms.sdk.utils;

public class StringUtils {
    /** null becomes "". */
    public static String getVaildString(String text) {
        return text == null ? "" : text;
    }
}
