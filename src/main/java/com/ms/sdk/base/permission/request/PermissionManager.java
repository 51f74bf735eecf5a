/*
 * Logs each requested permission as granted or denied, pairing permissions[i] with
 * grantResults[i].
 */
package com.ms.sdk.base.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.ms.sdk.base.log.MSLog;

/**
 * The SDK asks for no permission here, so a result is only logged.
 */
public class PermissionManager {
    private static final String TAG = "MS-SDK:PermissionManager";
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Expects grantResults to be at least as long as permissions; a cancelled request with
        // empty arrays logs nothing.
        for (int i = 0; i < permissions.length; i++) {
            // Any value other than PERMISSION_GRANTED, such as PERMISSION_DENIED (-1), is logged
            // as denied.
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            MSLog.i(TAG, "request " + requestCode + ": " + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
