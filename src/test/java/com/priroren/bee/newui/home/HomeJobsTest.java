/*
 * Drives the home tab and the mall through their screens with AppDriver, checking both what the
 * screens show and what the server's User records hold. Each test gets a fresh driver and a
 * signed-in user from setUp, and tearDown stops the driver afterwards. Preconditions are set
 * either by writing User fields directly or through post, which calls the server's API with a
 * user's token as the app would; hives builds on post. The helpers text, cell, row and fragment
 * reach into adapters and fragment managers so rows can be read and their buttons clicked.
 */
package com.priroren.bee.newui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priroren.bee.AppDriver;
import com.priroren.bee.R;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.home.activity.FwShopActivity;
import com.priroren.bee.newui.home.activity.MainActivity;
import com.priroren.bee.newui.home.activity.MyFwGridListActivity;
import com.priroren.bee.newui.home.activity.MyOrderListActivity;
import com.priroren.bee.newui.home.activity.MyTeamTreeActivity;
import com.priroren.bee.newui.home.activity.ShoppingActivity;
import com.priroren.bee.newui.home.fragment.ScrollTextView;
import com.priroren.bee.newui.my.activity.MyAddressActivity;
import com.priroren.bee.newui.my.activity.MyAssetDetailsActivity;
import com.priroren.bee.newui.my.activity.NoticeListActivity;
import com.priroren.bee.newui.shop.fragment.FwShopFragment;
import com.priroren.bee.newui.shop.fragment.ShoppingFragment;
import com.priroren.stubserver.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The home tab's and the mall's jobs, from the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Gives the screens to drive and, through d.server, the server and its store; a new one is
     * made for every test.
     */
    AppDriver d;
    User me;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        // register's fourth argument is the referrer's phone; it is empty here, so this user heads
        // the team that later tests build under it.
        me = d.signIn(d.server.store.register("13900000001", "123456", "654321", ""));
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no driver outlives its test.
        d.stop();
    }

    /** Posts to the stand-in server as the user, as the app does; the answer's envelope. */
    static JsonObject post(AppDriver d, User user, String path, String json) throws Exception {
        // The path goes under /api/ of the server's base URL, and the token header identifies the
        // user, so post can act as any user that has a token.
        HttpURLConnection c = (HttpURLConnection) new URL(d.server.baseUrl() + "/api/" + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST with the body written below.
        c.setDoOutput(true);
        c.setRequestProperty("token", user.token);
        try (OutputStream out = c.getOutputStream()) {
            // An empty json writes no body, which is how honeyReceive is called.
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so such an answer fails the
        // test instead of returning.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response as one token to parse.
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Gives the user n hives of grade 1 (4 a day, 30 days), bought as the shop buys them. */
    static void hives(AppDriver d, User user, int n) throws Exception {
        // Funds each purchase first; eachDailyActionWorksOnceADay ends with salable 0.20, only the
        // pool's claim, which shows each grade-1 purchase takes the 100 back.
        user.salable = user.salable.add(new BigDecimal(100 * n));
        for (int i = 0; i < n; i++) {
            // Each call buys one hive; a refusal would show only in the envelope, which is ignored
            // here.
            post(d, user, "honeyPurchase", "{\"honeyId\":1}");
        }
    }

    static String text(View v, int id) {
        // Throws ClassCastException if id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View cell(GridView grid, int i) {
        // Builds a fresh cell with no view to recycle, so it reflects the adapter's current data,
        // but it is not the view on screen.
        return grid.getAdapter().getView(i, null, grid);
    }

    static View row(RecyclerView list, int i) {
        // Assumes view type 0 fits the row; the holder is new and detached, and the tests click
        // buttons inside the returned view.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    static <T extends Fragment> T fragment(AppDriver d, Class<T> cls) {
        // Only the current activity's support fragments are searched; d.current() must be a
        // FragmentActivity or the cast throws.
        for (Fragment f : ((FragmentActivity) d.current()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // No match yields null, which callers dereference at once, failing the test.
        return null;
    }

    @Test
    public void homeDashboardShowsAssetsHivesPoolTeamAndNotices() throws Exception {
        hives(d, me, 2);
        // Overwrites salable after the purchases, so the shown 50.0 does not depend on what the
        // hives cost.
        me.salable = new BigDecimal("50");
        me.added = new BigDecimal("30");
        // Putting 10 of the 30 added in leaves 20 added (tv_zzzc) and a pool of 20.00, twice the
        // input; its day is 20.00*0.01=0.20.
        post(d, me, "honeyPoolInput", "{\"inputNum\":\"10\"}");
        // a is referred by me and the third user by a, so me shows one direct member (tv_ztrs) and
        // a team of two (tv_tdrs).
        User a = d.server.store.register("13900000002", "123456", "654321", me.phone);
        d.server.store.register("13900000003", "123456", "654321", a.phone);

        d.start(MainActivity.class);
        assertEquals("50.0", d.text("tv_kszc"));
        assertEquals("50.0", d.text("tv_ksed"));
        assertEquals("2", d.text("tv_fws"));
        assertEquals("20.0", d.text("tv_zzzc"));
        assertEquals("签到", d.text("tv_sign"));
        assertEquals(View.VISIBLE, d.view("tv_wdfw_lq").getVisibility());
        GridView grid = (GridView) d.view("gv_fw");
        assertEquals(2, grid.getAdapter().getCount());
        // Grade-1 hives earn 4.0 a day and start with 30 days left.
        assertEquals("日收益: 4.0", text(cell(grid, 0), R.id.iv_fw_shouYi));
        assertEquals("剩余 30天", text(cell(grid, 1), R.id.iv_fw_shenYu));
        assertEquals("资产总数量：20.00", d.text("tv_fc_zcsl"));
        assertEquals("今日收益：20.00*0.01=0.20", d.text("tv_fc_jsgs"));
        assertEquals("1人", d.text("tv_ztrs"));
        assertEquals("2人", d.text("tv_tdrs"));

        // the notice ticker, and the first notice's popup once
        TextView ticker = (TextView) ((ScrollTextView) d.view("scrollTextView")).getCurrentView();
        // The popup must already be open from starting MainActivity alone, with no tap.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(ticker.getText().toString(), text(popup.getWindow().getDecorView(), R.id.tv_title));
        popup.findViewById(R.id.iv_close).performClick();
        d.click("rl_tongzhi");
        assertTrue(d.current() instanceof NoticeListActivity);
        d.back();
        d.click("ll_wdzc");
        assertTrue(d.current() instanceof MyAssetDetailsActivity);
        d.back();
        // The same dialog stays closed after the round trips to two other screens.
        assertFalse(popup.isShowing());
    }

    @Test
    public void dailySignInCreditsTheAddedAssets() {
        d.start(MainActivity.class);
        // head_right_btn is the sign-in button; one sign-in adds 1.0 to the added assets and logs
        // a first record with source 1.
        d.click("head_right_btn");
        assertEquals("签到成功", AppDriver.lastToast());
        assertEquals("已签到", d.text("tv_sign"));
        assertEquals("1.0", d.text("tv_zzzc"));
        assertEquals(1, me.records.get(0).source);
    }

    @Test
    public void claimHiveIncomeUsesUpADayOfEachHive() throws Exception {
        hives(d, me, 2);
        d.start(MainActivity.class);
        // Two hives at 4 a day give 8.0 added and use up one of each hive's 30 days.
        d.click("tv_wdfw_lq");
        assertEquals("领取成功", AppDriver.lastToast());
        assertEquals("已领取", d.text("tv_wdfw_lq"));
        assertEquals("8.0", d.text("tv_zzzc"));
        // A fresh MainActivity must read the claim back from the server: the button stays claimed
        // and 29 days remain.
        d.back();
        d.start(MainActivity.class);
        assertEquals("已领取", d.text("tv_wdfw_lq"));
        assertEquals("剩余 29天", text(cell((GridView) d.view("gv_fw"), 0), R.id.iv_fw_shenYu));
    }

    @Test
    public void honeyPoolTakesAddedAssetsInAndReleasesSalable() {
        me.added = new BigDecimal("100");
        d.start(MainActivity.class);
        d.click("tv_fc_tc");
        // The spaces around the number are expected to be trimmed, so 50 goes in.
        d.type("tv_count", " 50 ");
        d.click("tv_ok");
        assertEquals("投产成功", AppDriver.lastToast());
        assertEquals("资产总数量：100.00", d.text("tv_fc_zcsl"));
        // 100 added less the 50 put in leaves 50.0, and the 50 makes a pool of 100.00.
        assertEquals("50.0", d.text("tv_zzzc"));
        d.click("tv_fc_lq");
        assertEquals("领取成功", AppDriver.lastToast());
        assertEquals("已领取", d.text("tv_fc_lq"));
        // Claiming 1% of 100.00 moves 1.0 to salable and out of the pool, leaving 99.00.
        assertEquals("1.0", d.text("tv_kszc"));
        assertEquals("0.0", d.text("tv_ksed"));
        assertEquals("资产总数量：99.00", d.text("tv_fc_zcsl"));
    }

    @Test
    public void teamRewardAndTeamTree() throws Exception {
        // a is me's direct member with one member of its own, so a's row in the tree shows a team
        // of one.
        User a = d.server.store.register("13900000002", "123456", "654321", me.phone);
        a.realName = "张三";
        d.server.store.register("13900000003", "123456", "654321", a.phone);
        // a needs its own token for post to act as a.
        d.server.store.issueToken(a);
        hives(d, a, 1);
        // a claims its hive's 4 for the day; me's team reward of 0.4 below is one tenth of that.
        post(d, a, "honeyReceive", "");

        d.start(MainActivity.class);
        d.click("tv_wdtd_lq");
        assertEquals("团队奖励领取成功!", AppDriver.lastToast());
        assertEquals("已领取", d.text("tv_wdtd_lq"));
        assertEquals("0.4", d.text("tv_zzzc"));

        d.click("rl_ztrs");
        assertTrue(d.current() instanceof MyTeamTreeActivity);
        ListView list = (ListView) d.view("listView");
        assertEquals(1, list.getAdapter().getCount());
        View member = list.getAdapter().getView(0, null, list);
        assertEquals("张三", text(member, R.id.tv_name));
        assertEquals("13900000002  等级：1  团队：1人", text(member, R.id.tv_info));
        // a tap on a member with a team loads that team under it; a second tap folds it
        d.row("listView", 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("13900000003", text(list.getAdapter().getView(1, null, list), R.id.tv_name));
        d.row("listView", 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void moreTileOpensAllMyHives() throws Exception {
        hives(d, me, 5);
        d.start(MainActivity.class);
        GridView grid = (GridView) d.view("gv_fw");
        // With five hives the home grid stops at four cells, and the fourth opens the full list of
        // five.
        assertEquals(4, grid.getAdapter().getCount());
        cell(grid, 3).performClick();
        // Lets the activity start from the click run before d.current() is checked.
        d.settle();
        assertTrue(d.current() instanceof MyFwGridListActivity);
        assertEquals(5, ((GridView) d.view("gv_fw")).getAdapter().getCount());
    }

    @Test
    public void hiveShopBuysAHiveFromTheActivityAndTheFragment() {
        me.salable = new BigDecimal("1600");
        d.start(MainActivity.class);
        d.click("rl_swsc");
        assertTrue(d.current() instanceof FwShopActivity);
        RecyclerView list = (RecyclerView) d.view("recycler_view");
        // Four hive grades; row 1 costs 500, so 1600 falls to 1100, and row 2 later costs 1000,
        // bringing 1100 to 100.
        assertEquals(4, list.getAdapter().getItemCount());
        View row = row(list, 1);
        assertEquals("二级蜂窝", text(row, R.id.tv_type));
        assertEquals("500蜂蜜", text(row, R.id.tv_price));
        row.findViewById(R.id.tv_btn).performClick();
        d.click("id_dialog_base_confirm");
        assertEquals("购买成功", AppDriver.lastToast());
        assertEquals(new BigDecimal("1100"), me.salable);
        d.back();
        // Back on MainActivity the hive count has reloaded to 1.
        assertEquals("1", d.text("tv_fws"));

        // the fragment form, hosted by another activity than FwShopActivity
        FwShopFragment shop = FwShopFragment.getInstance();
        ((FragmentActivity) d.current()).getSupportFragmentManager().beginTransaction().add(R.id.fl_content, shop).commitNow();
        d.settle();
        row(shop.getView().findViewById(R.id.recycler_view), 2).findViewById(R.id.tv_btn).performClick();
        d.click("id_dialog_base_confirm");
        assertEquals(new BigDecimal("100"), me.salable);
        assertEquals("2", d.text("tv_fws"));
    }

    @Test
    public void mallTabPagesAndBuysOnceAnAddressIsSet() throws Exception {
        me.salable = new BigDecimal("200");
        d.start(MainActivity.class);
        d.click("main_layout_tab_shop");
        ShoppingFragment mall = fragment(d, ShoppingFragment.class);
        RecyclerView list = mall.getView().findViewById(R.id.recycler_view);
        // The first page holds ten goods; load-more brings the remaining two, twelve in all.
        assertEquals(10, list.getAdapter().getItemCount());
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) mall.getView().findViewById(R.id.refreshLayout)).autoLoadmore();
        d.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("洋槐蜜", text(row, R.id.tv_title));
        assertEquals("60蜂蜜", text(row, R.id.tv_price));

        row.findViewById(R.id.tv_buy).performClick();
        d.click("id_dialog_base_confirm");
        // Without a consignee the purchase is refused before any charge and the address screen
        // opens.
        assertEquals("请先填写收货地址.", AppDriver.lastToast());
        assertTrue(d.current() instanceof MyAddressActivity);
        d.back();

        // Sets the address on the server; the same row view is then tapped again.
        post(d, me, "consigneeDetail", "{\"consignee\":\"王五\",\"consigneePhone\":\"13900000001\",\"consigneeAddress\":\"北京市海淀区\"}");
        row.findViewById(R.id.tv_buy).performClick();
        d.click("id_dialog_base_confirm");
        assertEquals("购买成功，系统快马加鞭安排发货！", AppDriver.lastToast());
        // 200 less row 0's 60 leaves 140; ShoppingActivity's row 1 then costs 58, leaving 82.
        assertEquals(new BigDecimal("140"), me.salable);

        // the activity form of the mall
        d.start(ShoppingActivity.class);
        row((RecyclerView) d.view("recycler_view"), 1).findViewById(R.id.tv_buy).performClick();
        d.click("id_dialog_base_confirm");
        assertEquals(new BigDecimal("82"), me.salable);
    }

    @Test
    public void myGoodsOrdersListTheOrdersNewestFirst() throws Exception {
        me.salable = new BigDecimal("200");
        // Goods 10 is bought second, so as order number 2 it must head the newest-first list.
        post(d, me, "goodsPurchase", "{\"goodsId\":1}");
        post(d, me, "goodsPurchase", "{\"goodsId\":10}");
        d.start(MainActivity.class);
        d.click("main_layout_tab_shop");
        // The mall fragment's head_right_btn opens the order list.
        fragment(d, ShoppingFragment.class).getView().findViewById(R.id.head_right_btn).performClick();
        d.settle();
        assertTrue(d.current() instanceof MyOrderListActivity);
        RecyclerView list = (RecyclerView) d.view("recycler_view");
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("蜂蜡唇膏", text(row, R.id.tv_title));
        assertEquals("25.0蜂蜜", text(row, R.id.tv_price));
        assertEquals("待发货", text(row, R.id.tv_status));
        assertEquals("订单号 2", text(row, R.id.tv_order_no));
    }

    @Test
    public void mainEventsReloadAssetsAndGrid() throws Exception {
        d.start(MainActivity.class);
        me.salable = new BigDecimal("7");
        // zc reloads the assets, so tv_kszc picks up the salable written after start.
        EventBus.getDefault().post(new MainEvent("zc"));
        d.settle();
        assertEquals("7.0", d.text("tv_kszc"));
        hives(d, me, 1);
        // zc_fw reloads the hive count and the grid as well.
        EventBus.getDefault().post(new MainEvent("zc_fw"));
        d.settle();
        assertEquals("1", d.text("tv_fws"));
        assertEquals(1, ((GridView) d.view("gv_fw")).getAdapter().getCount());
    }
}
