/*
 * Stand-in for the NoHttp library, written for this project. Only the HTTP methods the app uses.
 */
package com.yanzhenjie.nohttp;

/**
 * HTTP method of a request.
 */
public enum RequestMethod {
    GET,
    POST
}
