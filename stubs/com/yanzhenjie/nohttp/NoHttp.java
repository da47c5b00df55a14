/*
 * Stand-in for the NoHttp library, written for this project. It offers only what the app uses:
 * a request queue and JSON object requests, sent with java.net.HttpURLConnection on a background
 * thread, with the listener answered on the Android main thread.
 *
 * Host rewrite: if the Java system property "nohttp.rewrite.<host>" is set, the
 * "scheme://host[:port]" part of a request URL for that host is replaced by the property's value;
 * path, query and fragment are kept. Example:
 *
 *     -Dnohttp.rewrite.info.devicereport.example=http://127.0.0.1:18080
 *
 * turns https://info.devicereport.example/api/report/mifi/status into
 * http://127.0.0.1:18080/api/report/mifi/status. Without the property the URL is used as given.
 * The rewrite is applied when the request is created (createJsonObjectRequest).
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public final class NoHttp {

    /** Prefix of the system properties that point a host at another base URL. */
    public static final String REWRITE_PROPERTY_PREFIX = "nohttp.rewrite.";

    private NoHttp() {
    }

    /** Creates a queue; each request added to it is sent on its own background thread. */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    /** Creates a request whose answer is parsed as a JSONObject. */
    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(rewriteUrl(url), method) {
            @Override
            protected JSONObject parseResponse(String body) throws Exception {
                return new JSONObject(body);
            }
        };
    }

    /**
     * Applies the "nohttp.rewrite.<host>" setting to a URL (see the file comment). Returns the URL
     * unchanged when it has no "scheme://" part or no property is set for its host.
     */
    public static String rewriteUrl(String url) {
        if (url == null) {
            return null;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int authorityStart = schemeEnd + 3;
        int authorityEnd = url.length();
        for (int i = authorityStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                authorityEnd = i;
                break;
            }
        }
        String authority = url.substring(authorityStart, authorityEnd);
        String host = authority.substring(authority.lastIndexOf('@') + 1);
        if (host.startsWith("[")) {
            int close = host.indexOf(']');
            host = close < 0 ? host : host.substring(0, close + 1);
        } else {
            int colon = host.indexOf(':');
            host = colon < 0 ? host : host.substring(0, colon);
        }
        if (host.isEmpty()) {
            return url;
        }
        String base = System.getProperty(REWRITE_PROPERTY_PREFIX + host);
        if (base == null || base.trim().isEmpty()) {
            return url;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(authorityEnd);
    }
}
