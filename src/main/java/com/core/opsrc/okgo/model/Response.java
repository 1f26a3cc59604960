/*
 * Immutable result handed to callbacks. It is built only through success, which leaves the
 * exception null, or error, which may carry a body alongside the exception.
 */
package com.core.opsrc.okgo.model;

/**
 * 回调收到的结果：解析后的 body 或异常
 */
public class Response<T> {
    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body, null);
    }

    public static <T> Response<T> error(T body, Throwable exception) {
        return new Response<>(body, exception);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
