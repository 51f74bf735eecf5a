package com.tencent.ysdk.module.antiaddiction.model;

/**
 * Stand-in for Tencent YSDK (sign-in and billing service), only what MsYsdkLogic calls.
 */
public class AntiAddictRet {
}
