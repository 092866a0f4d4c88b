/*
 * Checks the limits behind the home tab and the mall: actions gated on a bound phone, refusals
 * when a balance is short, once-a-day claims, pool input checks, paging by ten, pool rounding, and
 * recovery of load-more and sessions. Tests start from the same signed-in user as HomeJobsTest and
 * reuse its static helpers post, hives, row, text and fragment. failThenLoadMore is public and
 * static and runs on both the mall fragment and ShoppingActivity.
 */
package com.priroren.bee.newui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.priroren.bee.AppDriver;
import com.priroren.bee.R;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.newui.home.activity.FwShopActivity;
import com.priroren.bee.newui.home.activity.MainActivity;
import com.priroren.bee.newui.home.activity.MyOrderListActivity;
import com.priroren.bee.newui.home.activity.ShoppingActivity;
import com.priroren.bee.newui.mine.activity.BindPhoneActivity;
import com.priroren.bee.newui.mine.activity.LoginActivity;
import com.priroren.bee.newui.shop.fragment.ShoppingFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.priroren.stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;

/** The rules the home tab's jobs rest on: gates, balances, once a day, input checks, paging, sessions. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    AppDriver d;
    User me;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        me = d.signIn(d.server.store.register("13900000001", "123456", "654321", ""));
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void actionsWaitForABoundPhone() throws Exception {
        HomeJobsTest.hives(d, me, 1);
        me.added = BigDecimal.TEN;
        // An empty saved phone makes the app treat the account as unbound, which gates every
        // action below.
        UserManager.getInstance().saveSignPhoneNum("");
        d.start(MainActivity.class);
        // Each id is a home-tab action; each must show the bind toast and open BindPhoneActivity,
        // leaving balances alone.
        for (String id : new String[]{"head_right_btn", "tv_wdfw_lq", "tv_fc_tc", "tv_fc_lq", "tv_wdtd_lq", "rl_ztrs"}) {
            d.click(id);
            assertEquals(id, "请先绑定手机号!", AppDriver.lastToast());
            assertTrue(id, d.current() instanceof BindPhoneActivity);
            d.back();
        }
        d.click("rl_swsc");
        HomeJobsTest.row((RecyclerView) d.view("recycler_view"), 0).findViewById(R.id.tv_btn).performClick();
        d.click("id_dialog_base_confirm");
        assertTrue(d.current() instanceof BindPhoneActivity);
        // added is untouched, and the single record is the hive that hives bought.
        assertEquals(BigDecimal.TEN, me.added);
        assertEquals(1, me.records.size());
    }

    @Test
    public void aBalanceTooLowIsRefused() throws Exception {
        // 99 is one short of a grade-1 hive, and 5 added is one short of the 6 put in below.
        me.salable = new BigDecimal("99");
        me.added = new BigDecimal("5");
        d.start(MainActivity.class);
        d.click("tv_fc_tc");
        d.type("tv_count", "6");
        d.click("tv_ok");
        assertEquals("增值资产不足", AppDriver.lastToast());
        d.click("rl_swsc");
        HomeJobsTest.row((RecyclerView) d.view("recycler_view"), 0).findViewById(R.id.tv_btn).performClick();
        d.click("id_dialog_base_confirm");
        assertEquals("可售资产不足", AppDriver.lastToast());
        // The server refuses goods 12 too, with the same text in sub_message.
        assertEquals("可售资产不足", HomeJobsTest.post(d, me, "goodsPurchase", "{\"goodsId\":12}").get("sub_message").getAsString());
        assertEquals(new BigDecimal("99"), me.salable);
        assertEquals(new BigDecimal("5"), me.added);
        // No refusal logs a record.
        assertEquals(0, me.records.size());
    }

    @Test
    public void eachDailyActionWorksOnceADay() throws Exception {
        HomeJobsTest.hives(d, me, 1);
        me.added = BigDecimal.TEN;
        // 10 put in makes a pool of 20 and leaves 0 added.
        HomeJobsTest.post(d, me, "honeyPoolInput", "{\"inputNum\":\"10\"}");
        d.start(MainActivity.class);
        d.click("head_right_btn");
        d.click("tv_wdfw_lq");
        d.click("tv_fc_lq");
        String[][] again = {{"head_right_btn", "今日已签到"}, {"tv_wdfw_lq", "今日已领取"}, {"tv_fc_lq", "今日已领取"}};
        for (String[] step : again) {
            d.click(step[0]);
            assertEquals(step[1], AppDriver.lastToast());
        }
        // 0 + 1 from signing in + 4 from the hive = 5 added; salable is only the pool's 0.20, the
        // 100 funding having gone on the hive.
        assertEquals(new BigDecimal("5"), me.added);
        assertEquals(new BigDecimal("0.20"), me.salable);
        d.back();
        d.start(MainActivity.class);
        assertEquals("已签到", d.text("tv_sign"));
        assertEquals("已领取", d.text("tv_wdfw_lq"));
        assertEquals("已领取", d.text("tv_fc_lq"));
        // The team reward was never claimed, so only that button keeps its unclaimed label.
        assertEquals("一键领取", d.text("tv_wdtd_lq"));
    }

    @Test
    public void poolInputIgnoresBlankAndRefusesZero() {
        me.added = BigDecimal.TEN;
        d.start(MainActivity.class);
        d.click("tv_fc_tc");
        // Blank input is ignored without a toast and the dialog stays open; zero, below, is
        // refused.
        d.type("tv_count", "   ");
        d.click("tv_ok");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        d.type("tv_count", "0");
        d.click("tv_ok");
        assertEquals("请输入正确的投产数量", AppDriver.lastToast());
        assertEquals(BigDecimal.TEN, me.added);
        assertEquals(0, me.records.size());
    }

    @Test
    public void listsPageByTenAndTheTeamTreeStaysInTheTeam() throws Exception {
        // Twelve goods page as 10, then 2, then an empty page.
        assertEquals(10, HomeJobsTest.post(d, me, "goodsList", "{\"pageNumber\":1}").getAsJsonArray("data").size());
        assertEquals(2, HomeJobsTest.post(d, me, "goodsList", "{\"pageNumber\":2}").getAsJsonArray("data").size());
        assertEquals(0, HomeJobsTest.post(d, me, "goodsList", "{\"pageNumber\":3}").getAsJsonArray("data").size());
        User other = d.server.store.register("13900000009", "123456", "654321", "");
        d.server.store.register("13900000008", "123456", "654321", other.phone);
        // other is outside me's team, so asking for its team by its account is refused with
        // sub_code news.not-team.
        JsonObject answer = HomeJobsTest.post(d, me, "myTeam", "{\"phone\":\"" + other.account + "\"}");
        assertEquals("news.not-team", answer.get("sub_code").getAsString());
    }

    @Test
    public void poolReleasesWhatTheHomeTabShows() throws Exception {
        // 0.40 put in makes a pool of 0.80, whose 0.008 a day shows as 0.01
        me.added = new BigDecimal("0.40");
        HomeJobsTest.post(d, me, "honeyPoolInput", "{\"inputNum\":\"0.40\"}");
        d.start(MainActivity.class);
        assertEquals("今日收益：0.80*0.01=0.01", d.text("tv_fc_jsgs"));
        d.click("tv_fc_lq");
        assertEquals("领取成功", AppDriver.lastToast());
        assertEquals(new BigDecimal("0.01"), me.salable);
        // on a rounding boundary too: pools of 0.50 and 1.50 show 0.01 and pay it
        String[] puts = {"0.25", "0.75"};
        for (int i = 0; i < puts.length; i++) {
            // Fresh users 13900000010 and 13900000011, so each pool starts empty.
            User other = d.server.store.register("1390000001" + i, "123456", "654321", "");
            d.server.store.issueToken(other);
            other.added = new BigDecimal(puts[i]);
            HomeJobsTest.post(d, other, "honeyPoolInput", "{\"inputNum\":\"" + puts[i] + "\"}");
            // The claim must pay exactly what the tab shows for such a pool: 0.01 each.
            HomeJobsTest.post(d, other, "honeyPoolReceive", "{}");
            assertEquals(puts[i], new BigDecimal("0.01"), other.salable);
        }
    }

    @Test
    public void theMallBuysTheGoodsTappedThoughTheListReloadsUnderTheDialog() throws Exception {
        me.salable = new BigDecimal("5000");
        HomeJobsTest.post(d, me, "consigneeDetail", "{\"consignee\":\"王五\",\"consigneePhone\":\"13900000001\",\"consigneeAddress\":\"北京市海淀区\"}");
        d.start(MainActivity.class);
        d.click("main_layout_tab_shop");
        View mall = HomeJobsTest.fragment(d, ShoppingFragment.class).getView();
        ((SmartRefreshLayout) mall.findViewById(R.id.refreshLayout)).autoLoadmore();
        d.settle();
        // Row 11 is the last of the second page, which the first page the tab reloads to does not
        // hold.
        View row = HomeJobsTest.row(mall.findViewById(R.id.recycler_view), 11);
        // The price is read off the row, so the final check follows whatever that goods costs.
        String price = HomeJobsTest.text(row, R.id.tv_price).replace("蜂蜜", "");
        row.findViewById(R.id.tv_buy).performClick();
        // the user leaves and comes back with the dialog open: the tab reloads its first page
        d.start(MyOrderListActivity.class);
        d.back();
        d.click("id_dialog_base_confirm");
        // The charge must be the tapped goods' price, not that of a row of the reloaded page.
        assertEquals(new BigDecimal("5000").subtract(new BigDecimal(price)), me.salable);
    }

    @Test
    public void aMallPageThatFailsEndsTheSpinnerAndIsAskedForAgain() {
        d.start(MainActivity.class);
        d.click("main_layout_tab_shop");
        failThenLoadMore(d, HomeJobsTest.fragment(d, ShoppingFragment.class).getView());
        // d.start returns the started activity, whose decor view holds the same refreshLayout and
        // recycler_view ids.
        failThenLoadMore(d, d.start(ShoppingActivity.class).getWindow().getDecorView());
    }

    /** A load-more with the server out of reach, then one with it back: the second page shows. */
    public static void failThenLoadMore(AppDriver d, View screen) {
        // screen must contain both refreshLayout and recycler_view.
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        // the first page's indicators have ended; nothing listens on port 1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Points the app's saved address at an unreachable port so the next page fails to load.
        UserManager.getInstance().saveIp("http://127.0.0.1:1");
        layout.autoLoadmore();
        d.settle();
        // Lets the ending indicator run its delay; the layout must then no longer be loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(layout.isLoading());
        // With the address restored, the next load-more asks for the second page again and the
        // list reaches 12.
        UserManager.getInstance().saveIp(d.server.baseUrl());
        layout.autoLoadmore();
        d.settle();
        assertEquals(12, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aStaleSessionOpensTheLoginScreenOnce() {
        // A token the server does not know.
        UserManager.getInstance().saveToken("stale");
        d.start(FwShopActivity.class);
        assertTrue(d.current() instanceof LoginActivity);
        // Going back from login returns to FwShopActivity, not to a second login screen.
        d.back();
        assertTrue(d.current() instanceof FwShopActivity);
    }
}
