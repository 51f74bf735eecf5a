/*
 * Application subclass that forwards each app-level lifecycle callback it overrides to MSLDSDK.App
 * once the base class has handled it. It also counts started activities to tell when the app has
 * gone to the background. When that count falls to zero it shows a long toast, unless
 * SkyNetBaseUnityActivity.IsWLChannel returns true for the activity that stopped.
 */
package com.ixretor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ace.gshell.AceApplication;
import com.ms.sdk.api.MSLDSDK;

public class LeDouApplication extends AceApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MSLDSDK.App.onCreate(this);

        registerActivityLifecycleCallbacks(mActivityCallback);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MSLDSDK.App.attachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Log.e("mv","onConfigurationChanged "+newConfig.orientation);
        // Any orientation other than landscape is logged with the portrait message.
        Log.i("mv","onConfigurationChanged "+(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "屏幕设置为：横屏" : "屏幕设置为：竖屏"));
        super.onConfigurationChanged(newConfig);
        MSLDSDK.App.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        MSLDSDK.App.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        MSLDSDK.App.onTrimMemory(this, level);
    }

    /**
     * Number of activities between onActivityStarted and onActivityStopped. The next activity
     * starts before the previous one stops, so moving between activities keeps this at 1 or more.
     */
    int mActivityCount = 0;

    Application.ActivityLifecycleCallbacks mActivityCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityCount--;
            if(mActivityCount==0){
                if(!SkyNetBaseUnityActivity.IsWLChannel(activity)) {
                    // The toast is created with null text and gets its message from setText before
                    // show.
                    Toast toast = Toast.makeText(LeDouApplication.this, null, Toast.LENGTH_LONG);
                    toast.setText("'纪念碑谷'仍在后台运行，如需回到游戏，请切回游戏进程，如离开游戏时间过长，继续游戏可能需重新登录");
                    toast.show();
                }

            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
