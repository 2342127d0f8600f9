/*
 * Wraps the text body of a successful response, decoded as UTF-8 by HttpService.
 */
package io.galvafen.library.core.http.response;

import io.galvafen.library.util.gson.GsonUtils;

public class HttpResponse {

    private final String response;

    public HttpResponse(String response) {
        this.response = response;
    }

    /**
     * 响应内容文本
     */
    public String getResponse() {
        return response;
    }

    /**
     * 把响应的JSON转换为对象
     */
    public <T> T convert(Class<T> cls) {
        return GsonUtils.fromJson(response, cls);
    }

    @Override
    public String toString() {
        return response;
    }
}
