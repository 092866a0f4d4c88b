// Stand-in for the app's backend (shop.example:7050) and for the ID-card check service
// (op.juhe.cn/idcard/query): real-name certification and bank cards.
package com.priroren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Real-name certification: an 18-character ID number (region, birth date, check digit; a resident
 * ID card or, region 81-83, a residence permit of Hong Kong, Macao or Taiwan residents)
 * and the name it belongs to; a number certifies one member only. The ID-card check service
 * answers as JuHe's does ({"error_code":0, "result":{"res":1 same person | 2 not}}): a number
 * already certified under another name is "not". Bank cards: only a certified member binds one,
 * in the certified name, with a valid card number (Luhn), up to three; one is the default.
 */
final class MineRoutes {

    static final int MAX_CARDS = 3;
    /** The certificates whose number this server checks: both are 18 characters with the same check digit. */
    static final String[] CARD_TYPES = {"居民身份证", "港澳台居民居住证"};
    private static final Set<String> PROVINCES = new HashSet<>(Arrays.asList("11", "12", "13", "14", "15",
            "21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "83"));
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String[] COLORS = {"red", "blue", "orange", "green"};

    private MineRoutes() {
    }

    /** One bound bank card, in the form the app's BankCardInfoBean reads. */
    static final class Card {
        final long userBankInfoId;
        final String bankName;
        final String cardName = "储蓄卡";
        final String cardNumber;
        final String backgroudColor;
        final String logo = "";

        Card(long id, String bankName, String cardNumber) {
            this.userBankInfoId = id;
            this.bankName = bankName;
            this.cardNumber = cardNumber;
            this.backgroudColor = COLORS[Math.floorMod(bankName.hashCode(), COLORS.length)];
        }
    }

    static void register(StubServer s) {
        MyRoutes.Me me = MyRoutes.me(s);

        // -> {realName, idCard, bankNum, openBank, openBankAdd, alipayImg}, "" each before certification.
        s.route("/api/realNameDetail", call -> {
            User u = call.user();
            MyRoutes.Profile p = me.of(u);
            return MyRoutes.json("realName", u.realName, "idCard", u.idCard, "bankNum", p.bankNum, "openBank", p.openBank,
                    "openBankAdd", p.openBankAdd, "alipayImg", p.alipayImg);
        });

        // -> {isAuth, realName, idCard, idCardPath, certificateType}
        s.route("/api/getrealNameDetail", call -> {
            User u = call.user();
            boolean auth = !u.idCard.isEmpty();
            return MyRoutes.json("isAuth", auth, "realName", u.realName, "idCard", u.idCard,
                    "idCardPath", me.of(u).idCardPath, "certificateType", auth ? CARD_TYPES[u.idCard.startsWith("8") ? 1 : 0] : "");
        });

        // -> [{value}]: the certificates this server can check.
        s.route("/api/getMineVerifiedCardType", call -> {
            call.user();
            JsonArray list = new JsonArray();
            for (String type : CARD_TYPES) {
                list.add(MyRoutes.json("value", type));
            }
            return list;
        });

        // multipart, the image under "image" -> {url}: an ID photo, stored and served.
        s.route("/api/uploadHeadImgFile", call -> {
            User u = call.user();
            MyRoutes.Part image = MyRoutes.parts(call.rawBody, call.contentType).get("image");
            if (image == null || image.bytes.length == 0) {
                throw new Refusal("image-error", "请选择图片");
            }
            return MyRoutes.json("url", MyRoutes.storeImage(s, u, image.bytes));
        });

        // Three forms: {idCard, realName, bankNum, openBank, openBankAdd, alipayImg} (the payout
        // details), {realName, idCard, idCardPath} (with the ID photo), or {cardno, name, account,
        // sign} (sign: upper-case MD5 of the JSON text of the first three) -> {flag:true}.
        s.route("/api/saveRealNameDetail", call -> {
            User u = call.user();
            boolean signed = call.body.has("sign");
            if (signed) {
                checkSign(call, u);
            }
            String id = call.str(signed ? "cardno" : "idCard").trim().toUpperCase(Locale.ROOT);
            String name = call.str(signed ? "name" : "realName").trim();
            if (!u.idCard.isEmpty()) {
                throw new Refusal("idcard-exist", "您已完成实名认证");
            }
            if (!validName(name)) {
                throw new Refusal("name-error", "请输入正确的真实姓名");
            }
            if (!validId(id)) {
                throw new Refusal("idcard-error", "身份证号码不正确");
            }
            User owner = me.identities.get(id);
            if (owner != null && owner != u) {
                throw new Refusal("idcard-used", "该身份证已被其他账号认证");
            }
            String alipayImg = call.str("alipayImg").isEmpty() ? "" : MyRoutes.imageUrl(s, call.str("alipayImg"));
            String idCardPath = call.str("idCardPath").isEmpty() ? "" : MyRoutes.imageUrl(s, call.str("idCardPath"));
            MyRoutes.Profile p = me.of(u);
            u.realName = name;
            u.idCard = id;
            p.bankNum = call.str("bankNum").trim();
            p.openBank = call.str("openBank").trim();
            p.openBankAdd = call.str("openBankAdd").trim();
            p.alipayImg = alipayImg;
            p.idCardPath = idCardPath;
            if (u.isPay == 2) {
                u.isPay = 0;
            }
            me.identities.put(id, u);
            MyRoutes.message(s, u, "实名认证已通过：" + name);
            return AccountRoutes.flag(true);
        });

        // -> {defaultBankInfo (null when none), bankInfos: the other cards}
        s.route("/api/getbankMemberListV2", call -> {
            MyRoutes.Profile p = me.of(call.user());
            JsonObject data = new JsonObject();
            JsonArray others = new JsonArray();
            data.add("defaultBankInfo", null);
            for (Card card : p.cards) {
                if (card.userBankInfoId == p.defaultCard) {
                    data.add("defaultBankInfo", MyRoutes.GSON.toJsonTree(card));
                } else {
                    others.add(MyRoutes.GSON.toJsonTree(card));
                }
            }
            data.add("bankInfos", others);
            return data;
        });

        // {realName, cardNumber, bankName} -> {flag:true}
        s.route("/api/bindBankCard", call -> {
            User u = call.user();
            MyRoutes.Profile p = me.of(u);
            String number = call.str("cardNumber").replaceAll("\\s", "");
            String bank = call.str("bankName").trim();
            if (u.idCard.isEmpty()) {
                throw new Refusal("not-idcard", "请先实名认证");
            }
            if (!call.str("realName").trim().equals(u.realName)) {
                throw new Refusal("name-error", "持卡人须与实名认证姓名一致");
            }
            if (!validCard(number)) {
                throw new Refusal("card-error", "银行卡号不正确");
            }
            if (bank.isEmpty()) {
                throw new Refusal("bank-error", "请输入开户银行");
            }
            for (Card card : p.cards) {
                if (card.cardNumber.equals(number)) {
                    throw new Refusal("card-exist", "该银行卡已绑定");
                }
            }
            if (p.cards.size() >= MAX_CARDS) {
                throw new Refusal("card-limit", "最多绑定" + MAX_CARDS + "张银行卡");
            }
            Card card = new Card(me.nextCardId++, bank, number);
            p.cards.add(card);
            if (p.defaultCard == 0) {
                p.defaultCard = card.userBankInfoId;
            }
            MyRoutes.message(s, u, "银行卡绑定成功：" + bank + " 尾号" + number.substring(number.length() - 4));
            return AccountRoutes.flag(true);
        });

        // {userBankInfoId} -> {flag:true}: one of the member's cards becomes the default.
        s.route("/api/setBankDefault", call -> {
            MyRoutes.Profile p = me.of(call.user());
            p.defaultCard = card(p, call).userBankInfoId;
            return AccountRoutes.flag(true);
        });

        // {userBankInfoId} -> {flag:true}: the card is unbound; the oldest left becomes the default if it was.
        s.route("/api/getbankRemove", call -> {
            User u = call.user();
            MyRoutes.Profile p = me.of(u);
            Card card = card(p, call);
            p.cards.remove(card);
            if (p.defaultCard == card.userBankInfoId) {
                p.defaultCard = p.cards.isEmpty() ? 0 : p.cards.get(0).userBankInfoId;
            }
            MyRoutes.message(s, u, "银行卡已解绑：" + card.bankName + " 尾号" + card.cardNumber.substring(card.cardNumber.length() - 4));
            return AccountRoutes.flag(true);
        });

        s.raw("/idcard/query", exchange -> idCardQuery(s, exchange));
    }

    private static Card card(MyRoutes.Profile p, Call call) throws Refusal {
        for (Card card : p.cards) {
            if (String.valueOf(card.userBankInfoId).equals(call.str("userBankInfoId").trim())) {
                return card;
            }
        }
        throw new Refusal("card-not-exist", "银行卡不存在");
    }

    /**
     * The ID-card check service: ?key=..&idcard=..&realname=.. (GET or POST) -> JuHe's answer.
     * error_code 10001 without a key, 210304 for a malformed number or name, else 0 with res 1
     * (the number is free or certified under this name) or 2 (certified under another name).
     */
    private static void idCardQuery(StubServer s, HttpExchange exchange) throws IOException {
        StubServer.readAll(exchange.getRequestBody());
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String id = q.getOrDefault("idcard", "").trim().toUpperCase(Locale.ROOT);
        String name = q.getOrDefault("realname", "").trim();
        JsonObject answer;
        if (q.getOrDefault("key", "").isEmpty()) {
            answer = MyRoutes.json("reason", "错误的请求KEY", "result", null, "error_code", 10001);
        } else if (!validId(id) || !validName(name)) {
            answer = MyRoutes.json("reason", "身份证号码或姓名格式错误", "result", null, "error_code", 210304);
        } else {
            User owner;
            synchronized (s.store) {
                owner = MyRoutes.me(s).identities.get(id);
            }
            int res = owner == null || owner.realName.equals(name) ? 1 : 2;
            answer = MyRoutes.json("reason", "成功", "result", MyRoutes.json("realname", name, "idcard", id, "res", res),
                    "error_code", 0);
        }
        System.out.println("[stub-server] /idcard/query " + answer.get("error_code"));
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** 17 digits and a check character (0-9 or X): a known province, a real birth date, the ISO 7064 check. */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9X]") || !PROVINCES.contains(id.substring(0, 2))) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.getYear() < 1900 || birth.isAfter(LocalDate.now())) {
                return false;
            }
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** A Chinese name of 2 to 15 characters (a middle dot allowed inside), or 2 to 30 Latin letters. */
    static boolean validName(String name) {
        return name.matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,13}[\\u4e00-\\u9fa5]") || name.matches("[a-zA-Z]{2,30}");
    }

    /** 16 to 19 digits passing the Luhn check. */
    static boolean validCard(String number) {
        if (!number.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** The signed form: sign is the upper-case MD5 of {"cardno","name","account"} as sent, account the member's. */
    private static void checkSign(Call call, User u) throws Refusal {
        JsonObject signedPart = new JsonObject();
        signedPart.addProperty("cardno", call.str("cardno"));
        signedPart.addProperty("name", call.str("name"));
        signedPart.addProperty("account", call.str("account"));
        String md5;
        try {
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(signedPart.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (!call.str("account").equals(u.account) || !md5.toUpperCase(Locale.ROOT).equals(call.str("sign"))) {
            throw new Refusal("sign-error", "签名错误");
        }
    }
}
