/*
 * Every public route method has the (Context, Uri, SDKRouterCallBack) shape that SDKRouter.action
 * invokes, and each one, like the lifecycle hooks from MSLDSDK, hands on to the MsYsdkLogic
 * singleton. initSDK passes only the callback, and onActivityResult drops the activity. isSupport
 * scans public method names, so with key=pay channelProxy/isSupport returns true. It also returns
 * true for inherited names such as onCreate.
 */
package com.ms.sdk.plugin.channel.ysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.channel.MsChannelProvider;

/**
 * The YSDK channel behind channelProxy/*: each route hands on to MsYsdkLogic.
 */
public class MsYsdkProvider extends MsChannelProvider {
    private static final String TAG = "MS-SDK:MsYsdkProvider";

    @Override
    public void load(Context context) {
        // Only logs; channel setup starts from the initSDK route.
        MSLog.i(TAG, "load");
    }

    public void initSDK(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsYsdkLogic.getInstance().initSDK(callBack);
    }

    public void login(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsYsdkLogic.getInstance().login(context, uri, callBack);
    }

    /**
     * Overloads the inherited static logout(), which broadcasts MSG_CHANNEL_LOGOUT; this route
     * method only forwards to MsYsdkLogic.
     */
    public void logout(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsYsdkLogic.getInstance().logout(context, uri, callBack);
    }

    public void pay(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsYsdkLogic.getInstance().pay(context, uri, callBack);
    }

    public void getPaymentParam(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsYsdkLogic.getInstance().getPaymentParam(context, uri, callBack);
    }

    public void reportRoleInfo(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsYsdkLogic.getInstance().reportRoleInfo(context, uri, callBack);
    }

    @Override
    public void onCreate(Activity activity) {
        MsYsdkLogic.getInstance().onCreate(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MsYsdkLogic.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MsYsdkLogic.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
