/*
 * Stand-in for the NoHttp library, written for this project. Result of a request: the HTTP code
 * and the parsed body.
 */
package com.yanzhenjie.nohttp.rest;

public final class Response<T> {

    private final int responseCode;
    private final T result;

    Response(int responseCode, T result) {
        this.responseCode = responseCode;
        this.result = result;
    }

    /** HTTP status code, or -1 when no answer was received (network error). */
    public int responseCode() {
        return responseCode;
    }

    /** Parsed body; null when the request failed. */
    public T get() {
        return result;
    }
}
