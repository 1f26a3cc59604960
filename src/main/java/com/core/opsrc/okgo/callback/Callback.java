/*
 * Hooks that a Request drives for one call. Only convertResponse and onSuccess must be
 * implemented; the others do nothing by default. convertResponse also parses cached bodies, not
 * just network ones.
 */
package com.core.opsrc.okgo.callback;

import com.core.opsrc.okgo.model.Response;

/**
 * 请求回调：convertResponse 在子线程解析，其余在主线程，
 * 顺序为 onCacheSuccess?、onSuccess 或 onError、onFinish
 */
public interface Callback<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    default void onCacheSuccess(Response<T> response) {
    }

    default void onError(Response<T> response) {
    }

    default void onFinish() {
    }
}
