/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into "null" so that Log
 * never receives null.
 */
package com.ms.sdk.base.log;

import android.util.Log;

public class MSLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
