// Stand-in for the app's backend (shop.example:7050): one request as a route of the stand-in server sees it.
package com.priroren.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * One request: its JSON body (empty when the body is none or not a JSON object), the "token"
 * header ("" when none), the raw body and its content type (for a multipart upload).
 */
public final class Call {
    public final JsonObject body;
    public final String token;
    public final StubServer server;
    public final byte[] rawBody;
    public final String contentType;

    Call(JsonObject body, String token, StubServer server, byte[] rawBody, String contentType) {
        this.body = body;
        this.token = token;
        this.server = server;
        this.rawBody = rawBody;
        this.contentType = contentType;
    }

    /** The user the token names; a missing or stale token is refused as not logged in. */
    public User user() throws Refusal {
        User user = server.store.byToken(token);
        if (user == null) {
            throw new Refusal("member-not-login", "请先登录");
        }
        return user;
    }

    /** A body field as text (as sent, untrimmed); "" when missing or null. */
    public String str(String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A body field as a whole number (a number or a numeric text); def when missing or not one. */
    public int integer(String key, int def) {
        BigDecimal d = decimal(key);
        return d == null ? def : d.intValue();
    }

    public long longValue(String key, long def) {
        BigDecimal d = decimal(key);
        return d == null ? def : d.longValue();
    }

    /** A body field as a decimal (a number or a numeric text); null when missing or not one. */
    public BigDecimal decimal(String key) {
        String s = str(key).trim();
        try {
            return s.isEmpty() ? null : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
