/*
 * Null-safe emptiness test: null or zero-length text is empty, while whitespace is not.
 */
package com.ms.sdk.base.router.compiler.utils;

public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
