/*
 * Lazily creates one shared HttpService, so headers added to it apply to every request sent
 * through it. The method is synchronized so two threads cannot create two services.
 */
package io.galvafen.library.core.http;

import io.galvafen.library.core.http.base.HttpService;

public class HttpFactory {

    private static HttpService httpService;

    /**
     * 共用的 HttpService
     */
    public static synchronized HttpService getHttpService() {
        if (httpService == null) {
            httpService = new HttpService();
        }
        return httpService;
    }
}
