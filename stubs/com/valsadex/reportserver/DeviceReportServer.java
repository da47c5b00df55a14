/*
 * Stand-in for the device-report server, written for this project. A small local HTTP server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 that answers the two calls the app makes:
 *
 *   GET  /api/report/mifi/status  -> 200 {"data":{"report_enable":<bool>}}
 *   POST /api/report/mifi/report  -> 200 {"msg":"success"} when the JSON body holds every field
 *                                    the app sends (the body is then stored), otherwise
 *                                    400 {"msg":"missing fields"}
 *   anything else                 -> 404 {"msg":"not found"}
 *
 * report_enable starts from the system property "devicereport.enable" (true unless "false") and
 * can be changed with setReportEnable. Run by hand with main(port), default port 18080.
 */
package com.valsadex.reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DeviceReportServer {

    public static final String STATUS_PATH = "/api/report/mifi/status";
    public static final String REPORT_PATH = "/api/report/mifi/report";
    public static final String ENABLE_PROPERTY = "devicereport.enable";

    /** Fields the app puts in every report. */
    private static final String[] REQUIRED_FIELDS = {
        "phone_vendor", "phone_model", "phone_platform", "phone_version",
        "phone_id", "app_name", "app_pkg", "app_version"
    };

    private final int requestedPort;
    private final List<JSONObject> reports = new ArrayList<>();
    private volatile boolean reportEnable;
    private HttpServer server;

    /** @param port port to bind on 127.0.0.1; 0 picks any free port (see getPort after start). */
    public DeviceReportServer(int port) {
        this.requestedPort = port;
        this.reportEnable = !"false".equalsIgnoreCase(System.getProperty(ENABLE_PROPERTY, "true").trim());
    }

    /** Binds to 127.0.0.1 and starts answering. */
    public synchronized void start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        HttpServer s = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        s.createContext("/", this::handle);
        s.start();
        server = s;
    }

    /** Stops the server at once; safe to call more than once. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The bound port once started; before start, the port given to the constructor. */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /** "http://127.0.0.1:PORT". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public boolean isReportEnable() {
        return reportEnable;
    }

    public void setReportEnable(boolean reportEnable) {
        this.reportEnable = reportEnable;
    }

    /** A copy of the reports accepted so far, oldest first. */
    public List<JSONObject> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (STATUS_PATH.equals(path) && "GET".equals(method)) {
                JSONObject data = new JSONObject().put("report_enable", reportEnable);
                send(exchange, 200, new JSONObject().put("data", data));
            } else if (REPORT_PATH.equals(path) && "POST".equals(method)) {
                handleReport(exchange);
            } else {
                send(exchange, 404, message("not found"));
            }
        } catch (JSONException e) {
            send(exchange, 500, new JSONObject());
        } finally {
            exchange.close();
        }
    }

    private void handleReport(HttpExchange exchange) throws IOException, JSONException {
        JSONObject body;
        try {
            body = new JSONObject(readAll(exchange.getRequestBody()));
        } catch (JSONException e) {
            send(exchange, 400, message("invalid json"));
            return;
        }
        for (String field : REQUIRED_FIELDS) {
            if (!body.has(field) || body.isNull(field)) {
                send(exchange, 400, message("missing fields"));
                return;
            }
        }
        synchronized (reports) {
            reports.add(body);
        }
        send(exchange, 200, message("success"));
    }

    private static JSONObject message(String msg) throws JSONException {
        return new JSONObject().put("msg", msg);
    }

    private static void send(HttpExchange exchange, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts a server on args[0] (default 18080) and prints its base URL; stop with Ctrl-C. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        final DeviceReportServer server = new DeviceReportServer(port);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.getBaseUrl());
    }
}
