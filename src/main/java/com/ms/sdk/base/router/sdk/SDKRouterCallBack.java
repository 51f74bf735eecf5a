package com.ms.sdk.base.router.sdk;

/**
 * Result of a routed action.
 */
public interface SDKRouterCallBack {
    void onSuccess(String code, Object data);

    void onFail(int code, String desc, Object data);
}
