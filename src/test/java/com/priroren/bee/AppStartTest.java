/*
 * Drives the app through Robolectric from its first-run page. A first launch records the first-run
 * flag and lands on LoginActivity, and a token saved on the device makes the next launch open
 * MainActivity. A register-then-login flow also ends on MainActivity, where each of the four
 * bottom tabs shows exactly its own fragment. Each test gets a new AppDriver whose server store
 * issues the accounts, SMS codes and tokens, and tearDown stops it. assertShown reads the current
 * activity's fragment manager to check which tab fragment is visible.
 */
package com.priroren.bee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.newui.business.fragment.BusinessFragment;
import com.priroren.bee.newui.home.activity.MainActivity;
import com.priroren.bee.newui.home.fragment.HomeFragment;
import com.priroren.bee.newui.mine.activity.LoginActivity;
import com.priroren.bee.newui.mine.activity.SignActivity;
import com.priroren.bee.newui.my.fragment.MyFragment;
import com.priroren.bee.newui.shop.fragment.ShoppingFragment;
import com.priroren.bee.ui.home.activity.WelcomeGaiWenActivity;
import com.priroren.bee.utils.ImageCodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        // Granted before the driver launches any activity, so permission checks the screens make
        // while starting already see both as held.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so no test inherits a running driver.
        driver.stop();
    }

    @Test
    public void launcherShowsFirstRunPageThenLoginThenMainOnceSignedIn() throws Exception {
        driver.start(WelcomeGaiWenActivity.class);
        assertTrue(driver.current() instanceof LoginActivity);
        // The flag is read with a default of true, so false proves the first-run page wrote it.
        assertEquals(false, AppDriver.app().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean("is_first", true));

        driver.back();
        // register takes the phone, the login password and the pay password; saving the issued
        // token on the device stands in for a completed sign-in.
        UserManager.getInstance().saveToken(driver.server.store.issueToken(
                driver.server.store.register("13900000000", "123456", "654321", "")));
        driver.start(WelcomeGaiWenActivity.class);
        // The message prints the actual activity if the launch ended elsewhere.
        assertTrue(String.valueOf(driver.current()), driver.current() instanceof MainActivity);
    }

    @Test
    public void registerThenLoginOpensMainWhoseFourTabsSwitch() {
        String phone = "13800000001";
        driver.start(WelcomeGaiWenActivity.class);
        driver.click("mine_sign_in");
        assertTrue(driver.current() instanceof SignActivity);
        driver.type("sign_et_phone", phone);
        // Asking for the SMS code first opens an image captcha dialog; ImageCodeUtils holds the
        // code it last drew, which is typed into that dialog.
        driver.click("bt_phone_code");
        driver.type("et_verification_code", ImageCodeUtils.getInstance().getCode());
        driver.click("tv_ok");
        // The server store keeps the last code it sent to each phone, so the test never needs to
        // read an SMS.
        driver.type("et_phone_code", driver.server.store.lastCode(phone));
        driver.type("sign_et_pwd", "123456");
        driver.type("et_again_pwd", "123456");
        driver.type("sign_et_pwd_pay", "654321");
        driver.type("et_again_pwd_pay", "654321");
        driver.click("mine_sign_bt");
        assertEquals("注册成功", AppDriver.lastToast());
        assertTrue(driver.current() instanceof LoginActivity);

        driver.type("mine_login_username", phone);
        driver.type("mine_login_pw", "123456");
        driver.click("mine_login_bt");
        assertTrue(String.valueOf(driver.current()), driver.current() instanceof MainActivity);
        // The token the device saved must equal the one the server issued to this phone at login.
        assertEquals(driver.server.store.byPhone(phone).token, UserManager.getInstance().getToken());
        assertShown(HomeFragment.class);
        driver.click("main_layout_tab_business");
        assertShown(BusinessFragment.class);
        driver.click("main_layout_tab_shop");
        assertShown(ShoppingFragment.class);
        driver.click("main_layout_tab_user");
        assertShown(MyFragment.class);
        // Ending back on the home tab checks that switching back also hides the user tab.
        driver.click("main_layout_tab_home");
        assertShown(HomeFragment.class);
    }

    /**
     * Only these four classes count, so any other fragment in the manager cannot break the check.
     */
    private static final java.util.List<Class<?>> TABS = java.util.Arrays.asList(
            HomeFragment.class, BusinessFragment.class, ShoppingFragment.class, MyFragment.class);

    /**
     * Passes only if exactly the given tab fragment is visible among the four, in the current
     * activity, which must be a FragmentActivity.
     */
    private void assertShown(Class<? extends Fragment> tab) {
        StringBuilder shown = new StringBuilder();
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && TABS.contains(f.getClass())) {
                shown.append(f.getClass().getSimpleName()).append(' ');
            }
        }
        // For BusinessFragment the expected text is "BusinessFragment "; two visible tabs give two
        // names and no visible tab gives "", and either case fails.
        assertEquals(tab.getSimpleName() + " ", shown.toString());
    }
}
