/*
 * Parses a JSON response into the type argument of the concrete subclass. It then rejects any body
 * whose code field is not 100 by throwing ApiException, which carries the server message and the
 * parsed body.
 */
package com.dalmetro.user.libdev.utils.go.callback;

import com.core.opsrc.okgo.callback.Callback;
import com.core.opsrc.okgo.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 按匿名子类的泛型参数用 Gson 解析返回；code 不为 100 时走 onError，异常信息为服务端 errormessage
 */
public abstract class JsonCallback<T> implements Callback<T> {

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // T is read from the direct superclass, so a subclass must give a concrete argument, e.g.
        // new JsonCallback<Foo>(){}; otherwise the cast throws.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Gson gson = new Gson();
        JsonElement json = gson.fromJson(response.body().string(), JsonElement.class);
        T body = gson.fromJson(json, type);
        // A body that is not an object, or that has no code field, is returned as parsed.
        if (json != null && json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("code") && object.get("code").getAsInt() != 100) {
                JsonElement message = object.get("errormessage");
                // A missing or JSON-null errormessage is replaced by a generic failure text.
                throw new ApiException(message == null || message.isJsonNull() ? "请求失败" : message.getAsString(), body);
            }
        }
        return body;
    }
}
