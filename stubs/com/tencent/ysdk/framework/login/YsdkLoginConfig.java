package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Stand-in for Tencent YSDK (sign-in and billing service), only what MsYsdkLogic calls.
 * The stand-in's panel only uses the platforms; the other settings shape the real panel's UI.
 */
public class YsdkLoginConfig {
    private ePlatform[] loginPlatforms;

    public ePlatform[] getLoginPlatforms() {
        return loginPlatforms;
    }

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder configPhoneLoginPlatform(boolean show) {
            return this;
        }

        public Builder configCouponViewShownInActivityClassName(String className) {
            return this;
        }

        public Builder configYsdkAutoLogin(boolean autoLogin) {
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean show) {
            return this;
        }

        public Builder configLoginPlatform(ePlatform[] platforms) {
            config.loginPlatforms = platforms;
            return this;
        }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
