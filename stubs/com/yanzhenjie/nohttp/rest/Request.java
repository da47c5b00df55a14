/*
 * Stand-in for the NoHttp library, written for this project. A request: URL, method, optional
 * JSON body, and how to parse the answer into T.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private volatile String jsonBody;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Sets a JSON body, sent with Content-Type application/json. The object is copied to text now.
     * The body is sent only for methods that allow one (POST).
     */
    public void setDefineRequestBodyForJson(JSONObject jsonBody) {
        this.jsonBody = jsonBody == null ? null : jsonBody.toString();
    }

    /** Turns the answer's body text into the result; throw if it is not valid. */
    protected abstract T parseResponse(String body) throws Exception;

    String url() {
        return url;
    }

    RequestMethod method() {
        return method;
    }

    String jsonBody() {
        return jsonBody;
    }
}
