// Stand-in for the NetEase NIM SDK's AbortableFuture (IM cloud not available): an InvocationFuture (nothing calls abort).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
