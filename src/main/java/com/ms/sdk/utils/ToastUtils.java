/*
 * Shows short or long toasts on the cached application context, so callers need no Activity.
 */
package com.ms.sdk.utils;

import android.widget.Toast;

import com.ms.sdk.base.utils.ApplicationCache;

public class ToastUtils {
    public static void showShort(String msg) {
        Toast.makeText(ApplicationCache.get(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(ApplicationCache.get(), msg, Toast.LENGTH_LONG).show();
    }
}
