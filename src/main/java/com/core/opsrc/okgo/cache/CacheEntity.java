/*
 * Immutable pair of key and payload; CacheManager fills data with the stored body text.
 */
package com.core.opsrc.okgo.cache;

/**
 * 一条缓存：key 与缓存内容
 */
public class CacheEntity<T> {
    private final String key;
    private final T data;

    public CacheEntity(String key, T data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public T getData() {
        return data;
    }
}
