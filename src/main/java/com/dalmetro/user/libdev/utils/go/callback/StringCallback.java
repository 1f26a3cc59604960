/*
 * Returns the whole response body as text, with no status or code check.
 */
package com.dalmetro.user.libdev.utils.go.callback;

import com.core.opsrc.okgo.callback.Callback;

/**
 * 返回正文文本
 */
public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
