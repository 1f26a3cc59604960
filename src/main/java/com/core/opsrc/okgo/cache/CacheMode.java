/*
 * Selects how Request combines the stored cache with the network call.
 */
package com.core.opsrc.okgo.cache;

public enum CacheMode {
    /** DEFAULT 与 NO_CACHE 都不使用缓存 */
    DEFAULT,
    NO_CACHE,
    /** 请求失败时读取缓存 */
    REQUEST_FAILED_READ_CACHE,
    /** 先读缓存，再请求网络 */
    FIRST_CACHE_THEN_REQUEST
}
