/*
 * Holds the global, ordered list of interceptors and runs each result through all of them in
 * registration order, each receiving the previous one's output. With none registered, the input
 * comes back unchanged. CopyOnWriteArrayList lets interceptors be added from any thread while a
 * worker iterates; each loop sees the list as it was when the loop began.
 */
package io.galvafen.library.core.http.interceptor;

import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpInterceptorManager {

    private static final HttpInterceptorManager instance = new HttpInterceptorManager();
    private final List<HttpInterceptor> interceptors = new CopyOnWriteArrayList<HttpInterceptor>();

    public static HttpInterceptorManager getInstance() {
        return instance;
    }

    public void addInterceptor(HttpInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public HttpResponse response(HttpResponse response) throws HttpError {
        for (HttpInterceptor interceptor : interceptors) {
            // The first interceptor that throws ends the chain. Later interceptors are skipped and
            // the exception propagates to the caller.
            response = interceptor.response(response);
        }
        return response;
    }

    public HttpError error(HttpError error) {
        for (HttpInterceptor interceptor : interceptors) {
            error = interceptor.error(error);
        }
        return error;
    }
}
