package com.ixretor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ms.sdk.plugin.share.wechat.MsWechatApi;

/**
 * WeChat opens this activity with its reply to a share; the reply goes to MsWechatApi.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsWechatApi.getInstance().handleIntent(getIntent());
        finish();
    }
}
