/*
 * Sends HTTP requests on a cached pool of daemon threads and reports the results on the main
 * thread. sendRequest snapshots the shared headers and posts onStart, then runs execute on a
 * worker. execute opens the connection, writes a form body for POST and reads the reply. A 2xx
 * reply passes through the interceptor chain's response step; other status codes and I/O failures
 * pass through its error step. The outcome is posted back to the main looper as exactly one of
 * onSuccess or onFailure, followed by onFinish. Header changes only affect requests sent
 * afterwards.
 */
package io.galvafen.library.core.http.base;

import android.os.Handler;
import android.os.Looper;

import io.galvafen.library.core.http.interceptor.HttpInterceptorManager;
import io.galvafen.library.core.http.request.HttpMethod;
import io.galvafen.library.core.http.request.HttpRequest;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 在后台线程用 HttpURLConnection 发送请求, 经过拦截器后在主线程回调
 */
public class HttpService {

    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Insertion-ordered, so headers are sent in the order they were added. Guarded by this
     * object's lock.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * The cached pool starts a thread per concurrent request and reuses idle ones. Daemon threads
     * do not keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HttpService");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 之后的请求都带上此请求头, value 为 null 时去掉
     */
    public synchronized void addHeader(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    public void sendRequest(final HttpRequest request, final HttpListener listener) {
        final Map<String, String> requestHeaders;
        // Copies the headers under the lock so that addHeader calls made during the request cannot
        // change, or concurrently modify, the map the worker iterates.
        synchronized (this) {
            requestHeaders = new LinkedHashMap<String, String>(headers);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        // Both posts go to the same main-looper queue, and this one is made before the work is
        // submitted, so onStart always runs before the result callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                HttpError error;
                try {
                    // Interceptors run on the worker thread. An interceptor's response step may
                    // throw HttpError to turn a 2xx reply into a failure.
                    response = HttpInterceptorManager.getInstance().response(execute(request, requestHeaders));
                    error = null;
                } catch (HttpError e) {
                    error = e;
                } catch (IOException e) {
                    // A network failure becomes code -1 carrying the exception text, then passes
                    // through the error chain.
                    error = HttpInterceptorManager.getInstance().error(new HttpError(-1, e.toString()));
                }
                final HttpResponse finalResponse = response;
                final HttpError finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onFinish follows whichever branch ran, in the same message, so it is
                        // always the last callback.
                        if (finalError == null) {
                            listener.onSuccess(finalResponse);
                        } else {
                            listener.onFailure(finalError);
                        }
                        listener.onFinish();
                    }
                });
            }
        });
    }

    /**
     * 2xx 返回响应, 其他状态码经拦截器后抛出 HttpError
     */
    private HttpResponse execute(HttpRequest request, Map<String, String> requestHeaders) throws IOException, HttpError {
        // The connection is released in the finally block even when a step below throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // The enum constant's name is the HTTP method string, for example "GET" or "POST".
            connection.setRequestMethod(request.getMethod().name());
            // Shared headers are set first, so the Content-Type set below for a POST body replaces
            // any shared header of that name.
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only a POST with a non-null body writes anything. An empty body still enables output
            // and writes zero bytes, while GET parameters travel in the URL.
            if (request.getMethod() == HttpMethod.POST && request.getBody() != null) {
                byte[] body = request.getBody().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // Example: 204 counts as success and reads the input stream, while 304 and 404 read
            // the error stream.
            boolean success = code >= 200 && code < 300;
            // getErrorStream can return null when there is no body; read turns that into an empty
            // string.
            String text = read(success ? connection.getInputStream() : connection.getErrorStream());
            if (success) {
                return new HttpResponse(text);
            }
            // The error body is kept on the HttpError so that callbacks and interceptors can
            // inspect what the server returned.
            HttpError error = new HttpError(code, connection.getResponseMessage());
            error.setResponse(text);
            throw HttpInterceptorManager.getInstance().error(error);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // Bytes are always decoded as UTF-8, whatever charset the response declares. The stream is
        // closed even if reading fails.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
