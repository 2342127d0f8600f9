/*
 * Base class for screen callbacks. onStart and onFinish do nothing and onFailure only logs the
 * error through GLog, so a subclass needs to implement only onSuccess.
 */
package io.galvafen.library.core.http.api;

import io.galvafen.library.core.http.base.HttpListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.util.log.GLog;

/**
 * 界面使用的请求回调, 失败时默认只记录日志
 */
public abstract class HttpResponseListener implements HttpListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(HttpError error) {
        GLog.e("HttpResponseListener", error);
    }

    @Override
    public void onFinish() {
    }
}
