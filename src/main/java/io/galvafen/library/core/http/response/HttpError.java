/*
 * Exception carrying a code, a message and an optional response body for a failed request.
 * HttpService uses code -1 for I/O failures and the HTTP status otherwise, unless an interceptor
 * changes it. The fields are mutable so interceptors can rewrite an error in place.
 */
package io.galvafen.library.core.http.response;

import io.galvafen.library.exception.AppException;

/**
 * 请求错误: 网络错误(code -1)、HTTP状态码 或 服务器返回的 status
 */
public class HttpError extends AppException {

    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int code;
    private String message;
    private String response;

    public HttpError() {
    }

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns this class's own field instead of the inherited message, so setMessage changes what
     * callers and logs see.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message=" + message + "}";
    }
}
