package com.tencent.ysdk.framework.login;

/**
 * Stand-in for Tencent YSDK (sign-in and billing service), only what MsYsdkLogic calls.
 */
public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
