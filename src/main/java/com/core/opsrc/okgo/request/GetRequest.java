/*
 * Builds a GET by appending params as query parameters in insertion order, after any query already
 * present in url; HttpUrl encodes names and values.
 */
package com.core.opsrc.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * GET：参数拼在 URL 上
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return new okhttp3.Request.Builder().url(builder.build()).get().build();
    }
}
