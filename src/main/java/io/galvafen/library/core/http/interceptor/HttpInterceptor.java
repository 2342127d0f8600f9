/*
 * Hook applied to every HttpService result. response may rewrite a successful reply or throw
 * HttpError to make it fail, and error may replace a failure.
 */
package io.galvafen.library.core.http.interceptor;

import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;

/**
 * 响应拦截器: response 处理成功的响应(可抛出HttpError转为失败), error 处理失败
 */
public interface HttpInterceptor {

    HttpResponse response(HttpResponse response) throws HttpError;

    HttpError error(HttpError error);
}
