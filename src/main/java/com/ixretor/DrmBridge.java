/*
 * Singleton front for DRM checks that forwards the check and the activity lifecycle calls to an
 * EmptyDrmBridge. That bridge passes the check at once and does nothing in its lifecycle hooks.
 */
package com.ixretor;

import android.app.Activity;
import android.content.Intent;

public class DrmBridge
{
    private static DrmBridge _instance = new DrmBridge();
    public static DrmBridge GetInstance()
    {
        return _instance;
    }

    public void Check(Activity activity, DrmCallback callback)
    {
        _bridge.Check(activity, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        _bridge.onActivityResult(requestCode, resultCode, data);
    }
    public void onResume()
    {
        _bridge.onResume();
    }
    public void onStop()
    {
        _bridge.onStop();
    }

    public class EmptyDrmBridge
    {
        /**
         * Runs the callback synchronously, before Check returns, without performing any check.
         */
        public void Check(Activity activity, DrmCallback callback){callback.execute();}
        public void onActivityResult(int requestCode, int resultCode, Intent data){}
        public void onResume(){}
        public void onStop(){}
    }

    private EmptyDrmBridge _bridge = new EmptyDrmBridge();
    public interface DrmCallback
    {
        void execute();
    }
}
