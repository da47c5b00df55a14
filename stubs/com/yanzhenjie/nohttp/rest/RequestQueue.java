/*
 * Stand-in for the NoHttp library, written for this project. Sends each added request with
 * java.net.HttpURLConnection on a background (daemon) thread and answers the listener on the
 * Android main thread.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RequestQueue {

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 10000;

    private volatile boolean mStopped;

    /** Use NoHttp.newRequestQueue(). */
    public RequestQueue() {
    }

    /** Stops the queue: requests added afterwards are not sent. */
    public void stop() {
        mStopped = true;
    }

    /** Sends the request in the background; the listener is called on the main thread. */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (mStopped) {
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        // Each added request gets a new thread of its own, with no limit on how many run at once,
        // unlike NoHttp, whose queue hands requests to a fixed number of dispatcher threads (three
        // by default).
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(mainHandler, what, listener, execute(request));
            }
        }, "NoHttp-request-" + what);
        worker.setDaemon(true);
        worker.start();
    }

    /** Outcome of one request, made on the background thread. */
    private static final class Result<T> {
        final boolean succeeded;
        final Response<T> response;

        Result(boolean succeeded, Response<T> response) {
            this.succeeded = succeeded;
            this.response = response;
        }
    }

    private static <T> Result<T> execute(Request<T> request) {
        int code = -1;
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url()).openConnection();
            connection.setRequestMethod(request.method().name());
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            String jsonBody = request.jsonBody();
            if (jsonBody != null && request.method() == RequestMethod.POST) {
                byte[] bytes = jsonBody.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = readAll(in);
        } catch (IOException | RuntimeException e) {
            // No usable answer: network error, bad URL, timeout.
            return new Result<T>(false, new Response<T>(-1, null));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        try {
            T parsed = request.parseResponse(body);
            return new Result<T>(true, new Response<T>(code, parsed));
        } catch (Exception e) {
            // The answer came but is not what the request expects (for example not JSON).
            return new Result<T>(false, new Response<T>(code, null));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static <T> void deliver(Handler mainHandler, final int what,
            final OnResponseListener<T> listener, final Result<T> result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (result.succeeded) {
                        listener.onSucceed(what, result.response);
                    } else {
                        listener.onFailed(what, result.response);
                    }
                } finally {
                    listener.onFinish(what);
                }
            }
        });
    }
}
