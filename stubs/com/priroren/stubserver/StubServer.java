// Stand-in for the app's backend (shop.example:7050) and the outside hosts it calls: a small HTTP
// server on the loopback address, state in memory. Routes are registered by the area classes.
package com.priroren.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server. A path registered with {@link #route} takes a JSON body and answers HTTP 200
 * with {"code":"10000","message":"成功","sub_code":"","sub_message":"","data":...}, or, refused,
 * {"code":"20000","message":msg,"sub_code":"news.reason","sub_message":msg}. A path registered
 * with {@link #raw} is handed the exchange as it is (a raw path ending in "/" also takes every path
 * under it). Any other path: 404.
 */
public final class StubServer {
    private static final Gson GSON = new Gson();

    public final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> raws = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService workers;

    private StubServer(HttpServer http) {
        this.http = http;
        this.workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.createContext("/", this::dispatch);
    }

    /** Starts a server on the loopback address; port 0 takes a free port. Every area's routes are registered. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
            AccountRoutes.register(server);
            HomeRoutes.register(server);
            TradeRoutes.register(server);
            MineRoutes.register(server);
            MyRoutes.register(server);
            UpdateRoutes.register(server);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;" */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** A JSON endpoint, e.g. "/api/toLogin". */
    public void route(String path, Route r) {
        routes.put(path, r);
    }

    /** A non-JSON endpoint (downloads, uploads, outside hosts). */
    public void raw(String path, HttpHandler h) {
        raws.put(path, h);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        if (route != null) {
            answerRoute(exchange, path, route);
            return;
        }
        HttpHandler raw = raws.get(path);
        if (raw == null) {
            String best = null;
            for (String p : raws.keySet()) {
                if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            raw = best == null ? null : raws.get(best);
        }
        if (raw != null) {
            raw.handle(exchange);
            return;
        }
        exchange.getRequestBody().close();
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private void answerRoute(HttpExchange exchange, String path, Route route) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String token = exchange.getRequestHeaders().getFirst("token");
        Call call = new Call(parseBody(raw), token == null ? "" : token, this, raw, contentType == null ? "" : contentType);
        JsonObject answer = new JsonObject();
        try {
            Object data;
            synchronized (store) {
                data = route.handle(call);
            }
            answer.addProperty("code", "10000");
            answer.addProperty("message", "成功");
            answer.addProperty("sub_code", "");
            answer.addProperty("sub_message", "");
            answer.add("data", GSON.toJsonTree(data));
        } catch (Refusal refusal) {
            answer.addProperty("code", "20000");
            answer.addProperty("message", refusal.getMessage());
            answer.addProperty("sub_code", "news." + refusal.reason);
            answer.addProperty("sub_message", refusal.getMessage());
        } catch (RuntimeException e) {
            System.out.println("[stub-server] " + path + " failed");
            e.printStackTrace(System.out);
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        System.out.println("[stub-server] " + path + " " + answer.get("code").getAsString() + " " + answer.get("sub_code").getAsString());
        sendJson(exchange, 200, GSON.toJson(answer));
    }

    private static JsonObject parseBody(byte[] raw) {
        try {
            JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    /** Answers the exchange with a JSON text. */
    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads a whole request body. */
    public static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static void main(String[] args) {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        StubServer server = start(port);
        UpdateRoutes.publish(server, args);
        System.out.println("stand-in server at " + server.baseUrl());
        System.out.println("set this address as the app's server address; stop with Ctrl-C");
    }
}
