package com.ms.sdk.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the SDK's plugins; MSLDSDK.App releases it when memory runs low.
 */
public class CacheMemoryUtils {
    private static final CacheMemoryUtils instance = new CacheMemoryUtils();
    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    public static CacheMemoryUtils getInstance() {
        return instance;
    }

    public Object get(String key) {
        return cache.get(key);
    }

    public void put(String key, Object value) {
        cache.put(key, value);
    }

    public void clear() {
        cache.clear();
    }
}
