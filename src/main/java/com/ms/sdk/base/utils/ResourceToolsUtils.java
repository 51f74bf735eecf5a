/*
 * Every lookup asks the Application's resources for a name of the given type in the app's own
 * package and gets 0 when the name is unknown.
 */
package com.ms.sdk.base.utils;

import android.content.Context;

/**
 * Looks up the application's resources by name, so that SDK code needs no R class.
 */
public class ResourceToolsUtils {
    public static int getid(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static String getString(String name) {
        // An unknown name gives id 0, and getString(0) throws Resources.NotFoundException rather
        // than returning null.
        return ApplicationCache.get().getString(getIdentifier(name, "string"));
    }

    public static int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    private static int getIdentifier(String name, String type) {
        // Null until ApplicationCache.init has run.
        Context context = ApplicationCache.get();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
