/*
 * Stand-in for the NoHttp library, written for this project. Callback for a queued request; all
 * methods are called on the Android main thread, in the order onStart, onSucceed or onFailed,
 * onFinish.
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    /** The request is about to be sent. */
    void onStart(int what);

    /** An HTTP answer came back and its body was parsed (any HTTP code, see responseCode()). */
    void onSucceed(int what, Response<T> response);

    /** Network error (responseCode() is -1) or the body could not be parsed (the HTTP code). */
    void onFailed(int what, Response<T> response);

    /** Always called last. */
    void onFinish(int what);
}
