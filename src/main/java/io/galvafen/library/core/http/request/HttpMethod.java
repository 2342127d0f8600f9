/*
 * Supported request methods. HttpService sends the constant's name as the HTTP method.
 */
package io.galvafen.library.core.http.request;

public enum HttpMethod {
    GET, POST
}
