// Stand-in for the Qiniu Android SDK's UploadManager (its SDK is wired to Qiniu's own hosts and
// addresses). Here: put() POSTs the file's bytes on a background thread with HttpURLConnection to
// http://upload.stub.example/upload?key=<key>&token=<token> (the JVM's http.proxyHost/http.proxyPort
// send it to the stub server), then calls the handler on the main thread with the key, a
// ResponseInfo whose isOK() tells success, and the JSON answer (null when there is none).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class UploadManager {
    private static final String UPLOAD_URL = "http://upload.stub.example/upload";
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "qiniu-upload");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Options is never read here, unlike the Qiniu SDK's UploadManager, which takes settings such
     * as a progress handler and MIME type from it.
     */
    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String error = null;
                JSONObject response = null;
                try {
                    // Key and token travel in the query string and the file as a raw octet-stream
                    // body, whereas the SDK's form upload sends all three as multipart form
                    // fields.
                    URL url = new URL(UPLOAD_URL + "?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    OutputStream out = connection.getOutputStream();
                    InputStream in = new FileInputStream(file);
                    copy(in, out);
                    in.close();
                    out.close();
                    status = connection.getResponseCode();
                    InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    if (body != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        copy(body, bytes);
                        body.close();
                        response = new JSONObject(bytes.toString("UTF-8"));
                        if (response.has("error")) error = response.getString("error");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    error = e.toString();
                }
                final ResponseInfo info = new ResponseInfo(status, error);
                final JSONObject answer = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, answer);
                    }
                });
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
