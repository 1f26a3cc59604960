/*
 * Entry point for building requests: post and get create request builders, and every request later
 * runs through the single static OkHttpClient. init stores the Application that CacheManager uses
 * to open its database, so it must run before any cache access.
 */
package com.core.opsrc.okgo;

import android.app.Application;
import android.content.Context;

import com.core.opsrc.okgo.request.GetRequest;
import com.core.opsrc.okgo.request.PostRequest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * OkGo 风格的请求入口，所有请求共用一个 OkHttpClient。
 */
public class OKGO {
    private static Application sContext;

    /**
     * 系统属性 api.redirect 为基地址时（如 http://127.0.0.1:8083），请求的 scheme、host、port 换成它，路径和参数不变
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                okhttp3.Request request = chain.request();
                String redirect = System.getProperty("api.redirect");
                if (redirect != null && !redirect.isEmpty()) {
                    HttpUrl base = HttpUrl.get(redirect);
                    // Only scheme, host and port are taken from the base, so any path in the base
                    // is dropped while the request keeps its own path and query.
                    HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            })
            .build();

    public static void init(Application app) {
        sContext = app;
    }

    public static Context getContext() {
        return sContext;
    }

    public static OkHttpClient getOkHttpClient() {
        return sClient;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /**
     * get fixes the result type to String, while post lets the caller choose it.
     */
    public static GetRequest<String> get(String url) {
        return new GetRequest<>(url);
    }
}
