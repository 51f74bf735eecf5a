/*
 * Every hook calls the superclass first, and onActivityResult then reaches DrmBridge before the
 * channel. On create, the channel hears onCreate before the DRM check starts. The certification
 * check is not run here directly: it is handed to DrmBridge.Check as a callback, so DrmBridge
 * decides when it runs.
 */
package com.ixretor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ms.sdk.api.MSLDSDK;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

/**
 * The game's launcher: the DRM check, then the channel certification check. Its lifecycle goes to
 * DrmBridge and, through MSLDSDK, to the channel.
 */
public class SkyNetBaseUnityActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs MSLDSDK.App.onCreate to have built the route table, because the channel provider
        // is found by route.
        MSLDSDK.onCreate(this);
        DrmBridge.GetInstance().Check(this, () -> ChannelApkHelper.CheckToShowCertificationView(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DrmBridge.GetInstance().onActivityResult(requestCode, resultCode, data);
        MSLDSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DrmBridge.GetInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DrmBridge.GetInstance().onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MSLDSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** Whether the channel identifier names a WL channel. */
    public static boolean IsWLChannel(Activity activity) {
        Object identifier = MSLDSDK.syncAction(activity, "coreData/getChannelIdentifier", new HashMap<String, Object>());
        // The test is case-sensitive and matches anywhere in the identifier, so "YSDK_WL" is WL
        // and "wl" is not; a failed route returns null, which counts as not WL.
        return identifier != null && identifier.toString().contains("WL");
    }
}
