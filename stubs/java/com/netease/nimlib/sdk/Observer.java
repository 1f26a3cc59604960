// Stand-in for the NetEase NIM SDK's Observer (IM cloud not available): receives an event on the main thread.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
