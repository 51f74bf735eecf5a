/*
 * Records the protocol version the player agreed to by storing it with SPUtils under
 * AGREEMENT_VERSION_VALUE, then reports success.
 */
package com.ms.sdk.plugin.policy;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.utils.SPUtils;
import com.ms.sdk.utils.StringUtils;

/**
 * policy/*: the player's privacy consent.
 */
public class MsPolicyProvider implements IProvider {
    private static final String TAG = "MS-SDK:MsPolicyProvider";
    /** Where the agreed protocol version is kept; "0" or empty: not agreed. */
    public static final String AGREEMENT_VERSION_VALUE = "agreement_version_value";

    @Override
    public void load(Context context) {
        MSLog.i(TAG, "load");
    }

    public void agreeProtocol(Context context, Uri uri, SDKRouterCallBack callBack) {
        // The raw param is null when the game sent no version, because toUri drops null values;
        // whatever getVaildString returns is what gets stored.
        String version = StringUtils.getVaildString(uri.getQueryParameter("version"));
        SPUtils.getInstance().put(AGREEMENT_VERSION_VALUE, version);
        MSLog.i(TAG, "agreeProtocol version " + version);
        // Success follows the put straight away, with only a message and no data.
        callBack.onSuccess("agree protocol success", null);
    }
}
