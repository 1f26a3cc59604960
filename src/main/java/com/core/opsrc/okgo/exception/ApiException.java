/*
 * Request passes body to onError as the response body when a failure is of this type.
 */
package com.core.opsrc.okgo.exception;

/**
 * 服务端返回的业务错误：message 为服务端提示，body 为已解析的返回
 */
public class ApiException extends Exception {
    public final Object body;

    public ApiException(String message, Object body) {
        super(message);
        this.body = body;
    }
}
