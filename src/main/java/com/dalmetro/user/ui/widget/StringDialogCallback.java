/*
 * Network callback that parses each response body with Gson into BaseResult and routes it: code
 * 100 goes to onSuccess(BaseResult), any other code to onError(BaseResult), and a request-level
 * error to onFailure, which only logs unless overridden. The same-named pairs are overloads: the
 * Response versions come from Callback and unwrap into the BaseResult versions that subclasses
 * implement.
 */
package com.dalmetro.user.ui.widget;

import com.core.libcommon.utils.LogUtils;
import com.core.opsrc.okgo.callback.Callback;
import com.core.opsrc.okgo.model.Response;
import com.google.gson.Gson;

/**
 * 解析为 BaseResult 的回调:code 100 走 onSuccess,其余走 onError;网络或解析失败走 onFailure
 */
public abstract class StringDialogCallback implements Callback<BaseResult> {

    public abstract void onSuccess(BaseResult result);

    public abstract void onError(BaseResult result);

    public void onFailure(Throwable t) {
        LogUtils.e("StringDialogCallback", t);
    }

    @Override
    public BaseResult convertResponse(okhttp3.Response response) throws Throwable {
        return new Gson().fromJson(response.body().string(), BaseResult.class);
    }

    @Override
    public void onSuccess(Response<BaseResult> response) {
        BaseResult result = response.body();
        if (result.code == 100) {
            onSuccess(result);
        } else {
            onError(result);
        }
    }

    @Override
    public void onError(Response<BaseResult> response) {
        onFailure(response.getException());
    }

    @Override
    public void onFinish() {
    }
}
