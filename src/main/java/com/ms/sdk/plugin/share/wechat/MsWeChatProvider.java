/*
 * Router provider that exposes WeChat features to the SDK and passes each call to the MsWechatApi
 * singleton. Loading registers it for SDK broadcast messages. When the SDK-ready message arrives,
 * init reads the WeChat app ID through the router and initialises MsWechatApi with the application
 * context. Each share method first stores a one-time result handler under the key share, which
 * turns the plugin result into the router callback, and then starts the share. Launching a mini
 * program and the install check store no handler.
 */
package com.ms.sdk.plugin.share.wechat;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.event.notify.IMsldNotify;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.plugin.wechat.bean.PluginResultBean;
import com.ms.sdk.plugin.wechat.callback.IResultHandler;
import com.ms.sdk.plugin.wechat.callback.OneTimeResultCallbackMap;
import com.ms.sdk.utils.CacheMemoryUtils;

public class MsWeChatProvider implements IMsldNotify, IProvider {
    private static final String TAG = "d5g-MsWeChatProvider";
    @Override
    public void load(Context context) {
        MSLog.i(TAG, "load");
        CacheMemoryUtils.getInstance().get("ms_wechat");
        // Registering routes broadcast messages to notify(). init() runs only when one of them
        // carries MSLDSDK.MSG_SDK_READY.
        MsldNotifyListener.get().register(this);
    }

    @Override
    public void notify(MsldMessage msg) {
        // Other message codes are ignored, and init runs again each time a ready message arrives.
        if (msg.code == MSLDSDK.MSG_SDK_READY) {
            init();
        }
    }

    /**
     * 获取微信AppID并初始化微信API
     */
    public void init() {
        MSLog.i(TAG, "init");
        // The router call is synchronous and passes no parameters. Its result is cast to String,
        // so any other type throws here.
        String wxKey = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getWxAppID", null);
        MsWechatApi.getInstance().init(ApplicationCache.get(), wxKey);
    }

    /**
     * 微信分享纯图片
     */
    public void sendImageShare(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "wxImageShare uri ："+uri);
        // The handler maps code 0 to onSuccess and any other code to onFail, passing message and
        // data through unchanged. All three share methods register under the same key, share.
        OneTimeResultCallbackMap.put("share", new IResultHandler() {
            @Override
            public void onFinish(PluginResultBean bean) {
                Log.i(TAG, "onFinish: " + bean.toString());
                if (bean.getCode() == 0) {
                    callBack.onSuccess(bean.getMessage(), bean.getData());
                } else {
                    callBack.onFail(bean.getCode(), bean.getMessage(), bean.getData());
                }
            }
        });
        MsWechatApi.getInstance().sendImageShare(context, uri, callBack);
    }

    /**
     * 微信分享网页链接
     */
    public void sendWebpageShare(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "wxWebpageShare uri ："+uri);
        OneTimeResultCallbackMap.put("share", new IResultHandler() {
            @Override
            public void onFinish(PluginResultBean bean) {
                Log.i(TAG, "onFinish: " + bean.toString());
                if (bean.getCode() == 0) {
                    callBack.onSuccess(bean.getMessage(), bean.getData());
                } else {
                    callBack.onFail(bean.getCode(), bean.getMessage(), bean.getData());
                }
            }
        });
        MsWechatApi.getInstance().sendWebpageShare(context, uri, callBack);
    }


    /**
     * 打开小程序
     */
    public void launchMiniProgram(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "launchMiniProgram uri ："+uri);
        // Unlike the share methods, no result handler is stored, so callBack is reached only
        // through MsWechatApi.
        MsWechatApi.getInstance().launchMiniProgram(context, uri, callBack);
    }

    /**
     * 微信分享小程序
     */
    public void shareMiniProgram(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "shareMiniProgram uri ："+uri);
        OneTimeResultCallbackMap.put("share", new IResultHandler() {
            @Override
            public void onFinish(PluginResultBean bean) {
                Log.i(TAG, "onFinish: " + bean.toString());
                if (bean.getCode() == 0) {
                    callBack.onSuccess(bean.getMessage(), bean.getData());
                } else {
                    callBack.onFail(bean.getCode(), bean.getMessage(), bean.getData());
                }
            }
        });
        MsWechatApi.getInstance().shareMiniProgram(context, uri, callBack);
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWXAppInstalled(Context context, Uri uri) {
        MSLog.i(TAG, "getISInstallWx uri ："+uri);
        // context and uri serve only for logging; the answer comes from MsWechatApi alone.
        boolean isInstall = MsWechatApi.getInstance().isWXAppInstalled();
        MSLog.i(TAG, "isWXAppInstalled uri ："+isInstall);
        return  isInstall;
    }
}
