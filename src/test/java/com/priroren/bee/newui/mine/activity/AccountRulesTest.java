/*
 * Drives the account screens through AppDriver and checks two things: the toast each screen shows,
 * in the order it checks its fields, and what the server's Store holds afterwards. setUp builds a
 * fresh driver and clears the double-submit gates, and tearDown stops the driver. Members come
 * from AccountSteps with login password abc123 and pay password 123456, and AccountSteps also
 * signs users in and passes the image captcha.
 */
package com.priroren.bee.newui.mine.activity;

import static com.priroren.bee.AppDriver.lastToast;
import static com.priroren.bee.newui.mine.activity.AccountSteps.captcha;
import static com.priroren.bee.newui.mine.activity.AccountSteps.member;
import static com.priroren.bee.newui.mine.activity.AccountSteps.signIn;
import static com.priroren.bee.newui.mine.activity.AccountSteps.ungate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priroren.bee.AppDriver;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.newui.my.activity.ResetPwdPhoneCodeActivity;
import com.priroren.bee.newui.my.activity.ThirdAccountBindActivity;
import com.priroren.bee.utils.PreferenceUtils;
import com.priroren.stubserver.Store;
import com.priroren.stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the account jobs rest on: the screens' own checks and the server's. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Two numbers, so one test can hold a registered phone and an unregistered one.
     */
    private static final String P = "13800000001";
    private static final String P2 = "13800000002";
    private AppDriver d;
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own driver, and so its own server and Store.
        d = new AppDriver();
        // The Store is read directly to check saved state and to fetch issued codes.
        store = d.server.store;
        // Zeroes the static last-submit times, so the test's first tap is not taken for a repeat
        // of an earlier one.
        ungate();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /**
     * Taps a button and requires the newest toast to equal the given text exactly, so every tap
     * here must raise a toast.
     */
    private void clickFor(String id, String toast) {
        d.click(id);
        assertEquals(toast, lastToast());
    }

    @Test
    public void registerChecksEachFieldTheCodeAndThePhone() throws Exception {
        // Registers P2 so the code request at the end is refused, while P stays free.
        member(d, P2);
        d.start(SignActivity.class);
        d.type("sign_et_phone", P);
        // Each step fills in the field the previous toast named, which pins the order of checks:
        // code, password, length 6 to 20 ("abc12" has 5 characters), matching passwords, a 6-digit
        // pay password ("12345" has 5 digits), then matching pay passwords.
        clickFor("mine_sign_bt", "请输入验证码");
        d.type("et_phone_code", "0000");
        clickFor("mine_sign_bt", "请输入登录密码");
        d.type("sign_et_pwd", "abc12");
        clickFor("mine_sign_bt", "请输入6位到20位之间密码");
        d.type("sign_et_pwd", "abc123");
        d.type("et_again_pwd", "abc124");
        clickFor("mine_sign_bt", "登录密码和确认登录密码请输入一致");
        d.type("et_again_pwd", "abc123");
        d.type("sign_et_pwd_pay", "12345");
        clickFor("mine_sign_bt", "请输入6位支付密码");
        d.type("sign_et_pwd_pay", "123456");
        d.type("et_again_pwd_pay", "123457");
        clickFor("mine_sign_bt", "支付密码和确认支付密码请输入一致");
        d.type("et_again_pwd_pay", "123456");
        clickFor("mine_sign_bt", "验证码错误或已失效");
        assertNull(store.byPhone(P));
        d.type("sign_et_phone", P2);
        // Asking for a code for P2 is refused at request time because P2 is already registered.
        captcha(d, "bt_phone_code");
        assertEquals("该手机号已注册", lastToast());
    }

    @Test
    public void loginNeedsBothFieldsTheStoredPasswordAndAnEnabledAccount() throws Exception {
        User u = member(d, P);
        d.start(LoginActivity.class);
        clickFor("mine_login_bt", "请输入正确的手机号");
        d.type("mine_login_username", P);
        clickFor("mine_login_bt", "请输入登录密码");
        // The member's password is abc123, so abc124 is refused.
        d.type("mine_login_pw", "abc124");
        clickFor("mine_login_bt", "密码错误");
        // With enable set to 1, even the right password is refused with the disabled-account
        // toast.
        u.enable = 1;
        d.type("mine_login_pw", "abc123");
        // Needed because the previous tap was just recorded, and the gate would swallow this one.
        ungate();
        clickFor("mine_login_bt", "该账号不存在或者被禁用！");
        assertTrue(d.current() instanceof LoginActivity);
        // The refused login leaves the token as an empty string.
        assertEquals("", UserManager.getInstance().getToken());
    }

    @Test
    public void aCodeIsGoodOnce() throws Exception {
        User u = member(d, P);
        d.start(LoginActivity.class);
        // Filled in only on the first pass, so the second pass reuses the same code.
        String code = null;
        for (String password : new String[]{"newpw1", "newpw2"}) {
            d.click("mine_forget_pw");
            d.type("fg_et_phone", P);
            if (code == null) {
                captcha(d, "bt_phone_code");
                code = store.lastCode(P);
            }
            d.type("et_phone_code", code);
            d.type("sign_et_pwd", password);
            d.type("et_again_pwd", password);
            d.click("fg_bt_ok");
        }
        // The second use of the code is rejected: the password stays at the first pass's value and
        // the screen does not leave ForgetPwActivity.
        assertEquals("验证码错误或已失效", lastToast());
        assertEquals("newpw1", u.password);
        assertTrue(d.current() instanceof ForgetPwActivity);
    }

    @Test
    public void oldPasswordsMustMatch() throws Exception {
        User u = signIn(d, member(d, P));
        d.start(ResetPwdPhoneCodeActivity.class);
        clickFor("btn_confirm_change", "输入不能为空");
        // "wrong1" is not the member's abc123, so the server reports a wrong original password.
        d.type("et_new_pay_pwd", "wrong1");
        d.type("et_confirm_new_pwd", "newpw1");
        clickFor("btn_confirm_change", "原密码错误");
        d.start(SettingLoginPwdActivity.class);
        d.type("et_old_pay_password", "newpw1");
        clickFor("btn_ok", "原密码错误");
        assertEquals("abc123", u.password);
        d.start(SettingChangePayPwdActivity.class);
        d.type("et_old_pay_password", "111111");
        d.type("et_new_pay_password", "222222");
        d.type("et_new_pay_password_again", "222222");
        clickFor("btn_ok", "原支付密码错误");
        d.start(SettingSetPayPwdActivity.class);
        d.type("et_new_pay_pwd", "333333");
        d.type("et_new_pay_pwd_again", "333333");
        // The member already has a pay password, so setting one is refused.
        clickFor("btn_ok", "已设置支付密码");
        assertEquals("123456", u.payPassword);
    }

    @Test
    public void bindingAMembersPhoneOrAnotherAccountsId() throws Exception {
        User member = member(d, P);
        // A guest with an empty phone and empty passwords, given a wxId directly in the Store.
        User guest = signIn(d, store.register("", "", "", ""));
        guest.wxId = "wx-guest";
        d.start(BindPhoneActivity.class);
        d.type("et_phone", P);
        captcha(d, "bt_phone_code");
        d.type("et_phone_code", "abcd");
        clickFor("bt_next", "验证码错误或已失效");
        d.type("et_phone_code", store.lastCode(P));
        // the phone has an account: that account takes the guest's WeChat id, and the user logs in with the phone
        clickFor("bt_next", "绑定手机号成功,请重新登录.");
        assertTrue(d.current() instanceof LoginActivity);
        assertEquals("wx-guest", member.wxId);
        // Binding moves the guest's wxId to the phone's existing account and leaves the guest's
        // wxId empty.
        assertEquals("", guest.wxId);
        // a WeChat id another account has bound is refused
        signIn(d, member);
        d.start(ThirdAccountBindActivity.class);
        d.click("tv_wx_bind");
        d.click("id_dialog_base_confirm");
        // Puts wechat_auth back to false before the second account goes through the same bind
        // flow.
        PreferenceUtils.getInstance().put("wechat_auth", false);
        User other = signIn(d, member(d, P2));
        d.start(ThirdAccountBindActivity.class);
        d.click("tv_wx_bind");
        d.click("id_dialog_base_confirm");
        // member already holds wx-guest, so the bind for P2 is refused and other keeps an empty
        // wxId.
        assertEquals("该微信已绑定其他账号", lastToast());
        assertEquals("", other.wxId);
    }
}
