/*
 * Provides static helpers for building URLs and requests, and a one-time setup that registers a
 * global interceptor with the shared interceptor manager. The interceptor reads each response or
 * error body as JSON. When the body holds a nonzero integer "status", it turns that into an
 * HttpError carrying the status as its code and the optional "message". A successful response is
 * thrown as an error in that case. An error is swapped for the decoded one. Bodies that are empty
 * or not JSON pass through unchanged.
 */
package io.galvafen.xiaoyoulu.util;

import android.util.Log;

import io.galvafen.library.core.http.interceptor.HttpInterceptor;
import io.galvafen.library.core.http.interceptor.HttpInterceptorManager;
import io.galvafen.library.core.http.request.HttpMethod;
import io.galvafen.library.core.http.request.HttpRequest;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.core.http.util.URLBuilder;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.GLog;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;

import org.json.JSONObject;

public class Https {

    /**
     * Used only by the error hook to log every incoming error before it is decoded.
     */
    private static Logger logger = LoggerFactory.getLogger(Https.class);

    public static URLBuilder urlBuilder(String url) {
        return new URLBuilder(url);
    }

    public static HttpRequest httpRequest(URLBuilder builder, HttpMethod method) {
        // The builder is turned into a URL string first, so both overloads end in the same
        // constructor.
        return httpRequest(builder.build(), method);
    }

    public static HttpRequest httpRequest(String url, HttpMethod method) {
        return new HttpRequest(url, method);
    }

    public static void init() {
        // Requests only pass through this hook once it has been added, so init has to run before
        // the calls it should affect.
        HttpInterceptorManager.getInstance().addInterceptor(new HttpInterceptor() {
            @Override
            public HttpResponse response(HttpResponse response) throws HttpError {
                // An empty body is not parsed at all and is returned as it came.
                if (StringUtils.isNotEmpty(response.getResponse())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponse());
                        HttpError serverError = null;
                        // A missing "status" or a status of 0 counts as success and leaves the
                        // response alone.
                        if (jsonObject.has("status") && jsonObject.getInt("status") != 0) {
                            if (serverError == null) {
                                serverError = new HttpError();
                            }
                            // A body such as {"status":3,"message":"m"} yields an error with code
                            // 3 and message "m"; without "message" only the code is set.
                            serverError.setCode(jsonObject.getInt("status"));
                            if (jsonObject.has("message")) {
                                serverError.setMessage(jsonObject.getString("message"));
                            }
                        }

                        if (serverError != null) {
                            serverError.setResponse(response.getResponse());
                            GLog.e("DefaultErrorDecode", serverError);
                            // Throwing here turns a transport-level success into an error for the
                            // caller, and the raw body is attached so it can still be inspected.
                            throw serverError;
                        }
                    } catch (HttpError e) {
                        // Rethrown here because the general catch below would otherwise swallow
                        // the decoded error.
                        throw e;
                    } catch (Exception e) {
                        // Bodies that are not JSON, or that hold a status that is not an integer,
                        // end up here; the parse failure is only logged and the original response
                        // goes through.
                        Log.e("DefaultErrorDecode", "handleError", e);
                    }
                }
                return response;
            }

            @Override
            public HttpError error(HttpError error) {
                logger.e("2-------" + error.toString());

                // The same status decoding is applied to the body that came with a failed request.
                if (StringUtils.isNotEmpty(error.getResponse())) {
                    try {
                        JSONObject jsonObject = new JSONObject(error.getResponse());
                        HttpError serverError = null;
                        if (jsonObject.has("status") && jsonObject.getInt("status") != 0) {
                            if (serverError == null) {
                                serverError = new HttpError();
                            }
                            serverError.setCode(jsonObject.getInt("status"));
                            if (jsonObject.has("message")) {
                                serverError.setMessage(jsonObject.getString("message"));
                            }
                        }

                        if (serverError != null) {
                            // The replacement carries only the decoded code and message, not the
                            // raw body or other fields of the incoming error.
                            return serverError;
                        }
                    } catch (Exception e) {
                        Log.e("DefaultErrorDecode", "handleError", e);
                    }
                }
                // Without a decodable nonzero status, the incoming error is passed on untouched.
                return error;
            }
        });
    }
}
