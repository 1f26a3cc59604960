/*
 * Both getters return compile-time BuildConfig constants, so the values differ only between build
 * variants.
 */
package com.dalmetro.user.libdev.constant;

import com.rendanix.user.BuildConfig;

/**
 * 服务地址（运行时由 OkHttp 拦截器按 api.redirect 重定向）
 */
public class UserURLs {

    public static String getUrl() {
        return BuildConfig.CQMC_OPENPLAT_URL;
    }

    public static String getWebUrl() {
        return BuildConfig.CQMC_OPENPLAT_WEB_URL;
    }
}
