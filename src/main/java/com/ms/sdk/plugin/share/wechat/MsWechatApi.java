/*
 * Holds one IWXAPI, created and registered by init; every other method uses it, so none works
 * before init. Share methods build a WXMediaMessage from the route's query params and pass it to
 * send, which picks the scene and tags the request with a transaction. A refused send fails the
 * callback at once. A sent share waits for onResp, while launchMiniProgram reports success as soon
 * as WeChat accepts the request.
 */
package com.ms.sdk.plugin.share.wechat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.wechat.bean.PluginResultBean;
import com.ms.sdk.plugin.wechat.callback.IResultHandler;
import com.ms.sdk.plugin.wechat.callback.OneTimeResultCallbackMap;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares through the WeChat OpenSDK. A send that WeChat refuses fails the callback at once;
 * WeChat's later reply reaches the "share" handler waiting in OneTimeResultCallbackMap.
 */
public class MsWechatApi implements IWXAPIEventHandler {
    private static final String TAG = "d5g-MsWechatApi";
    /** The callback's failure code when WeChat refuses the request. */
    public static final int CODE_SEND_REFUSED = -11002;

    private static MsWechatApi instance;
    /**
     * Null until init; each later init replaces it.
     */
    private IWXAPI api;

    public static synchronized MsWechatApi getInstance() {
        if (instance == null) {
            instance = new MsWechatApi();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        MSLog.i(TAG, "init " + appId);
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public void sendImageShare(Context context, Uri uri, SDKRouterCallBack callBack) {
        WXImageObject image = new WXImageObject();
        // The image is passed as a file path, not as bytes.
        image.setImagePath(uri.getQueryParameter("imagePath"));
        send(new WXMediaMessage(image), "image", uri, callBack);
    }

    public void sendWebpageShare(Context context, Uri uri, SDKRouterCallBack callBack) {
        // Missing params become null fields, since getQueryParameter returns null for absent keys.
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(uri.getQueryParameter("webpageUrl")));
        message.title = uri.getQueryParameter("title");
        message.description = uri.getQueryParameter("description");
        send(message, "webpage", uri, callBack);
    }

    public void shareMiniProgram(Context context, Uri uri, SDKRouterCallBack callBack) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = uri.getQueryParameter("webpageUrl");
        miniProgram.userName = uri.getQueryParameter("userName");
        miniProgram.path = uri.getQueryParameter("path");
        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = uri.getQueryParameter("title");
        send(message, "miniProgram", uri, callBack);
    }

    public void launchMiniProgram(Context context, Uri uri, SDKRouterCallBack callBack) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = uri.getQueryParameter("userName");
        req.path = uri.getQueryParameter("path");
        // Always launches the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // true means only that WeChat accepted the request, not that the launch finished; the
        // callback fires at once either way.
        if (api.sendReq(req)) {
            callBack.onSuccess("launch mini program success", null);
        } else {
            callBack.onFail(CODE_SEND_REFUSED, "wechat refused to launch the mini program", null);
        }
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /** WeChat's reply, as WXEntryActivity receives it. */
    public void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started by WeChat are only logged.
        MSLog.i(TAG, "onReq " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        MSLog.i(TAG, "onResp " + resp.errCode + " " + resp.errStr);
        // Every response, whatever request it answers, goes to the handler stored under "share";
        // if no handler is waiting, the response is only logged.
        IResultHandler handler = OneTimeResultCallbackMap.take("share");
        if (handler != null) {
            // The handler gets WeChat's errCode and errStr and the transaction string that send
            // set.
            handler.onFinish(new PluginResultBean(resp.errCode, resp.errStr, resp.transaction));
        }
    }

    private void send(WXMediaMessage message, String type, Uri uri, SDKRouterCallBack callBack) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The share type followed by the send time in milliseconds, e.g. "webpage" plus 1234 gives
        // "webpage1234"; two sends of one type in the same millisecond share a transaction.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Only the exact value "wechatTimeline" posts to the timeline; any other or missing scene
        // goes to a chat.
        req.scene = "wechatTimeline".equals(uri.getQueryParameter("scene"))
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // When WeChat accepts, nothing is called here, and the result waits for onResp.
        if (!api.sendReq(req)) {
            callBack.onFail(CODE_SEND_REFUSED, "wechat refused the " + type + " share", null);
        }
    }
}
