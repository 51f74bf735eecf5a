/*
 * Asks the channel proxy behind MSLDSDK whether it supports fetching and invoking real-name
 * certification, and runs those two steps in sequence when both are supported. The support checks
 * are synchronous router calls. The fetch and the invocation are asynchronous actions that answer
 * through MSLDCallback. The invocation starts only from inside the fetch's success callback, and
 * every failure is only logged.
 */
package com.ixretor;

import android.app.Activity;
import android.util.Log;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.core.callback.MSLDCallback;

import java.util.HashMap;

public class ChannelApkHelper {
    private static String TAG = "ChannelApkHelper";

    public static boolean isSupportGetCertification(final Activity activity) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("key", "getCertification");
        // The router answers synchronously. A null answer counts as unsupported, and a non-null
        // answer must be a Boolean or the cast throws.
        Object result = MSLDSDK.syncAction(activity, "channelProxy/isSupport", param);
        if (result != null) {
            return (boolean) result;
        }
        return false;
    }

    public static boolean isSupportCertification(final Activity activity) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("key", "callCertification");
        Object result = MSLDSDK.syncAction(activity, "channelProxy/isSupport", param);
        if (result != null) {
            return (boolean) result;
        }
        return false;
    }

    public static void CheckToShowCertificationView(final Activity activity) {
        // The || short-circuits, so when callCertification is unsupported the getCertification
        // support query is never made.
        if (false == isSupportCertification(activity) || false == isSupportGetCertification(activity)) {
            return;
        }

        //获取
        HashMap<String, Object> param = new HashMap<>();
        MSLDSDK.action(activity, "channelProxy/getCertification", param, new MSLDCallback() {
            public void onSuccess(String msg, Object data) {
                Log.i(TAG, "get certification success");
                // data must be a HashMap holding an Integer under realNameStatus, or the cast or
                // unboxing throws inside this callback.
                int realNameStatus = (Integer) (((HashMap) data).get("realNameStatus"));
                // Only status 1 triggers the certification call; any other value ends the flow
                // without a log line.
                if (realNameStatus == 1) {
                    HashMap<String, Object> param = new HashMap<>();
                    MSLDSDK.action(activity, "channelProxy/callCertification", param, new MSLDCallback() {
                        public void onSuccess(String msg, Object data) {
                            //调用成功
                            Log.i(TAG, "channel certification success");
                        }

                        public void onFail(int code, String msg, Object data) {
                            //调用失败，请检查错误信息
                            Log.i(TAG, "channel certification failed: code - " + code + ", msg - " + msg);
                        }
                    });
                }
            }

            public void onFail(int code, String msg, Object data) {
                //调用失败，请检查错误信息
                Log.i(TAG, "get certification failed: code - " + code + ", msg - " + msg);
            }
        });
    }
}
