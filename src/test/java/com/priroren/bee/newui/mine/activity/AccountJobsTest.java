/*
 * Runs the account flows end to end: registering, logging in by password or as a WeChat or QQ
 * guest, resetting and changing login and pay passwords, binding and changing a phone, third-party
 * binding, logging out and session expiry. Each test drives the screens with AppDriver, while the
 * server's Store both supplies codes (lastCode, sendCode) and is where results are checked, such
 * as a user's password or referee. The AccountSteps helpers member, signIn, captcha, digits and
 * ungate are shared, and setUp calls ungate before each test. UserManager's saved token, account
 * and phone show what the app kept.
 */
package com.priroren.bee.newui.mine.activity;

import static com.priroren.bee.AppDriver.lastToast;
import static com.priroren.bee.newui.mine.activity.AccountSteps.captcha;
import static com.priroren.bee.newui.mine.activity.AccountSteps.digits;
import static com.priroren.bee.newui.mine.activity.AccountSteps.member;
import static com.priroren.bee.newui.mine.activity.AccountSteps.signIn;
import static com.priroren.bee.newui.mine.activity.AccountSteps.ungate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.priroren.bee.AppDriver;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.home.activity.MainActivity;
import com.priroren.bee.newui.my.activity.MySettingActivity;
import com.priroren.bee.ui.home.activity.WelcomeGaiWenActivity;
import com.priroren.bee.utils.PreferenceUtils;
import com.priroren.stubserver.Store;
import com.priroren.stubserver.StubServer;
import com.priroren.stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** One test per account job of issue 5, through the screens and the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Phone of the main user; P2 serves as referee or as the new number.
     */
    private static final String P = "13800000001";
    private static final String P2 = "13800000002";
    private AppDriver d;
    private Store store;
    /**
     * The app's singleton session store, read and seeded directly by the tests.
     */
    private final UserManager um = UserManager.getInstance();

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        store = d.server.store;
        ungate();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    private void startFromLauncher() {
        // Writes is_first false to the config preferences before the welcome screen starts; the
        // callers then use its login controls.
        AppDriver.app().getSharedPreferences("config", 0).edit().putBoolean("is_first", false).commit();
        d.start(WelcomeGaiWenActivity.class);
    }

    @Test
    public void register() throws Exception {
        // P2 must exist first so it can be named as referee.
        member(d, P2);
        d.start(LoginActivity.class);
        d.click("mine_sign_in");
        d.type("sign_et_phone", P);
        captcha(d, "bt_phone_code");
        assertEquals("获取验证码成功", lastToast());
        // The server keeps the last code sent, so the test types the real one.
        d.type("et_phone_code", store.lastCode(P));
        d.type("sign_et_pwd", "abc123");
        d.type("et_again_pwd", "abc123");
        d.type("sign_et_pwd_pay", "654321");
        d.type("et_again_pwd_pay", "654321");
        d.type("sign_et_referee", P2);
        d.click("mine_sign_bt");
        assertEquals("注册成功", lastToast());
        // Registration returns to the login screen and stores both passwords as typed.
        assertTrue(d.current() instanceof LoginActivity);
        User u = store.byPhone(P);
        assertEquals("abc123", u.password);
        assertEquals("654321", u.payPassword);
        assertEquals(P2, u.referee);
    }

    @Test
    public void passwordLoginWithTheHiddenAddressField() throws Exception {
        User u = member(d, P);
        startFromLauncher();
        View logo = d.view("iv_logo");
        // Two touch-downs on the logo reveal the server address field, prefilled with the saved
        // address.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, d.view("rl_ip").getVisibility());
        assertEquals(d.server.baseUrl(), d.text("et_ip"));
        // A trailing space is typed, yet getIp afterwards equals the bare URL, so the address is
        // trimmed before saving.
        d.type("et_ip", d.server.baseUrl() + " ");
        d.type("mine_login_username", P);
        d.type("mine_login_pw", "abc123");
        d.click("mine_login_bt");
        assertTrue(d.current() instanceof MainActivity);
        // Login saves the token, the account and the phone.
        assertEquals(u.token, um.getToken());
        assertEquals(u.account, um.getAccountInfo());
        assertEquals(P, um.getSignPhoneNum());
        assertEquals(d.server.baseUrl(), um.getIp());
    }

    @Test
    public void loginRefusedWithANullSubCodeShowsTheNetworkError() throws Exception {
        member(d, P);
        // the saved server address reaches a gateway that refuses with a null sub code
        d.server.raw("/gateway/", exchange -> StubServer.sendJson(exchange, 200, "{\"code\":\"20000\",\"message\":\"服务维护中\",\"sub_code\":null}"));
        um.saveIp(d.server.baseUrl() + "/gateway");
        d.start(LoginActivity.class);
        d.type("mine_login_username", P);
        d.type("mine_login_pw", "abc123");
        d.click("mine_login_bt");
        // The null sub_code must fall back to ApiSubscriber.ERROR and keep the user on the login
        // screen.
        assertEquals(ApiSubscriber.ERROR, lastToast());
        assertTrue(d.current() instanceof LoginActivity);
    }

    @Test
    public void weChatAndQqLoginOpenGuestAccounts() throws Exception {
        AppDriver.installQqAndWeChat();
        startFromLauncher();
        d.click("iv_wechat");
        assertEquals("游客模式登录成功！", lastToast());
        assertTrue(d.current() instanceof MainActivity);
        User wx = store.byToken(um.getToken());
        // A WeChat guest has no phone and no saved account, only a wxId.
        assertEquals("", wx.phone);
        assertFalse(wx.wxId.isEmpty());
        assertEquals("", um.getAccountInfo());
        ungate();
        d.start(LoginActivity.class);
        d.click("iv_qq");
        User qq = store.byToken(um.getToken());
        assertFalse(qq.qqId.isEmpty());
        // Giving the QQ guest a phone turns its next QQ login into a member login.
        store.changePhone(qq, P);
        // the same QQ id again: the same account, now with a phone, so a member's login
        ungate();
        d.start(LoginActivity.class);
        d.click("iv_qq");
        assertEquals("登录成功！", lastToast());
        assertTrue(d.current() instanceof MainActivity);
        // Only two users exist, so the second QQ login reused the QQ account.
        assertEquals(2, store.users().size());
        assertEquals(qq.account, um.getAccountInfo());
    }

    @Test
    public void forgotPasswordAndTheSignedReset() throws Exception {
        User u = member(d, P);
        d.start(LoginActivity.class);
        d.click("mine_forget_pw");
        d.type("fg_et_phone", P);
        captcha(d, "bt_phone_code");
        d.type("et_phone_code", store.lastCode(P));
        d.type("sign_et_pwd", "newpw1");
        d.type("et_again_pwd", "newpw1");
        d.click("fg_bt_ok");
        assertEquals("重置密码成功,请登录!", lastToast());
        assertTrue(d.current() instanceof LoginActivity);
        assertEquals("newpw1", u.password);
        // NewPwActivity: the code sent to the phone is the one-time sign, the new password goes RSA-encrypted
        AppDriver.app().getSharedPreferences("user_info", 0).edit().putString("publickey", store.publicKey()).commit();
        // sendCode's result is handed in as onlySign.
        d.start(new Intent(AppDriver.app(), NewPwActivity.class).putExtra("phoneNum", P).putExtra("onlySign", store.sendCode(P)));
        d.type("et_new_pwd", "newpw2");
        d.type("et_again_pwd", "newpw2");
        d.click("pw_bt_next");
        assertEquals("密码修改成功", lastToast());
        assertEquals("newpw2", u.password);
        assertTrue(d.current() instanceof LoginActivity);
    }

    @Test
    public void changeOrSetTheLoginPassword() throws Exception {
        User u = signIn(d, member(d, P));
        d.start(MySettingActivity.class);
        d.click("rl_xgdlmm");
        // On this screen et_new_pay_pwd takes the current login password and et_confirm_new_pwd
        // the new one.
        d.type("et_new_pay_pwd", "abc123");
        d.type("et_confirm_new_pwd", "newpw1");
        d.click("btn_confirm_change");
        assertEquals("密码修改成功,请重新登录", lastToast());
        assertTrue(d.current() instanceof LoginActivity);
        // A changed password ends the session: the token is cleared.
        assertEquals("", um.getToken());
        assertEquals("newpw1", u.password);
        // an account with no login password yet (a guest) sets one with no old password
        User guest = signIn(d, store.register("", "", "", ""));
        d.start(SettingLoginPwdActivity.class);
        // Here et_old_pay_password takes the new login password.
        d.type("et_old_pay_password", "guestpw1");
        d.click("btn_ok");
        assertEquals("设置成功!", lastToast());
        assertEquals("guestpw1", guest.password);
        assertTrue(d.current() instanceof LoginActivity);
    }

    @Test
    public void guestBindsAPhoneThenItsPasswords() throws Exception {
        User guest = signIn(d, store.register("", "", "", ""));
        d.start(MySettingActivity.class);
        d.click("rl_xgzfmm");
        // Pay-password settings are gated for a phoneless guest, and the next steps fill the bind
        // form.
        assertEquals("请先绑定手机号!", lastToast());
        d.type("et_phone", P);
        captcha(d, "bt_phone_code");
        d.type("et_phone_code", store.lastCode(P));
        d.click("bt_next");
        assertTrue(d.current() instanceof BindSignInfoActivity);
        d.type("sign_et_pwd", "abc123");
        d.type("et_again_pwd", "abc123");
        d.type("sign_et_pwd_pay", "123456");
        d.type("et_again_pwd_pay", "123456");
        d.click("mine_sign_bt");
        assertEquals("个人信息绑定成功,请重新登录", lastToast());
        assertTrue(d.current() instanceof LoginActivity);
        // The guest account itself gets the phone; no new user is made.
        assertSame(guest, store.byPhone(P));
        assertEquals("abc123", guest.password);
        assertEquals("123456", guest.payPassword);
    }

    @Test
    public void setAndChangeThePayPasswordAndTheSixBoxChain() throws Exception {
        User guest = signIn(d, store.register("", "", "", ""));
        d.start(SettingSetPayPwdActivity.class);
        d.type("et_new_pay_pwd", "112233");
        d.type("et_new_pay_pwd_again", "112233");
        d.click("btn_ok");
        assertEquals("设置成功!", lastToast());
        assertEquals("112233", guest.payPassword);
        User u = signIn(d, member(d, P));
        d.start(MySettingActivity.class);
        d.click("rl_xgzfmm");
        // member's pay password is 123456 here, as the successful change shows.
        d.type("et_old_pay_password", "123456");
        d.type("et_new_pay_password", "654321");
        d.type("et_new_pay_password_again", "654321");
        d.click("btn_ok");
        assertEquals("修改成功!", lastToast());
        assertEquals("654321", u.payPassword);
        // the six-box chain (old, new, again) sends nothing, shows no password and closes all three at the end
        d.start(ChangePayPsdActivity.class);
        // digits fills the six boxes; each screen toasts once all six are in.
        digits(d, "ip_password", "654321");
        assertEquals("密码输入完成", lastToast());
        d.click("bt_next");
        digits(d, "ip_new_password", "111111");
        assertEquals("密码输入完成", lastToast());
        d.click("bt_next");
        digits(d, "ip_new_password_again", "111111");
        assertEquals("密码输入完成", lastToast());
        d.click("bt_finish");
        assertTrue(d.current() instanceof MySettingActivity);
        // The chain sent nothing: the pay password is still 654321.
        assertEquals("654321", u.payPassword);
    }

    @Test
    public void theLastSixBoxScreenClosesWhenTheEarlierOnesAreGone() {
        // after the process was recreated only the top screen is back: the earlier screens' fields are empty
        ChangePayPsdActivity.instance = null;
        NextChagePayPsdActivity.instance = null;
        d.start(ConfirmPayPsdActivity.class);
        digits(d, "ip_new_password_again", "111111");
        d.click("bt_finish");
        // Finishing with no earlier screens closes this one too, leaving no activity.
        assertNull(d.current());
    }

    @Test
    public void forgottenPayPassword() throws Exception {
        User u = signIn(d, member(d, P));
        d.start(MySettingActivity.class);
        d.click("rl_wgzfmm");
        // The phone shows masked, its middle four digits hidden.
        assertEquals("138****0001", d.text("tv_phone_numb"));
        captcha(d, "bt_phone_code");
        d.type("et_verification_code", store.lastCode(P));
        d.type("et_new_pay_password", "222222");
        d.type("et_new_pay_password_again", "222222");
        d.click("btn_next");
        // Success returns to the settings screen.
        assertTrue(d.current() instanceof MySettingActivity);
        assertEquals("222222", u.payPassword);
        // the two-step variant, handed the code
        d.start(new Intent(AppDriver.app(), SettingForgetPayPwdSetPayPwdActivity.class).putExtra("vfcode", store.sendCode(P)));
        digits(d, "itemPasswordLayout", "333333");
        d.click("btn_ok");
        assertTrue(d.current() instanceof MySettingActivity);
        assertEquals("333333", u.payPassword);
    }

    @Test
    public void changePhone() throws Exception {
        User u = signIn(d, member(d, P));
        d.start(ChangePhoneNumberActivity.class);
        d.type("et_old_number", P);
        captcha(d, "bt_phone_code");
        d.type("et_phone_code", store.lastCode(P));
        d.click("bt_next");
        // the number is handed on as "phoneNum": the signed code request of the next screen reaches the old phone
        ((NextChangeNumberActivity) d.current()).getCode();
        d.settle();
        assertTrue(store.checkCode(P, store.lastCode(P)));
        d.type("et_new_number", P2);
        captcha(d, "btn_getcode");
        d.type("et_code", store.lastCode(P2));
        d.click("btn_confirm");
        assertEquals("手机号修改成功", lastToast());
        // Success closes the screen with no activity left, and the store maps only P2 to the user.
        assertNull(d.current());
        assertSame(u, store.byPhone(P2));
        assertNull(store.byPhone(P));
    }

    @Test
    public void setPhoneThenUnifiedLogin() throws Exception {
        member(d, P2);
        User guest = signIn(d, store.register("", "", "", ""));
        d.start(SetPhoneActivity.class);
        d.type("et_phone", P);
        captcha(d, "bt_phone_code");
        d.type("et_phone_code", store.lastCode(P));
        // et_phone_person takes the referee's phone.
        d.type("et_phone_person", P2);
        d.click("btn_setphone");
        assertNull(d.current());
        assertSame(guest, store.byPhone(P));
        assertEquals(P2, guest.referee);
        assertEquals(P, um.getSignPhoneNum());
        // the unified sign-in's token is traded for a session of the app
        String sdkToken = guest.token;
        // The method is private, so reflection calls it with an empty first argument and the
        // guest's current token.
        Method success = SetPhoneActivity.class.getDeclaredMethod("unifiedSDKLoginSuccess", String.class, String.class);
        success.setAccessible(true);
        success.invoke(d.start(SetPhoneActivity.class), "", sdkToken);
        d.settle();
        assertTrue(d.current() instanceof MainActivity);
        // The old token is replaced by a new one, which is saved as the session.
        assertNotEquals(sdkToken, guest.token);
        assertEquals(guest.token, um.getToken());
        assertEquals(guest.account, um.getAccountInfo());
    }

    @Test
    public void setPhoneInTheWeChatBindFlowSendsTheCode() throws Exception {
        User guest = signIn(d, store.register("", "", "", ""));
        // FOR_WECHAT_BIND_PHONE as PreType selects the WeChat bind flow, in which the code must
        // still be sent.
        d.start(new Intent(AppDriver.app(), SetPhoneActivity.class).putExtra("PreType", SetPhoneActivity.FOR_WECHAT_BIND_PHONE));
        d.type("et_phone", P);
        captcha(d, "bt_phone_code");
        assertEquals("获取验证码成功", lastToast());
        d.type("et_phone_code", store.lastCode(P));
        d.click("btn_setphone");
        assertSame(guest, store.byPhone(P));
    }

    @Test
    public void bindAndUnbindWeChatAndQq() throws Exception {
        User u = signIn(d, member(d, P));
        d.start(MySettingActivity.class);
        d.click("rl_dsfbdzh");
        // The third-party screen shows 未绑定 for an unbound account and 解绑 once bound; confirming
        // each dialog binds.
        assertEquals("未绑定", d.text("tv_wx_bind"));
        d.click("tv_wx_bind");
        d.click("id_dialog_base_confirm");
        assertEquals("成功绑定微信账号!", lastToast());
        assertEquals("解绑", d.text("tv_wx_bind"));
        d.click("tv_qq_bind");
        d.click("id_dialog_base_confirm");
        assertEquals("解绑", d.text("tv_qq_bind"));
        assertFalse(u.wxId.isEmpty() || u.qqId.isEmpty());
        d.click("tv_wx_bind");
        // Unbinding confirms with id_right_btn rather than the base confirm button.
        d.click("id_right_btn");
        assertEquals("成功解绑微信!", lastToast());
        assertEquals("未绑定", d.text("tv_wx_bind"));
        assertEquals("", u.wxId);
        // Unbinding WeChat also clears the wechat_auth preference.
        assertFalse(PreferenceUtils.getInstance().getBoolean("wechat_auth"));
    }

    @Test
    public void logOutAndSessionExpiry() throws Exception {
        User u = signIn(d, member(d, P));
        d.start(MySettingActivity.class);
        d.click("bt_exit");
        d.click("id_dialog_base_confirm");
        // Both settings screens log out to the login screen, clearing the token and the account.
        assertTrue(d.current() instanceof LoginActivity);
        assertEquals("", um.getToken());
        signIn(d, u);
        d.start(NewSettingActivity.class);
        d.click("bt_exit");
        d.click("id_dialog_base_confirm");
        assertTrue(d.current() instanceof LoginActivity);
        assertEquals("", um.getAccountInfo());
        // a token the server does not know any more
        um.saveToken("stale");
        d.start(SettingSetPayPwdActivity.class);
        d.type("et_new_pay_pwd", "112233");
        d.type("et_new_pay_pwd_again", "112233");
        d.click("btn_ok");
        // An unknown token ends the session: the expiry toast, the login screen and a cleared
        // token.
        assertEquals("用户登录时效已过期，请重新登录", lastToast());
        assertTrue(d.current() instanceof LoginActivity);
        assertEquals("", um.getToken());
    }
}
