/*
 * Immutable description of one request: the target URL, the method, and an optional form-encoded
 * body that HttpService writes for POST.
 */
package io.galvafen.library.core.http.request;

import io.galvafen.library.core.http.util.URLBuilder;

/**
 * GET 把参数放在URL中, POST 把参数表单编码后放在请求体中
 */
public class HttpRequest {

    private final String url;
    private final HttpMethod method;
    private final String body;

    /**
     * A request built from a plain URL never has a body, so a POST built this way sends none.
     */
    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
        this.body = null;
    }

    public HttpRequest(URLBuilder builder, HttpMethod method) {
        this.method = method;
        // Example: for a builder with base U and parameter a=1, POST targets U with body "a=1",
        // while GET targets "U?a=1" with a null body.
        if (method == HttpMethod.POST) {
            this.url = builder.getUrl();
            this.body = builder.getParams();
        } else {
            this.url = builder.build();
            this.body = null;
        }
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }
}
