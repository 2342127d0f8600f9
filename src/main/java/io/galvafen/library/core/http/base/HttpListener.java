/*
 * Callback contract for HttpService: for each request, onStart runs first, then either onSuccess
 * or onFailure, then onFinish. All of them are posted to the main thread.
 */
package io.galvafen.library.core.http.base;

import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;

/**
 * 请求回调, 都在主线程执行: onStart, onSuccess 或 onFailure, 然后 onFinish
 */
public interface HttpListener {

    void onStart();

    void onSuccess(HttpResponse response);

    void onFailure(HttpError error);

    void onFinish();
}
