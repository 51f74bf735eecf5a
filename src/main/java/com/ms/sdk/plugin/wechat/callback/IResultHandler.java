/*
 * Callback that receives a finished plugin result as one bean.
 */
package com.ms.sdk.plugin.wechat.callback;

import com.ms.sdk.plugin.wechat.bean.PluginResultBean;

public interface IResultHandler {
    void onFinish(PluginResultBean bean);
}
