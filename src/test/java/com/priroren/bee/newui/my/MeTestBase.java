package com.priroren.bee.newui.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priroren.bee.AppDriver;
import com.priroren.stubserver.User;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the "me" tests share: a signed-in member, images to pick, posts to the server, waits. */
abstract class MeTestBase {
    static final String ID = "11010519491231002X";
    static final String ID2 = "440301199001011234";
    static final String NAME = "张三";
    static final String CARD = "622202100112345678";
    AppDriver d;
    User me;

    @Before
    public void setUp() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d = new AppDriver();
        me = signIn("13900000001");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    User signIn(String phone) throws Exception {
        return d.signIn(d.server.store.register(phone, "123456", "654321", ""));
    }

    /** A png file in the folder the picker lists; its path. */
    static String image(String name) throws Exception {
        File file = new File(AppDriver.app().getExternalFilesDir(null), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, 4});
        }
        return file.getPath();
    }

    /** Taps the picker's cell of the file. */
    void pick(String path) {
        View cell = d.current().getWindow().getDecorView().findViewWithTag(path);
        assertTrue(cell.performClick());
        d.settle();
    }

    /** Confirms the picks of the picker in multi mode. */
    void ok() {
        assertTrue(d.current().getWindow().getDecorView().findViewWithTag("ok").performClick());
        d.settle();
    }

    /** Settles until the condition holds (an upload runs on the upload library's own threads). */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            d.settle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Posts a JSON body to /api/method as the member; the answer's envelope. */
    JsonObject post(User user, String method, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(d.server.baseUrl() + "/api/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", user.token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new String(read(c), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The body of an answer (whatever its status). */
    static byte[] read(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The served file at a URL. */
    static byte[] fetch(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }
}
