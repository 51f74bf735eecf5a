package com.tencent.ysdk.framework.common;

/**
 * Stand-in for Tencent YSDK (sign-in and billing service), only what MsYsdkLogic calls.
 */
public enum ePlatform {
    None(0), QQ(1), WX(2), Phone(9);

    private final int val;

    ePlatform(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }

    public static ePlatform getEnum(int val) {
        for (ePlatform platform : values()) {
            if (platform.val == val) {
                return platform;
            }
        }
        return None;
    }
}
