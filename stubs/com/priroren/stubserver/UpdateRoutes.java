// Stand-in for the app's backend (shop.example:7050): the update library's version list and APK download.
package com.priroren.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The server's record of the current Android version: its version code, its APK file, the name the
 * APK is served under, whether the update is forced, and its notes. The version list tells a client
 * below that version code to update (data.update) and where to fetch the APK; a client at that
 * version or newer, or any client while no version is published, gets "no update".
 */
public final class UpdateRoutes {
    /** Where the APK is served: APK_PATH + its name. */
    static final String APK_PATH = "/app/apk/";

    private static final Map<StubServer, Release> RELEASES = new WeakHashMap<>();

    private UpdateRoutes() {
    }

    /** One published version. */
    private static final class Release {
        final int versionCode;
        final File apk;
        final String name;
        final boolean force;
        final String notes;

        Release(int versionCode, File apk, String name, boolean force, String notes) {
            this.versionCode = versionCode;
            this.apk = apk;
            this.name = name;
            this.force = force;
            this.notes = notes;
        }
    }

    static void register(StubServer s) {
        // {type:"0" (Android), versionNumber:"<the client's version code>"} -> {id, update, isUpdate, content, downloadAddress}
        s.route("/app/v2/version/list", call -> {
            Release release = current(call.server);
            JsonObject data = new JsonObject();
            boolean newer = release != null && call.longValue("versionNumber", 0) < release.versionCode;
            data.addProperty("update", newer);
            data.addProperty("isUpdate", newer && release.force);
            if (newer) {
                data.addProperty("id", String.valueOf(release.versionCode));
                data.addProperty("content", release.notes);
                data.addProperty("downloadAddress", call.server.baseUrl() + APK_PATH + encode(release.name));
            }
            return data;
        });

        // GET /app/apk/<name>: the current APK's bytes (an older APK's name: 404), served directly (the client follows no redirect).
        s.raw(APK_PATH, exchange -> download(s, exchange));

        // the same options as the server's command line, for the in-process server (RunApp): -Dstub.server.args="..."
        publish(s, System.getProperty("stub.server.args", "").trim().split("\\s+"));
    }

    /**
     * Publishes a version: clients below versionCode are told to update and get this APK, served
     * under name (the file's own name when null); force makes the update one the user cannot skip.
     */
    public static void publish(StubServer s, int versionCode, File apk, String name, boolean force, String notes) {
        synchronized (RELEASES) {
            RELEASES.put(s, new Release(versionCode, apk, name == null ? apk.getName() : name, force,
                    notes == null ? "新版本 " + versionCode : notes));
        }
    }

    /**
     * Reads the server options --apk FILE --apk-version CODE [--apk-name NAME] [--apk-notes TEXT] [--force], and
     * --opening-salable N (the salable assets each new member opens with).
     */
    static void publish(StubServer s, String[] args) {
        String apk = null, code = null, name = null, notes = null;
        boolean force = false;
        for (int i = 0; i < args.length; i++) {
            String value = i + 1 < args.length ? args[i + 1] : null;
            switch (args[i]) {
                case "--apk": apk = value; break;
                case "--apk-version": code = value; break;
                case "--apk-name": name = value; break;
                case "--apk-notes": notes = value; break;
                case "--force": force = true; break;
                case "--opening-salable": s.store.openingSalable = new java.math.BigDecimal(value); break;
                default: break;
            }
        }
        if (apk == null || code == null) {
            return;
        }
        File file = new File(apk);
        if (!file.isFile()) {
            throw new IllegalArgumentException("--apk: no such file " + apk);
        }
        publish(s, Integer.parseInt(code), file, name, force, notes);
        System.out.println("current version " + code + ": " + s.baseUrl() + APK_PATH + encode(current(s).name) + (force ? " (forced)" : ""));
    }

    private static Release current(StubServer s) {
        synchronized (RELEASES) {
            return RELEASES.get(s);
        }
    }

    private static void download(StubServer s, HttpExchange exchange) throws IOException {
        exchange.getRequestBody().close();
        Release release = current(s);
        String path = exchange.getRequestURI().getRawPath();
        if (release == null || !exchange.getRequestMethod().equals("GET")
                || !path.equals(APK_PATH + encode(release.name)) || !release.apk.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, release.apk.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(release.apk.toPath(), out);
        }
    }

    /** The name as the client compares it with its stored file (URLEncoder, UTF-8). */
    private static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8);
    }
}
