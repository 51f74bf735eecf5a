package com.ms.sdk.plugin.wechat.callback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Handlers waiting for a result; each is handed out once.
 */
public class OneTimeResultCallbackMap {
    private static final ConcurrentHashMap<String, IResultHandler> handlers = new ConcurrentHashMap<>();

    public static void put(String key, IResultHandler handler) {
        handlers.put(key, handler);
    }

    /** The handler waiting under key, removed; null if none waits. */
    public static IResultHandler take(String key) {
        return handlers.remove(key);
    }
}
