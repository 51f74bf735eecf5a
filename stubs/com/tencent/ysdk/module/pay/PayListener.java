package com.tencent.ysdk.module.pay;

/**
 * Stand-in for Tencent YSDK (sign-in and billing service), only what MsYsdkLogic calls.
 */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
