/*
 * Builds a request address from a base URL, path segments and query parameters. Segments are added
 * to the URL immediately, while parameters accumulate separately. That lets getUrl and getParams
 * serve as a POST target and body, while build joins them for GET. Every piece is UTF-8
 * percent-encoded, with spaces written as %20.
 */
package io.galvafen.library.core.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 拼接请求地址: append(segment) 加路径, append(key, value) 加参数(值为null时不加)
 */
public class URLBuilder {

    private String url;
    private final StringBuilder params = new StringBuilder();

    public URLBuilder(String url) {
        this.url = url;
    }

    public URLBuilder append(String segment) {
        if (segment != null && segment.length() > 0) {
            // Adds a slash only when needed and keeps the slashes inside a segment. Example: a
            // base ending in "/api" plus "v 1/list" encodes to "v%201%2Flist" and ends up as
            // "/api/v%201/list". Null or empty segments are ignored.
            url += (url.endsWith("/") ? "" : "/") + encode(segment).replace("%2F", "/");
        }
        return this;
    }

    public URLBuilder append(String key, String value) {
        // A null value skips the pair entirely, but an empty string is kept as "key=".
        if (value != null) {
            if (params.length() > 0) {
                params.append('&');
            }
            params.append(encode(key)).append('=').append(encode(value));
        }
        return this;
    }

    /**
     * 不含参数的地址
     */
    public String getUrl() {
        return url;
    }

    /**
     * 表单编码的参数
     */
    public String getParams() {
        return params.toString();
    }

    /**
     * 含参数的完整地址
     */
    public String build() {
        return params.length() > 0 ? url + "?" + params : url;
    }

    @Override
    public String toString() {
        return build();
    }

    private static String encode(String text) {
        try {
            // URLEncoder writes spaces as "+". A literal "+" in the input is already encoded as
            // %2B, so this replace only rewrites spaces.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this branch does not occur in
            // practice.
            throw new RuntimeException(e);
        }
    }
}
