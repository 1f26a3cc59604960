package com.dalmetro.user.libdev.utils.go.callback;

/**
 * 不加密接口的回调，解析同 JsonCallback
 */
public abstract class JsonNoEncryptionCallback<T> extends JsonCallback<T> {
}
