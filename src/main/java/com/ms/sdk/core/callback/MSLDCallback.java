package com.ms.sdk.core.callback;

/**
 * The game's callback for MSLDSDK.action.
 */
public interface MSLDCallback {
    void onSuccess(String msg, Object data);

    void onFail(int code, String msg, Object data);
}
