/*
 * Immutable result of a plugin call: a numeric code, a message and an untyped payload, all fixed
 * by the constructor and read through getters. toString prints all three fields, so the payload's
 * own toString appears in it.
 */
package com.ms.sdk.plugin.wechat.bean;

/**
 * A plugin's result: code 0 is success.
 */
public class PluginResultBean {
    private final int code;
    private final String message;
    private final Object data;

    public PluginResultBean(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PluginResultBean{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
