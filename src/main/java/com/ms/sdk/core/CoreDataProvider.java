/*
 * Answers coreData routes by reading named string resources; each value depends only on the
 * resource, which is read anew on every call.
 */
package com.ms.sdk.core;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.utils.ResourceToolsUtils;

/**
 * coreData/*: the game's SDK settings, from its string resources.
 */
public class CoreDataProvider implements IProvider {
    private static final String TAG = "MS-SDK:CoreDataProvider";

    @Override
    public void load(Context context) {
        MSLog.i(TAG, "load");
    }

    public String getChannelSdkParam(Context context, Uri uri) {
        // A missing resource makes getString throw; SDKRouter turns that into a null result from
        // syncAction.
        return ResourceToolsUtils.getString("ms_sdk_channel_sdk_param");
    }

    public String getChannelIdentifier(Context context, Uri uri) {
        return ResourceToolsUtils.getString("ms_sdk_channel_identifier");
    }

    public String getMsHost(Context context, Uri uri) {
        return ResourceToolsUtils.getString("ms_sdk_ms_host");
    }

    public String getWxAppID(Context context, Uri uri) {
        return ResourceToolsUtils.getString("ms_sdk_wx_app_id");
    }
}
