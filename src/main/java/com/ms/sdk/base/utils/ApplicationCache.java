/*
 * Holds one process-wide Application; get returns null until init has run.
 */
package com.ms.sdk.base.utils;

import android.app.Application;

/**
 * The game's Application, kept by MSLDSDK.App.attachBaseContext.
 */
public class ApplicationCache {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application get() {
        return application;
    }
}
