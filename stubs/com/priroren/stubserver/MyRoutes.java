// Stand-in for the app's backend (shop.example:7050) and its image host (Qiniu's form upload): the me
// tab, profile, assets, delivery address, notices, system messages and help centre.
package com.priroren.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The "me" tab and what hangs off it. Beside the store, each server keeps per member the address,
 * the payout and bank data, suggestions and system messages, plus the uploaded files, the
 * certified identities and the notices ({@link Me}).
 *
 * Images: getImageToken1 names a key and signs a Qiniu-style upload token for it; the Qiniu SDK
 * posts the form (key, token, file) to {@code <server>/upload}; the file is then served at
 * {@code <server>/files/<key>}. The app builds an image URL as some host + "/" + key; routes that
 * store one ({@link #imageUrl}) keep the served URL of that key, so what the app later reads shows.
 */
final class MyRoutes {

    static final Gson GSON = new Gson();
    /** Records and suggestions per page. */
    static final int PAGE_SIZE = 10;
    /** The customer-service number the me tab shows and copies (digits: it opens a QQ chat). */
    static final String CUSTOMER_SERVICE = "10000001";
    static final String UPLOAD_PATH = "/upload";
    static final String FILES_PATH = "/files/";
    private static final String ACCESS_KEY = "bee";
    private static final String BUCKET = "bee";
    /** Upload tokens are good for an hour. */
    private static final long TOKEN_SECONDS = 3600;
    private static final long MAX_IMAGE = 5L * 1024 * 1024;
    /** The categories of asset record, by the source code the app labels. */
    static final String[] SOURCES = {"", "签到", "蜂窝每日领取", "领取团队奖励", "蜂池投产", "蜂池每日释放",
            "购买蜂窝", "商城购物", "冻结可售额度", "交易买入", "交易卖出"};

    private static final Map<StubServer, Me> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private MyRoutes() {
    }

    /** The state these routes (and MineRoutes) keep for a server. */
    static Me me(StubServer s) {
        return STATES.computeIfAbsent(s, k -> new Me());
    }

    /** What the server keeps beside the store. Guarded by the store's lock, as the routes are. */
    static final class Me {
        final Map<Long, Profile> profiles = new HashMap<>();
        /** Uploaded files by key. */
        final Map<String, Upload> uploads = new HashMap<>();
        /** Certified ID numbers and the member each belongs to. */
        final Map<String, User> identities = new HashMap<>();
        final List<JsonObject> notices = new ArrayList<>();
        final byte[] secret = new byte[20];
        final SecureRandom random = new SecureRandom();
        long nextCardId = 1;

        Me() {
            random.nextBytes(secret);
            long now = System.currentTimeMillis();
            notices.add(notice("欢迎加入蜂窝生态", "完成实名认证并绑定手机号后即可参与交易与商城购物。", now - 86400000L));
            notices.add(notice("交易时间说明", "交易大厅每日开放，订单请在规定时间内付款并确认。", now));
        }

        Profile of(User user) {
            return profiles.computeIfAbsent(user.id, id -> new Profile());
        }
    }

    /** One member's data beyond the store's. Text fields are never null. */
    static final class Profile {
        String consignee = "";
        String consigneePhone = "";
        String consigneeAddress = "";
        String bankNum = "";
        String openBank = "";
        String openBankAdd = "";
        String alipayImg = "";
        String idCardPath = "";
        final List<MineRoutes.Card> cards = new ArrayList<>();
        long defaultCard = 0;
        /** Newest last. */
        final List<JsonObject> suggestions = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
    }

    /** One stored file. */
    static final class Upload {
        final byte[] bytes;
        final String type;
        final long owner;

        Upload(byte[] bytes, String type, long owner) {
            this.bytes = bytes;
            this.type = type;
            this.owner = owner;
        }
    }

    static void register(StubServer s) {
        Me me = me(s);

        // -> {headImg, phone, nickName, account, idCard, refree, customerPhone, wechatId, qqId}
        s.route("/api/myDataShow", call -> {
            User u = call.user();
            return json("headImg", u.headImg, "phone", u.phone, "nickName", u.nickname, "account", u.account,
                    "idCard", u.idCard, "refree", u.referee, "customerPhone", CUSTOMER_SERVICE,
                    "wechatId", u.wxId, "qqId", u.qqId);
        });

        // The old me page: profile, identity and the two balances.
        s.route("/api/dataShow", call -> {
            User u = call.user();
            int signs = 0;
            for (User.Record r : u.records) {
                signs += r.source == 1 ? 1 : 0;
            }
            return json("headImg", u.headImg, "nickName", u.nickname, "sex", u.sex, "account", u.account,
                    "realName", u.realName, "idCard", u.idCard, "idCardPath", me.of(u).idCardPath,
                    "signNum", String.valueOf(signs), "tmoney", u.salable.toPlainString(),
                    "totalEarnings", u.added.toPlainString(), "common_vip_type", String.valueOf(u.commonVipType));
        });

        // {suffix:".jpg"} -> {fileName, token}: a new key for an image and a token that lets its owner upload it once.
        s.route("/api/getImageToken1", call -> {
            User u = call.user();
            String suffix = call.str("suffix").trim().toLowerCase(Locale.ROOT);
            if (!suffix.matches("\\.(png|jpe?g|bmp)")) {
                throw new Refusal("suffix-error", "仅支持png,jpeg,jpg,bmp图片");
            }
            String key = newKey(me, suffix);
            JsonObject policy = json("scope", BUCKET + ":" + key, "deadline", System.currentTimeMillis() / 1000 + TOKEN_SECONDS,
                    "endUser", String.valueOf(u.id));
            String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
            return json("fileName", key, "token", ACCESS_KEY + ":" + b64(sign(me, encoded)) + ":" + encoded);
        });

        // {icon} -> {flag:true}: the avatar, an uploaded image.
        s.route("/api/setHeadImg", call -> {
            User u = call.user();
            u.headImg = imageUrl(s, call.str("icon"));
            return AccountRoutes.flag(true);
        });

        // NewUserdataParams{icon, nickname?}: the avatar, an uploaded image.
        s.route("/api/uploadHeadImg", call -> {
            User u = call.user();
            u.headImg = imageUrl(s, call.str("icon"));
            return AccountRoutes.flag(true);
        });

        // NewUserdataParams{nickname, icon:""}: 2 to 20 characters.
        s.route("/api/uploadNikeName", call -> {
            User u = call.user();
            String name = call.str("nickname").trim();
            if (name.length() < 2 || name.length() > 20) {
                throw new Refusal("nickname-error", "请输入2-20位字符");
            }
            u.nickname = name;
            return AccountRoutes.flag(true);
        });

        // NewUserdataParams{sex}: "0" male or "1" female.
        s.route("/api/uploadUpdateSex", call -> {
            User u = call.user();
            String sex = call.str("sex");
            if (!sex.equals("0") && !sex.equals("1")) {
                throw new Refusal("sex-error", "请选择性别");
            }
            u.sex = sex;
            return AccountRoutes.flag(true);
        });

        // -> {consignee, consigneePhone, consigneeAddress}, "" each while none is saved.
        s.route("/api/addressDetail", call -> {
            Profile p = me.of(call.user());
            return json("consignee", p.consignee, "consigneePhone", p.consigneePhone, "consigneeAddress", p.consigneeAddress);
        });

        // {consignee, consigneePhone, consigneeAddress} -> {flag:true}: all three, and a mobile number.
        s.route("/api/consigneeDetail", call -> {
            Profile p = me.of(call.user());
            String name = call.str("consignee").trim();
            String phone = call.str("consigneePhone").trim();
            String address = call.str("consigneeAddress").trim();
            if (name.isEmpty()) {
                throw new Refusal("consignee-error", "请输入收货人姓名");
            }
            AccountRoutes.checkPhone(phone);
            if (address.isEmpty()) {
                throw new Refusal("address-error", "请填写详细地址");
            }
            p.consignee = name;
            p.consigneePhone = phone;
            p.consigneeAddress = address;
            return AccountRoutes.flag(true);
        });

        // -> [{title, content, createDate}], newest first.
        s.route("/api/notice", call -> {
            JsonArray list = new JsonArray();
            for (int i = me.notices.size() - 1; i >= 0; i--) {
                list.add(me.notices.get(i));
            }
            return list;
        });

        // -> [{content}], newest first.
        s.route("/api/sysMessageList", call -> {
            JsonArray list = new JsonArray();
            List<String> messages = me.of(call.user()).messages;
            for (int i = messages.size() - 1; i >= 0; i--) {
                list.add(json("content", messages.get(i)));
            }
            return list;
        });

        s.route("/api/salableAssetsSource", call -> filters(call.user(), User.SALABLE));
        s.route("/api/addAssetsSource", call -> filters(call.user(), User.ADDED));
        s.route("/api/salableAssetsRecord", call -> records(call, User.SALABLE));
        s.route("/api/addAssetsRecord", call -> records(call, User.ADDED));

        // {content, img1?, img2?, img3?, phoneNum?}: the text (up to 500 characters) and up to three uploaded images.
        s.route("/api/commitSuggestAndImageInfo", call -> {
            User u = call.user();
            String content = call.str("content").trim();
            if (content.isEmpty()) {
                throw new Refusal("content-error", "请输入您的建议");
            }
            if (content.length() > 500) {
                throw new Refusal("content-error", "建议不能超过500字");
            }
            String phone = call.str("phoneNum").trim();
            if (!phone.isEmpty()) {
                AccountRoutes.checkPhone(phone);
            }
            JsonObject suggestion = json("content", content, "createDate", System.currentTimeMillis(), "phoneNum", phone);
            for (String img : new String[]{"img1", "img2", "img3"}) {
                if (!call.str(img).isEmpty()) {
                    suggestion.addProperty(img, imageUrl(s, call.str(img)));
                }
            }
            suggestion.add("reply", new JsonArray());
            me.of(u).suggestions.add(suggestion);
            return AccountRoutes.flag(true);
        });

        // {pageNumber:"n", pageSize:"10"} -> the member's suggestions, newest first, one page.
        s.route("/api/getMineSuggestAndImageInfo", call -> {
            List<JsonObject> all = new ArrayList<>(me.of(call.user()).suggestions);
            Collections.reverse(all);
            int size = call.integer("pageSize", PAGE_SIZE);
            JsonArray page = new JsonArray();
            for (JsonObject o : page(all, call.integer("pageNumber", 1), size < 1 ? PAGE_SIZE : Math.min(size, 50))) {
                page.add(o);
            }
            return page;
        });

        s.raw(UPLOAD_PATH, exchange -> upload(s, exchange));
        s.raw(FILES_PATH, exchange -> serveFile(s, exchange));
    }

    // ---------------------------------------------------------------- assets

    /** The two filter lists of an asset tab: direction (type) and the categories the member has records of (source). */
    private static JsonObject filters(User u, String kind) {
        JsonArray types = new JsonArray();
        types.add(json("value", "全部", "describe", "2"));
        types.add(json("value", "收入", "describe", "0"));
        types.add(json("value", "支出", "describe", "1"));
        TreeSet<Integer> present = new TreeSet<>();
        for (User.Record r : u.records) {
            if (r.kind.equals(kind)) {
                present.add(r.source);
            }
        }
        present.remove(0); // 0 is 全部's tag
        JsonArray sources = new JsonArray();
        sources.add(json("remark", "全部", "tag", "0"));
        for (int source : present) {
            sources.add(json("remark", source > 0 && source < SOURCES.length ? SOURCES[source] : "其他", "tag", String.valueOf(source)));
        }
        JsonObject data = new JsonObject();
        data.add("type", types);
        data.add("ubSource", sources);
        return data;
    }

    /**
     * {pageNumber, type ("2" all, "0" in, "1" out), source ("0" all, else a category), beginTime,
     * endTime (seconds; 0 to 0 is no range)} -> one page of records [{id, source, createDate,
     * num, sourceType}], newest first.
     */
    private static JsonArray records(Call call, String kind) throws Refusal {
        User u = call.user();
        String type = call.str("type").trim();
        int source = call.integer("source", 0);
        long begin = call.longValue("beginTime", 0) * 1000;
        long end = call.longValue("endTime", 0);
        end = end <= 0 ? Long.MAX_VALUE : end * 1000 + 999;
        if (begin > end) {
            throw new Refusal("time-error", "开始时间不能晚于结束时间");
        }
        List<User.Record> found = new ArrayList<>();
        for (int i = u.records.size() - 1; i >= 0; i--) {
            User.Record r = u.records.get(i);
            boolean typeOk = !type.equals("0") && !type.equals("1") || String.valueOf(r.sourceType()).equals(type);
            if (r.kind.equals(kind) && typeOk && (source == 0 || r.source == source) && r.time >= begin && r.time <= end) {
                found.add(r);
            }
        }
        JsonArray list = new JsonArray();
        for (User.Record r : page(found, call.integer("pageNumber", 1), PAGE_SIZE)) {
            list.add(json("id", r.id, "source", r.source, "createDate", r.time, "num", r.amount.abs(), "sourceType", r.sourceType()));
        }
        return list;
    }

    /** Page n (from 1) of a list; an empty list past the end. */
    static <T> List<T> page(List<T> all, int pageNumber, int size) {
        int from = (Math.max(pageNumber, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ---------------------------------------------------------------- for other routes

    /**
     * The served URL of an uploaded image named by a URL the app built (any host + "/" + key, or
     * the served URL itself). An image not uploaded is refused.
     */
    static String imageUrl(StubServer s, String url) throws Refusal {
        String key = url.trim();
        try {
            String path = new URI(key).getPath();
            key = path == null ? key : path.startsWith(FILES_PATH) ? path.substring(FILES_PATH.length()) : path.replaceFirst("^/", "");
        } catch (Exception notUri) {
            // the key as given
        }
        if (!me(s).uploads.containsKey(key)) {
            throw new Refusal("image-not-exist", "图片不存在,请重新上传");
        }
        return s.baseUrl() + FILES_PATH + key;
    }

    /** The member's delivery address ("" while none is saved). */
    static String address(StubServer s, User u) {
        return me(s).of(u).consigneeAddress;
    }

    /** Adds a system message to the member's list. */
    static void message(StubServer s, User u, String content) {
        me(s).of(u).messages.add(content);
    }

    /** Publishes a notice (the list shows the newest first). */
    static void addNotice(StubServer s, String title, String content) {
        me(s).notices.add(notice(title, content, System.currentTimeMillis()));
    }

    private static JsonObject notice(String title, String content, long time) {
        return json("title", title, "content", content, "createDate", time);
    }

    // ---------------------------------------------------------------- files

    /** A new object key, e.g. "20190101120000a1b2c3.jpg". */
    static String newKey(Me me, String suffix) {
        String key;
        do {
            key = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                    + String.format("%06x", me.random.nextInt(0x1000000)) + suffix;
        } while (me.uploads.containsKey(key));
        return key;
    }

    /**
     * Qiniu's form upload: multipart key, token, file (and crc32 when the SDK checks it). The token
     * must be one this server signed, not expired, for this very key; a key is stored once.
     * Answers {"hash","key"}, or a Qiniu error {"error"} with its status.
     */
    private static void upload(StubServer s, HttpExchange exchange) throws IOException {
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        int status = 200;
        JsonObject answer;
        synchronized (s.store) {
            Me me = me(s);
            Map<String, Part> form = "POST".equals(exchange.getRequestMethod())
                    ? parts(body, exchange.getRequestHeaders().getFirst("Content-Type")) : new HashMap<>();
            Part file = form.get("file");
            String key = text(form.get("key"));
            JsonObject policy = policy(me, text(form.get("token")));
            if (file == null || file.bytes.length == 0) {
                status = 400;
                answer = json("error", "file is empty");
            } else if (policy == null || !policy.has("scope") || !policy.get("scope").getAsString().equals(BUCKET + ":" + key)) {
                status = 401;
                answer = json("error", "bad token");
            } else if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
                status = 401;
                answer = json("error", "expired token");
            } else if (me.uploads.containsKey(key)) {
                status = 614;
                answer = json("error", "file exists");
            } else if (form.containsKey("crc32") && !text(form.get("crc32")).equals(String.valueOf(crc32(file.bytes)))) {
                status = 406;
                answer = json("error", "crc32 not match");
            } else if (file.bytes.length > MAX_IMAGE) {
                status = 413;
                answer = json("error", "file too large");
            } else {
                me.uploads.put(key, new Upload(file.bytes, mime(key), Long.parseLong(policy.get("endUser").getAsString())));
                answer = json("hash", b64(sha1(file.bytes)), "key", key);
            }
        }
        System.out.println("[stub-server] " + UPLOAD_PATH + " " + status);
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        StubServer.sendJson(exchange, status, answer.toString());
    }

    /** GET /files/<key>: a stored file as it was uploaded. */
    private static void serveFile(StubServer s, HttpExchange exchange) throws IOException {
        StubServer.readAll(exchange.getRequestBody());
        Upload upload;
        synchronized (s.store) {
            upload = me(s).uploads.get(exchange.getRequestURI().getPath().substring(FILES_PATH.length()));
        }
        if (upload == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", upload.type);
        exchange.sendResponseHeaders(200, upload.bytes.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(upload.bytes);
        }
    }

    /**
     * Stores an image sent straight to the backend (not through the upload host) and returns its
     * served URL: a png, jpeg or bmp by its first bytes, up to 5 MB.
     */
    static String storeImage(StubServer s, User u, byte[] bytes) throws Refusal {
        String suffix = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? ".jpg"
                : bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G' ? ".png"
                : bytes.length > 2 && bytes[0] == 'B' && bytes[1] == 'M' ? ".bmp" : null;
        if (suffix == null) {
            throw new Refusal("image-error", "仅支持png,jpeg,jpg,bmp图片");
        }
        if (bytes.length > MAX_IMAGE) {
            throw new Refusal("image-error", "图片不能超过5M");
        }
        String key = newKey(me(s), suffix);
        me(s).uploads.put(key, new Upload(bytes, mime(key), u.id));
        return s.baseUrl() + FILES_PATH + key;
    }

    private static String mime(String key) {
        return key.endsWith(".png") ? "image/png" : key.endsWith(".bmp") ? "image/bmp" : "image/jpeg";
    }

    /** The put policy of a token this server signed; null when the token is not one. */
    private static JsonObject policy(Me me, String token) {
        String[] part = token.split(":");
        if (part.length != 3 || !part[0].equals(ACCESS_KEY)
                || !MessageDigest.isEqual(b64(sign(me, part[2])).getBytes(StandardCharsets.UTF_8), part[1].getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        try {
            JsonElement e = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(part[2]), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException notPolicy) {
            return null;
        }
    }

    private static byte[] sign(Me me, String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(me.secret, "HmacSHA1"));
            return mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long crc32(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    // ---------------------------------------------------------------- multipart

    /** One part of a multipart form. */
    static final class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** The parts of a multipart/form-data body by name; empty when the body is not one. */
    static Map<String, Part> parts(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headStart);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String name = attribute(head, "name");
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            if (name != null) {
                parts.put(name, new Part(attribute(head, "filename"), content));
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(Part part) {
        return part == null ? "" : new String(part.bytes, StandardCharsets.UTF_8).trim();
    }

    // ---------------------------------------------------------------- json

    /** A JSON object of key, value pairs (text, number, boolean, a JSON element or null). */
    static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof BigDecimal) {
                o.addProperty(key, ((BigDecimal) value).doubleValue());
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                o.addProperty(key, (Boolean) value);
            } else {
                o.addProperty(key, value == null ? null : value.toString());
            }
        }
        return o;
    }
}
