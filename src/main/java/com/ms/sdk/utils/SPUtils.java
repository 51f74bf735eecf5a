/*
 * Stores string values in one private SharedPreferences file. The file is reopened through the
 * cached application context on every call, so nothing here holds a Context.
 */
package com.ms.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.sdk.base.utils.ApplicationCache;

/**
 * The SDK's own SharedPreferences file.
 */
public class SPUtils {
    private static final String FILE_NAME = "ms_sdk_sp";
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void put(String key, String value) {
        // apply returns at once and writes to disk later, but getString sees the new value
        // straight away.
        preferences().edit().putString(key, value).apply();
    }

    private SharedPreferences preferences() {
        return ApplicationCache.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
