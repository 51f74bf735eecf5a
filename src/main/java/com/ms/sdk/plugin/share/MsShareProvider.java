/*
 * Exposes the share operations as a router provider: each method forwards its context, uri and
 * callback unchanged to the matching static ShareHelper method. All scene checks, parameter
 * parsing and error reporting happen there, and isInstall returns ShareHelper's answer as is.
 */
package com.ms.sdk.plugin.share;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

public class MsShareProvider implements IProvider {

    /**
     * Does nothing, since the provider holds no state to set up.
     */
    @Override
    public void load(Context context) {

    }

    public void shareImage(Context context, Uri uri, SDKRouterCallBack oldCallBack) {
        ShareHelper.shareImage(context ,uri, oldCallBack);
    }

    public void shareWebpage(Context context, Uri uri, SDKRouterCallBack oldCallBack) {
        ShareHelper.shareWebpage(context ,uri, oldCallBack);
    }

    public void shareVedio(Context context, Uri uri, SDKRouterCallBack oldCallBack) {
        ShareHelper.shareVedio(context ,uri, oldCallBack);
    }

    public void shareMiniProgram(Context context, Uri uri, SDKRouterCallBack oldCallBack) {
        ShareHelper.shareMiniProgram(context ,uri, oldCallBack);
    }

    public void launchminiProgram(Context context, Uri uri, SDKRouterCallBack oldCallBack) {
        ShareHelper.launchminiProgram(context ,uri, oldCallBack);
    }

    public boolean isInstall(Context context, Uri uri) {
        return ShareHelper.isInstall(context ,uri);
    }
}
