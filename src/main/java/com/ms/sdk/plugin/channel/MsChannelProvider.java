package com.ms.sdk.plugin.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.router.facade.template.IProvider;

import java.lang.reflect.Method;

/**
 * Base of a channel's provider behind the channelProxy/* routes.
 */
public abstract class MsChannelProvider implements IProvider {
    /** Broadcast when the channel has logged the player out, so that the game hears it. */
    public static final int MSG_CHANNEL_LOGOUT = 4098;

    /** Whether this channel has a public method named by the "key" param. */
    public boolean isSupport(Context context, Uri uri) {
        String key = uri.getQueryParameter("key");
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static void logout() {
        MsldNotifyListener.get().broadcast(new MsldMessage(MSG_CHANNEL_LOGOUT));
    }

    public abstract void onCreate(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
