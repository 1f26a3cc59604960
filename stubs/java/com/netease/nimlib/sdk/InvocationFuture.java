// Stand-in for the NetEase NIM SDK's InvocationFuture (IM cloud not available): the result is handed to the callback on the main thread.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
