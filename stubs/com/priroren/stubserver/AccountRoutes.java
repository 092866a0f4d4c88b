// Stand-in for the app's backend (shop.example:7050): the member account (register, sign-in,
// passwords, pay password, phone, third-party accounts).
package com.priroren.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The member account: registration (a code sent to the phone, then the account opened with it),
 * login by phone and password or by a WeChat / QQ id (a new id opens a guest account: no phone, no
 * password, shown with no account number until a phone is bound), the login and pay passwords
 * (changed with the old one or with a code sent to the account's phone), binding a phone to a
 * guest account, changing the phone, and binding the third-party ids. Every code is the phone's
 * last code and good once.
 */
final class AccountRoutes {

    /** The AES key of the app's CipherUtil (all zero). */
    private static final byte[] AES_KEY = new byte[16];
    /** nonce + phone + yyyyMMddHHmmss, as the app's addAESSign_2 joins them. */
    private static final Pattern AES_SIGNED_PHONE = Pattern.compile("\\d*(1\\d{10})\\d{14}");

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        // {phoneNumber} -> {flag:true}: a code for a phone that has no account yet (register, set or change phone).
        s.route("/api/getVerificationCodeV2", call -> {
            String phone = call.str("phoneNumber").trim();
            checkPhone(phone);
            if (call.server.store.byPhone(phone) != null) {
                throw new Refusal("phone-registered", "该手机号已注册");
            }
            call.server.store.sendCode(phone);
            return flag(true);
        });

        // {phoneNumber} -> {flag:true}: a code for a phone that has an account (forgot password, pay password, change phone).
        s.route("/api/getForgetCodeV2", call -> {
            String phone = call.str("phoneNumber").trim();
            member(call.server.store, phone);
            call.server.store.sendCode(phone);
            return flag(true);
        });

        // {osplatform, signature = AES(nonce + phone + timestamp)} -> {flag:true}: the same, with the phone signed.
        s.route("/api/forgetPwdCode", call -> {
            String phone = aesSignedPhone(call.str("signature"));
            member(call.server.store, phone);
            call.server.store.sendCode(phone);
            return flag(true);
        });

        // {phoneNumber, verifycode, password, payPassword, account (the referee's phone, may be "")} -> {flag:true}
        s.route("/api/doSign", call -> {
            Store store = call.server.store;
            String phone = call.str("phoneNumber").trim();
            String password = call.str("password");
            String payPassword = call.str("payPassword");
            String referee = call.str("account").trim();
            checkPhone(phone);
            if (store.byPhone(phone) != null) {
                throw new Refusal("phone-registered", "该手机号已注册");
            }
            checkPassword(password);
            checkPayPassword(payPassword);
            checkReferee(store, referee, phone);
            checkCode(store, phone, call.str("verifycode"));
            store.register(phone, password, payPassword, referee);
            return flag(true);
        });

        // {phoneNumber, password} -> {enable, account, token, referee, isPay, headImg, phoneNumber}
        s.route("/api/toLogin", call -> {
            User user = member(call.server.store, call.str("phoneNumber").trim());
            if (user.password.isEmpty() || !user.password.equals(call.str("password"))) {
                throw new Refusal("password-error", "密码错误");
            }
            return login(call.server.store, user);
        });

        // {wechatId, nickName} / {qqId, nickName} -> as toLogin; a new id opens a guest account.
        s.route("/api/wxLogin", call -> login(call.server.store, thirdParty(call, call.str("wechatId").trim(), false)));
        s.route("/api/qqLogin", call -> login(call.server.store, thirdParty(call, call.str("qqId").trim(), true)));

        // {token} (the unified sign-in's token, a session of this server) -> {account, token, sign, phoneNumber, referPhone, commonVipType}
        s.route("/api/unifiedLogin", call -> {
            Store store = call.server.store;
            User user = store.byToken(call.str("token").trim());
            if (user == null) {
                throw new Refusal("member-not-login", "请先登录");
            }
            if (user.enable != 0) {
                throw new Refusal("member-disabled", "该账号不存在或者被禁用");
            }
            JsonObject data = new JsonObject();
            data.addProperty("account", shownAccount(user));
            data.addProperty("token", store.issueToken(user));
            data.addProperty("sign", String.valueOf(user.id));
            data.addProperty("phoneNumber", user.phone);
            data.addProperty("referPhone", user.referee);
            data.addProperty("commonVipType", user.commonVipType);
            return data;
        });

        // {phoneNumber, verifycode, newPassword} -> {flag:true}
        s.route("/api/forgetPwd", call -> {
            Store store = call.server.store;
            String phone = call.str("phoneNumber").trim();
            User user = member(store, phone);
            String password = call.str("newPassword");
            checkPassword(password);
            checkCode(store, phone, call.str("verifycode"));
            user.password = password;
            return flag(true);
        });

        // {osplatform, signature = RSA(phone&newPassword&nonce&timestamp), onlySign (the code sent to the phone), nonce, timestamp} -> {}
        s.route("/api/confirmForgetpwd", call -> {
            Store store = call.server.store;
            String[] parts = rsaSigned(store, call.str("signature")).split("&", -1);
            if (parts.length != 4 || !parts[2].equals(call.str("nonce")) || !parts[3].equals(call.str("timestamp"))) {
                throw new Refusal("sign-error", "签名错误");
            }
            User user = member(store, parts[0]);
            checkPassword(parts[1]);
            checkCode(store, parts[0], call.str("onlySign"));
            user.password = parts[1];
            return new JsonObject();
        });

        // {oldPwd, newPwd} -> {flag:true}; an account with no login password yet (a guest) sets one without oldPwd.
        s.route("/api/updatePassword", call -> {
            User user = call.user();
            if (!user.password.isEmpty() && !user.password.equals(call.str("oldPwd"))) {
                throw new Refusal("password-error", "原密码错误");
            }
            String password = call.str("newPwd");
            checkPassword(password);
            user.password = password;
            return flag(true);
        });

        // {payPwd} -> {flag:true}: only while the account has no pay password.
        s.route("/api/setPayPwd", call -> {
            User user = call.user();
            if (!user.payPassword.isEmpty()) {
                throw new Refusal("pay-password-exist", "已设置支付密码");
            }
            String payPassword = call.str("payPwd");
            checkPayPassword(payPassword);
            user.payPassword = payPassword;
            return flag(true);
        });

        // {oldPassword, newPassword} -> {flag:true}
        s.route("/api/updatePayPwd", call -> {
            User user = call.user();
            if (user.payPassword.isEmpty() || !user.payPassword.equals(call.str("oldPassword"))) {
                throw new Refusal("pay-password-error", "原支付密码错误");
            }
            String payPassword = call.str("newPassword");
            checkPayPassword(payPassword);
            user.payPassword = payPassword;
            return flag(true);
        });

        // {payPassword, verifycode} -> {flag:true}: with the code sent to the account's phone.
        s.route("/api/updatePayPassword", call -> resetPayPassword(call, call.str("payPassword"), call.str("verifycode")));
        // {password, vfcode} -> {flag:true}: the same.
        s.route("/api/forgetPayPwd", call -> resetPayPassword(call, call.str("password"), call.str("vfcode")));

        // {phoneNumber} -> {flag:true}: a code for binding a phone to the signed-in account.
        s.route("/api/sendMsg", call -> {
            call.user();
            String phone = call.str("phoneNumber").trim();
            checkPhone(phone);
            call.server.store.sendCode(phone);
            return flag(true);
        });

        // {phone, code} -> {isNext}: a phone that has an account takes over this guest's third-party ids (isNext false,
        // log in with that phone); a new phone is kept for bindMessage (isNext true).
        s.route("/api/bindPhone", call -> {
            Store store = call.server.store;
            User user = call.user();
            String phone = call.str("phone").trim();
            if (!user.phone.isEmpty()) {
                throw new Refusal("phone-bound", "该账号已绑定手机号");
            }
            checkPhone(phone);
            User owner = store.byPhone(phone);
            if (owner != null && (clash(owner.wxId, user.wxId) || clash(owner.qqId, user.qqId))) {
                throw new Refusal("third-bound", "该手机号已绑定其他微信或QQ账号");
            }
            checkCode(store, phone, call.str("code"));
            JsonObject data = new JsonObject();
            if (owner != null) {
                if (!user.wxId.isEmpty()) {
                    owner.wxId = user.wxId;
                }
                if (!user.qqId.isEmpty()) {
                    owner.qqId = user.qqId;
                }
                user.wxId = "";
                user.qqId = "";
                user.bindingPhone = "";
                store.endSession(user);
                data.addProperty("isNext", false);
            } else {
                user.bindingPhone = phone;
                data.addProperty("isNext", true);
            }
            return data;
        });

        // {phoneNumber, password, payPassword, account (referee's phone, may be "")} -> {flag:true}: the phone passed in bindPhone.
        s.route("/api/bindMessage", call -> {
            Store store = call.server.store;
            User user = call.user();
            String phone = call.str("phoneNumber").trim();
            if (user.bindingPhone.isEmpty() || !user.bindingPhone.equals(phone)) {
                throw new Refusal("phone-not-checked", "请先验证手机号");
            }
            String password = call.str("password");
            String payPassword = call.str("payPassword");
            String referee = call.str("account").trim();
            checkPassword(password);
            checkPayPassword(payPassword);
            checkReferee(store, referee, phone);
            store.changePhone(user, phone);
            user.bindingPhone = "";
            user.password = password;
            user.payPassword = payPassword;
            user.referee = referee;
            return flag(true);
        });

        // {phoneNumber, verifycode} -> {flag:true}: the account's own phone checked before a change of phone.
        s.route("/api/updatePhoneNext", call -> {
            User user = call.user();
            String phone = call.str("phoneNumber").trim();
            if (user.phone.isEmpty() || !user.phone.equals(phone)) {
                throw new Refusal("phone-error", "手机号与当前账号不符");
            }
            checkCode(call.server.store, phone, call.str("verifycode"));
            user.phoneChecked = true;
            return flag(true);
        });

        // {newphone, vfcode} -> {flag:true}: after updatePhoneNext, with the code sent to the new phone.
        s.route("/api/updatePhone", call -> {
            Store store = call.server.store;
            User user = call.user();
            if (!user.phoneChecked) {
                throw new Refusal("phone-not-checked", "请先验证原手机号");
            }
            String phone = call.str("newphone").trim();
            checkPhone(phone);
            if (store.byPhone(phone) != null) {
                throw new Refusal("phone-registered", "该手机号已注册");
            }
            checkCode(store, phone, call.str("vfcode"));
            store.changePhone(user, phone);
            user.phoneChecked = false;
            return flag(true);
        });

        // {phoneNumber, vfcode, refereePhone} -> {flag:true}: a phone (and referee) for an account that has none.
        s.route("/api/setPhoneV2", call -> {
            Store store = call.server.store;
            User user = call.user();
            String phone = call.str("phoneNumber").trim();
            String referee = call.str("refereePhone").trim();
            if (!user.phone.isEmpty()) {
                throw new Refusal("phone-bound", "该账号已绑定手机号");
            }
            checkPhone(phone);
            if (store.byPhone(phone) != null) {
                throw new Refusal("phone-registered", "该手机号已注册");
            }
            checkReferee(store, referee, phone);
            checkCode(store, phone, call.str("vfcode"));
            store.changePhone(user, phone);
            if (!referee.isEmpty()) {
                user.referee = referee;
            }
            return flag(true);
        });

        // {qqOpenId} / {weChatId} -> {flag:true}; an id bound to another account is refused.
        s.route("/api/bindQQ", call -> {
            User user = call.user();
            user.qqId = freeId(call.server.store, user, call.str("qqOpenId").trim(), true);
            return flag(true);
        });
        s.route("/api/bindWeChat", call -> {
            User user = call.user();
            user.wxId = freeId(call.server.store, user, call.str("weChatId").trim(), false);
            return flag(true);
        });

        // {} -> {flag:true}
        s.route("/api/unBindQQ", call -> {
            User user = call.user();
            if (user.qqId.isEmpty()) {
                throw new Refusal("not-bound", "未绑定QQ账号");
            }
            user.qqId = "";
            return flag(true);
        });
        s.route("/api/unBindWeChat", call -> {
            User user = call.user();
            if (user.wxId.isEmpty()) {
                throw new Refusal("not-bound", "未绑定微信账号");
            }
            user.wxId = "";
            return flag(true);
        });
    }

    /** The login answer; a disabled account gets no session. */
    private static JsonObject login(Store store, User user) {
        JsonObject data = new JsonObject();
        data.addProperty("enable", user.enable);
        data.addProperty("account", shownAccount(user));
        data.addProperty("token", user.enable == 0 ? store.issueToken(user) : "");
        data.addProperty("referee", user.referee);
        data.addProperty("isPay", user.isPay);
        data.addProperty("headImg", user.headImg);
        data.addProperty("phoneNumber", user.phone);
        return data;
    }

    /** A guest (no phone bound yet) is shown no account number: the app then says it is in guest mode. */
    private static String shownAccount(User user) {
        return user.phone.isEmpty() ? "" : user.account;
    }

    /** The account of a WeChat or QQ id; a new id opens a guest account named by the platform's nickname. */
    private static User thirdParty(Call call, String id, boolean qq) throws Refusal {
        if (id.isEmpty()) {
            throw new Refusal("auth-error", "授权失败");
        }
        for (User user : call.server.store.users()) {
            if (id.equals(qq ? user.qqId : user.wxId)) {
                return user;
            }
        }
        User guest = call.server.store.register("", "", "", "");
        guest.nickname = call.str("nickName");
        if (qq) {
            guest.qqId = id;
        } else {
            guest.wxId = id;
        }
        return guest;
    }

    /** The id, when no other account has it. */
    private static String freeId(Store store, User user, String id, boolean qq) throws Refusal {
        if (id.isEmpty()) {
            throw new Refusal("auth-error", "授权失败");
        }
        for (User other : store.users()) {
            if (other != user && id.equals(qq ? other.qqId : other.wxId)) {
                throw new Refusal("third-bound", qq ? "该QQ已绑定其他账号" : "该微信已绑定其他账号");
            }
        }
        return id;
    }

    private static boolean clash(String owned, String brought) {
        return !owned.isEmpty() && !brought.isEmpty() && !owned.equals(brought);
    }

    private static Object resetPayPassword(Call call, String payPassword, String code) throws Refusal {
        User user = call.user();
        if (user.phone.isEmpty()) {
            throw new Refusal("phone-not-bound", "请先绑定手机号");
        }
        checkPayPassword(payPassword);
        checkCode(call.server.store, user.phone, code);
        user.payPassword = payPassword;
        return flag(true);
    }

    /** The account of a phone; none is refused. */
    private static User member(Store store, String phone) throws Refusal {
        checkPhone(phone);
        User user = store.byPhone(phone);
        if (user == null) {
            throw new Refusal("member-not-exist", "该账号不存在");
        }
        return user;
    }

    /** 11 digits starting with 1, as the app's own check asks. */
    static void checkPhone(String phone) throws Refusal {
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("phone-error", "请输入正确的手机号");
        }
    }

    /** A login password: 6 to 20 characters. */
    private static void checkPassword(String password) throws Refusal {
        if (password.length() < 6 || password.length() > 20) {
            throw new Refusal("password-error", "请输入6位到20位之间密码");
        }
    }

    /** A pay password: 6 digits. */
    private static void checkPayPassword(String payPassword) throws Refusal {
        if (!payPassword.matches("\\d{6}")) {
            throw new Refusal("pay-password-error", "请输入6位数字支付密码");
        }
    }

    /** A referee, when given, is another member's phone. */
    private static void checkReferee(Store store, String referee, String phone) throws Refusal {
        if (!referee.isEmpty() && (referee.equals(phone) || store.byPhone(referee) == null)) {
            throw new Refusal("referee-not-exist", "推荐人不存在");
        }
    }

    /** The phone's last code, used up by this check. */
    private static void checkCode(Store store, String phone, String code) throws Refusal {
        if (!store.checkCode(phone, code.trim())) {
            throw new Refusal("code-error", "验证码错误或已失效");
        }
    }

    /** The phone in an AES-signed text (the app's CipherUtil); a text that is not one is refused. */
    private static String aesSignedPhone(String signature) throws Refusal {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(signature)), StandardCharsets.UTF_8);
            Matcher m = AES_SIGNED_PHONE.matcher(plain);
            if (m.matches()) {
                return m.group(1);
            }
        } catch (Exception notSigned) {
            // refused below
        }
        throw new Refusal("sign-error", "签名错误");
    }

    /** The text the app encrypted with the server's public key (RSA64Utils); a text that is not one is refused. */
    private static String rsaSigned(Store store, String signature) throws Refusal {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, store.privateKey());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(signature)), StandardCharsets.UTF_8);
        } catch (Exception notSigned) {
            throw new Refusal("sign-error", "签名错误");
        }
    }

    /** The data of a yes/no answer: {"flag":...}. */
    static JsonObject flag(boolean flag) {
        JsonObject data = new JsonObject();
        data.addProperty("flag", flag);
        return data;
    }
}
