/*
 * Turns a share request uri into a call on a router path. Each share method reads the "scene"
 * query parameter, maps it to a path such as "xShare/image", and reports -11005 when the scene is
 * unknown for that content type. routeDispatcher then copies all query parameters into a map and
 * forwards the router's success or failure to the caller's callback unchanged. Any exception in
 * this chain is reported as -11001 instead of being thrown. isInstall instead asks a path's
 * "isInstall" action synchronously.
 */
package com.ms.sdk.plugin.share;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.router.compiler.utils.TextUtils;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ResourceToolsUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class ShareHelper {

    /**
     * 分享图片
     * @param context
     * @param uri
     * @param oldCallBack
     */
    public static void shareImage(Context context, Uri uri, SDKRouterCallBack oldCallBack) {
        try {
            String type = "";
            // A missing "scene" parameter yields null, and switching on null throws a
            // NullPointerException, which the catch below reports as -11001 rather than -11005.
            String scene = uri.getQueryParameter("scene");
            switch (scene) {
                case "wechatSession":
                case "wechatTimeline":
                    type = "wechatShare/image";
                    break;
                case "qqFriend":
                case "qqQzone":
                    type = "qqShare/image";
                    break;
                case "douyin":
                case "douyinIM":
                    type = "douyinShare/image";
                    break;
                case "douyinOpen":
                case "douyinOpenIM":
                    type = "douyinOpenShare/image";
                    break;
                case "facebook":
                    type = "facebookShare/image";
                    break;
                case "weibo":
                    type = "weiboShare/image";
                    break;
            }
            // Any scene without a case leaves type empty, so it is rejected here before routing.
            if (TextUtils.isEmpty(type)) {
                // 分享渠道类型错误
                oldCallBack.onFail(-11005, ResourceToolsUtils.getString("ms_sdk_share_scene_type_error"), null);
                return;
            }
            routeDispatcher(context, type, uri, oldCallBack);
        } catch (Exception e) {
            // 分享过程中发生未知错误
            oldCallBack.onFail(-11001, ResourceToolsUtils.getString("ms_sdk_share_unknown_error"), null);
        }
    }

    /**
     * 分享网页
     * @param context
     * @param uri
     * @param oldCallBack
     */
    public static void shareWebpage(Context context, Uri uri, SDKRouterCallBack oldCallBack) {
        try {
            String type = "";
            String scene = uri.getQueryParameter("scene");
            // Each content type accepts its own set of scenes, so a scene that shareImage accepts
            // can still fail here with -11005.
            switch (scene) {
                case "wechatSession":
                case "wechatTimeline":
                    type = "wechatShare/webpage";
                    break;
                case "qqFriend":
                case "qqQzone":
                    type = "qqShare/webpage";
                    break;
                case "facebook":
                    type = "facebookShare/webpage";
                    break;
                case "douyinIM":
                    type = "douyinShare/webpage";
                    break;
                case "douyinOpenIM":
                    type = "douyinOpenShare/webpage";
                    break;
                case "weibo":
                    type = "weiboShare/webpage";
                    break;
            }
            if (TextUtils.isEmpty(type)) {
                // 分享渠道类型错误
                oldCallBack.onFail(-11005, ResourceToolsUtils.getString("ms_sdk_share_scene_type_error"), null);
                return;
            }
            routeDispatcher(context, type, uri, oldCallBack);
        } catch (Exception e) {
            // 分享过程中发生未知错误
            oldCallBack.onFail(-11001, ResourceToolsUtils.getString("ms_sdk_share_unknown_error"), null);
        }
    }

    /**
     * 分享视频
     * @param context
     * @param uri
     * @param oldCallBack
     */
    public static void shareVedio(Context context, Uri uri, SDKRouterCallBack oldCallBack) {
        try {
            String type = "";
            String scene = uri.getQueryParameter("scene");
            // Only two scenes are accepted for video; every other scene, including those valid for
            // images, ends in -11005.
            switch (scene) {
                case "douyin":
                    type = "douyinShare/video";
                    break;
                case "douyinOpen":
                    type = "douyinOpenShare/video";
                    break;
            }
            if (TextUtils.isEmpty(type)) {
                // 分享渠道类型错误
                oldCallBack.onFail(-11005, ResourceToolsUtils.getString("ms_sdk_share_scene_type_error"), null);
                return;
            }
            routeDispatcher(context, type, uri, oldCallBack);
        } catch (Exception e) {
            // 分享过程中发生未知错误
            oldCallBack.onFail(-11001, ResourceToolsUtils.getString("ms_sdk_share_unknown_error"), null);
        }
    }

    /**
     * 小程序分享
     * @param context
     * @param uri
     * @param oldCallBack
     */
    public static void shareMiniProgram(Context context, Uri uri, SDKRouterCallBack oldCallBack) {
        // 调用微信原生分享
        routeDispatcher(context, "wechatShare/miniProgram", uri, oldCallBack);
    }

    /**
     * 小程序唤起
     * @param context
     * @param uri
     * @param oldCallBack
     */
    public static void launchminiProgram(Context context, Uri uri, SDKRouterCallBack oldCallBack) {
        // 调用微信唤起小程序
        routeDispatcher(context, "wechatShare/launchMiniProgram", uri, oldCallBack);
    }


    /**
     * 自动派分发
     * @param context
     * @param type
     * @param uri
     * @param oldCallBack
     */
    private static void routeDispatcher(Context context, String type, Uri uri, SDKRouterCallBack oldCallBack) {
        // A failure anywhere below, such as a null encoded query when the uri has no query, is
        // caught and reported as -11001.
        try {
            if (TextUtils.isEmpty(type)) {
                oldCallBack.onFail(-1, ResourceToolsUtils.getString("ms_sdk_share_type_error"), null);
                return;
            }
            final HashMap<String, Object> params = new HashMap<>();
            // Splits the still-encoded query so that an encoded "&" or "=" inside a value does not
            // break pairs. For example "title=Hello%20World&scene=x" gives "title" mapped to
            // "Hello World" and "scene" mapped to "x". The scene itself is also passed on.
            String[] paramList = uri.getEncodedQuery().split("&");
            for (String param : paramList) {
                // The value is everything after the first "=", so "a=b=c" gives key "a" and value
                // "b=c". Keys are not decoded. A repeated key keeps its last value.
                String[] keyValue = param.split("=", 2);
                String key = keyValue[0];
                String value = keyValue.length > 1 ? keyValue[1] : "";
                // An empty value or a parameter with no "=" is stored as an empty string without
                // decoding; decoding also turns "+" into a space.
                if (!TextUtils.isEmpty(value)) {
                    // 执行解码
                    value = URLDecoder.decode(value, "UTF-8");
                }
                params.put(key, value);
            }
            // The wrapper forwards both outcomes unchanged, so the caller sees exactly the code,
            // text and data the routed share action reports.
            SDKRouter.getInstance().action(context, type, params, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String code, Object data) {
                    oldCallBack.onSuccess(code, data);
                }
                @Override
                public void onFail(int code, String desc, Object data) {
                    oldCallBack.onFail(code, desc, data);
                }
            });
        } catch (Exception e) {
            oldCallBack.onFail(-11001, ResourceToolsUtils.getString("ms_sdk_share_unknown_error"), null);
        }

    }

    /**
     * 检查应用是否安装
     * @param context
     * @param uri
     */
    public static boolean isInstall(Context context, Uri uri) {
        // The "appName" values are matched exactly and are separate from the scene names used by
        // the share methods.
        String appName = uri.getQueryParameter("appName");
        if (appName.equals("wechat")) {
            return (Boolean) SDKRouter.getInstance().syncAction(context, "wechatShare/isInstall", null);
        }
        if (appName.equals("qq")) {
            return (Boolean) SDKRouter.getInstance().syncAction(context, "qqShare/isInstall", null);
        }
        if (appName.equals("weibo")) {
            return (Boolean) SDKRouter.getInstance().syncAction(context, "weiboShare/isInstall", null);
        }
        if (appName.equals("facebook")) {
            return (Boolean) SDKRouter.getInstance().syncAction(context, "facebookShare/isInstall", null);
        }
        if (appName.equals("douyin")) {
            return (Boolean) SDKRouter.getInstance().syncAction(context, "douyinShare/isInstall", null);
        }
        if (appName.equals("douyinOpen")) {
            return (Boolean) SDKRouter.getInstance().syncAction(context, "douyinOpenShare/isInstall", null);
        }
        // Any unlisted app name is reported as not installed, without a router call.
        return false;
    }

}
