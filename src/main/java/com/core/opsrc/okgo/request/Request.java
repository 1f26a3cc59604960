/*
 * Fluent base for one HTTP call: subclasses turn url and params into an OkHttp request, and
 * execute sends it asynchronously with optional retries and a cache under cacheKey. Results reach
 * the Callback through a main-thread Handler. Each path ends with onFinish after onSuccess,
 * onError or a cache fallback.
 */
package com.core.opsrc.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.cache.CacheEntity;
import com.core.opsrc.okgo.cache.CacheMode;
import com.core.opsrc.okgo.callback.Callback;
import com.core.opsrc.okgo.db.CacheManager;
import com.core.opsrc.okgo.exception.ApiException;
import com.core.opsrc.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

/**
 * 请求基类：参数、缓存设置，execute 在 OkHttp 线程执行，回调在主线程
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    /**
     * Insertion-ordered, so query and form fields keep the order in which they were added. A
     * repeated key overwrites the earlier value but keeps its first position.
     */
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private String cacheKey;
    /**
     * With the default NO_CACHE nothing is read. Writes still happen whenever cacheKey is set,
     * whatever the mode.
     */
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private int retryCount;

    Request(String url) {
        this.url = url;
    }

    /** 值为 null 的参数不提交 */
    public R params(String key, String value, boolean... isReplace) {
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    public void execute(Callback<T> callback) {
        okhttp3.Request request = generateRequest();
        // The cached copy is parsed on the thread calling execute before the call is queued. Its
        // onCacheSuccess is therefore posted ahead of any network result.
        if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            Response<T> cache = readCache(request, callback);
            if (cache != null) {
                MAIN.post(() -> callback.onCacheSuccess(cache));
            }
        }
        OKGO.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            // The same callback object is re-enqueued, so this counter spans all attempts. With
            // retryCount 2, the first two I/O failures each enqueue a clone and the third reaches
            // onFail.
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retried++ < retryCount) {
                    call.clone().enqueue(this);
                } else {
                    onFail(request, callback, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx statuses become failures here, so they reach onFail without any
                        // retry.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    String text = null;
                    if (cacheKey != null) {
                        // 先读出正文以便缓存
                        ResponseBody body = response.body();
                        // string() consumes and closes the original body, so a new body over the
                        // same text replaces it before convertResponse reads it.
                        text = body.string();
                        response = response.newBuilder().body(ResponseBody.create(body.contentType(), text)).build();
                    }
                    T data = callback.convertResponse(response);
                    if (cacheKey != null) {
                        // Stored only after conversion succeeds, so a body that convertResponse
                        // rejects never overwrites a good cached copy.
                        CacheManager.getInstance().replace(cacheKey, text);
                    }
                    MAIN.post(() -> {
                        callback.onSuccess(Response.success(data));
                        callback.onFinish();
                    });
                } catch (Throwable t) {
                    onFail(request, callback, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void onFail(okhttp3.Request request, Callback<T> callback, Throwable t) {
        // Under REQUEST_FAILED_READ_CACHE, a cached copy that parses replaces onError entirely.
        // Otherwise an ApiException's body is passed on to onError.
        Response<T> cache = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE ? readCache(request, callback) : null;
        T body = t instanceof ApiException ? (T) ((ApiException) t).body : null;
        MAIN.post(() -> {
            if (cache != null) {
                callback.onCacheSuccess(cache);
            } else {
                callback.onError(Response.error(body, t));
            }
            callback.onFinish();
        });
    }

    /** 按 cacheKey 取出缓存正文，交给回调解析 */
    private Response<T> readCache(okhttp3.Request request, Callback<T> callback) {
        CacheEntity<String> entity = cacheKey == null ? null : CacheManager.getInstance().get(cacheKey);
        if (entity == null) {
            return null;
        }
        // A synthetic 200 response wraps the stored text so convertResponse parses cache and
        // network the same way. A parse failure here simply counts as no cache.
        okhttp3.Response response = new okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).message("cache").body(ResponseBody.create(null, entity.getData())).build();
        try {
            return Response.success(callback.convertResponse(response));
        } catch (Throwable t) {
            return null;
        }
    }
}
