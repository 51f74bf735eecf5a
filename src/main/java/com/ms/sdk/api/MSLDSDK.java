package com.ms.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.channel.MsChannelProvider;
import com.ms.sdk.utils.CacheMemoryUtils;

import java.util.HashMap;

/**
 * The game's entry to the SDK: routed calls, and the application's and main activity's hooks.
 */
public class MSLDSDK {
    private static final String TAG = "MS-SDK:MSLDSDK";
    /** Broadcast when the SDK is ready. */
    public static final int MSG_SDK_READY = 4097;

    public static Object syncAction(Context context, String path, HashMap<String, Object> params) {
        return SDKRouter.getInstance().syncAction(context, path, params);
    }

    public static void action(Context context, String path, HashMap<String, Object> params, final MSLDCallback callback) {
        SDKRouter.getInstance().action(context, path, params, new SDKRouterCallBack() {
            @Override
            public void onSuccess(String code, Object data) {
                // callback must not be null; code and data reach the game unchanged, in both
                // directions of the result.
                callback.onSuccess(code, data);
            }

            @Override
            public void onFail(int code, String desc, Object data) {
                callback.onFail(code, desc, data);
            }
        });
    }

    public static void onCreate(Activity activity) {
        channel().onCreate(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Any route served by the channel class would find the same instance; channelProxy/isSupport
     * works because MsChannelProvider gives every channel an isSupport method. Returns null before
     * init or when no such route is listed.
     */
    private static MsChannelProvider channel() {
        return (MsChannelProvider) SDKRouter.getInstance().getProvider("channelProxy/isSupport");
    }

    public static class App {
        public static void attachBaseContext(Application application, Context base) {
            // Must run before any resource-backed route is called, since ResourceToolsUtils reads
            // the Application kept here.
            ApplicationCache.init(application);
        }

        public static void onCreate(Application application) {
            // Reads ms_sdk_routes, creates each provider class and calls its load before the ready
            // broadcast goes out.
            SDKRouter.getInstance().init(application);
            // Only listeners registered before this point hear it; a broadcast is not kept or
            // replayed for later ones.
            MsldNotifyListener.get().broadcast(new MsldMessage(MSG_SDK_READY));
        }

        public static void onConfigurationChanged(Application application, Configuration newConfig) {
            MSLog.i(TAG, "onConfigurationChanged orientation " + newConfig.orientation);
        }

        public static void onLowMemory(Application application) {
            MSLog.i(TAG, "onLowMemory: releasing the cache");
            CacheMemoryUtils.getInstance().clear();
        }

        public static void onTrimMemory(Application application, int level) {
            MSLog.i(TAG, "onTrimMemory " + level + ": releasing the cache");
            // Low-memory and trim callbacks both clear the whole cache, whatever the trim level.
            CacheMemoryUtils.getInstance().clear();
        }
    }
}
