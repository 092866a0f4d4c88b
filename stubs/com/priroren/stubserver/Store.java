// Stand-in for the app's backend (shop.example:7050): the in-memory state of the stand-in server
// (members, sessions, and the SMS codes its log stands in for the SMS gateway with).
package com.priroren.stubserver;

import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Members by phone, id, account and token, and the SMS codes sent to each phone. Every method
 * locks the store; the server runs each route while holding the same lock.
 */
public final class Store {
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> phones = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** The last code sent to each phone, and those not yet used. */
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> liveCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The RSA key pair of the signed requests (made on first use). */
    private KeyPair keys;

    /** Salable assets that each new member opens with, as the operator funds it (server option --opening-salable N). */
    public volatile BigDecimal openingSalable = BigDecimal.ZERO;

    /**
     * Opens an account; phone "" opens a guest account (found by id, account or token only).
     * A phone that has an account already is refused.
     */
    public synchronized User register(String phone, String password, String payPassword, String referee) throws Refusal {
        if (!phone.isEmpty() && phones.containsKey(phone)) {
            throw new Refusal("phone-registered", "该手机号已注册");
        }
        User user = new User(users.size() + 1);
        user.phone = phone;
        user.password = password;
        user.payPassword = payPassword;
        user.referee = referee;
        user.account = String.valueOf(10000000 + user.id);
        if (openingSalable.signum() > 0) {
            user.salable = openingSalable;
            user.addRecord(User.SALABLE, 0, openingSalable, "开户资产");
        }
        users.add(user);
        if (!phone.isEmpty()) {
            phones.put(phone, user);
        }
        return user;
    }

    public synchronized User byPhone(String phone) {
        return phone == null || phone.isEmpty() ? null : phones.get(phone);
    }

    public synchronized User byId(long id) {
        return id >= 1 && id <= users.size() ? users.get((int) id - 1) : null;
    }

    public synchronized User byAccount(String account) {
        for (User user : users) {
            if (user.account.equals(account)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    /** Every account, in the order opened. */
    public synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    /** Starts a new session for the user: a new token, the old one no longer valid. */
    public synchronized String issueToken(User user) {
        tokens.remove(user.token);
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user);
        return user.token;
    }

    /** Ends the user's session: the token is no longer valid. */
    public synchronized void endSession(User user) {
        tokens.remove(user.token);
        user.token = "";
    }

    /** Moves the user to another phone; a phone that has an account already is refused. */
    public synchronized void changePhone(User user, String phone) throws Refusal {
        User owner = byPhone(phone);
        if (owner != null && owner != user) {
            throw new Refusal("phone-registered", "该手机号已注册");
        }
        phones.remove(user.phone);
        user.phone = phone;
        if (!phone.isEmpty()) {
            phones.put(phone, user);
        }
    }

    /**
     * Sends a new 4-digit code to the phone: printed to the server's log (standing in for the SMS
     * gateway) and kept as the phone's last code, good once.
     */
    public synchronized String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        lastCodes.put(phone, code);
        liveCodes.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return code;
    }

    /** True when code is the phone's last code and not used yet; it is then used up. */
    public synchronized boolean checkCode(String phone, String code) {
        String live = liveCodes.get(phone);
        if (live == null || !live.equals(code)) {
            return false;
        }
        liveCodes.remove(phone);
        return true;
    }

    /** The last code sent to the phone (used or not), null when none was sent. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The public key the app signs with (Base64 of its X.509 form), as the app keeps it. */
    public synchronized String publicKey() {
        return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
    }

    synchronized PrivateKey privateKey() {
        return keys().getPrivate();
    }

    private KeyPair keys() {
        if (keys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024, random);
                keys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }
}
