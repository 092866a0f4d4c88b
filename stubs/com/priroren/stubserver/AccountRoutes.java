// Stand-in for the app's backend (shop.example:7050): registration and password login.
package com.priroren.stubserver;

import com.google.gson.JsonObject;

/**
 * Registration (a code sent to the phone, then the account opened with it) and login by phone and
 * password.
 */
final class AccountRoutes {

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
            if (password.length() < 6 || password.length() > 20) {
                throw new Refusal("password-error", "请输入6位到20位之间密码");
            }
            if (payPassword.length() != 6) {
                throw new Refusal("pay-password-error", "请输入6位支付密码");
            }
            if (!referee.isEmpty() && store.byPhone(referee) == null) {
                throw new Refusal("referee-not-exist", "推荐人不存在");
            }
            if (!store.checkCode(phone, call.str("verifycode").trim())) {
                throw new Refusal("code-error", "验证码错误或已失效");
            }
            store.register(phone, password, payPassword, referee);
            return flag(true);
        });

        // {phoneNumber, password} -> {enable, account, token, referee, isPay, headImg, phoneNumber}
        s.route("/api/toLogin", call -> {
            User user = call.server.store.byPhone(call.str("phoneNumber").trim());
            if (user == null) {
                throw new Refusal("member-not-exist", "该账号不存在");
            }
            if (!user.password.equals(call.str("password"))) {
                throw new Refusal("password-error", "密码错误");
            }
            JsonObject data = new JsonObject();
            data.addProperty("enable", user.enable);
            data.addProperty("account", user.account);
            // a disabled account gets no session
            data.addProperty("token", user.enable == 0 ? call.server.store.issueToken(user) : "");
            data.addProperty("referee", user.referee);
            data.addProperty("isPay", user.isPay);
            data.addProperty("headImg", user.headImg);
            data.addProperty("phoneNumber", user.phone);
            return data;
        });
    }

    /** 11 digits starting with 1, as the app's own check asks. */
    static void checkPhone(String phone) throws Refusal {
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("phone-error", "请输入正确的手机号");
        }
    }

    /** The data of a yes/no answer: {"flag":...}. */
    static JsonObject flag(boolean flag) {
        JsonObject data = new JsonObject();
        data.addProperty("flag", flag);
        return data;
    }
}
