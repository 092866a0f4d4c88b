/*
 * Drives the trading screens under Robolectric through `AppDriver`, whose in-process server and
 * `TradeRoutes` market the tests seed and inspect directly. `setUp` registers two members on that
 * server, certifies the counterparty through an HTTP call, and signs in as `me`. Each test puts
 * orders straight into the market, starts a screen, lets queued work run with `settle` or `later`,
 * then checks views, the last toast and the server-side order and member fields. The helpers find
 * views inside nested fragments and bind list rows through the list's own adapter. `countingDown`
 * watches every live thread for the order list's countdown timer.
 */
package com.priroren.bee.newui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.priroren.bee.AppDriver;
import com.priroren.bee.R;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.business.activity.MyBuyAndSaleActivity;
import com.priroren.bee.newui.business.activity.MyOrderBuyDetailActivity;
import com.priroren.bee.newui.business.activity.MyOrderListActivity;
import com.priroren.bee.newui.business.activity.MyOrderSaleDetailActivity;
import com.priroren.bee.newui.business.activity.TestEchartActivity;
import com.priroren.bee.newui.business.activity.BigOneImgActivity;
import com.priroren.bee.newui.business.fragment.BusinessFragment;
import com.priroren.bee.newui.business.fragment.BuyListFragment;
import com.priroren.bee.newui.business.fragment.MyBuyListFragment;
import com.priroren.bee.newui.business.utils.EchartView;
import com.priroren.bee.newui.home.activity.MainActivity;
import com.priroren.bee.newui.mine.activity.BindPhoneActivity;
import com.priroren.bee.newui.mine.activity.LoginActivity;
import com.priroren.bee.newui.my.activity.CertificationActivity;
import com.priroren.stubserver.TradeRoutes;
import com.priroren.stubserver.User;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The trading tab's jobs, from the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {
    /**
     * A fresh driver per test; it owns the server, the running screens and the toasts that the
     * assertions read.
     */
    private AppDriver d;
    private TradeRoutes.Market market;
    private User me;
    private User other;

    @Before
    public void setUp() throws Exception {
        // as on a device: selecting the selected item again does not call the listener again
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The driver is created first so that the market and both members live on this driver's
        // server.
        d = new AppDriver();
        market = TradeRoutes.market(d.server);
        me = member("13800000001");
        // `isPay` 0 lets every trading gate pass; tests set it to 1 or 2 to reach the two refusal
        // paths.
        me.isPay = 0;
        me.realName = "王五";
        // The sell test types this same number into the identity field, so the two values must
        // stay equal.
        me.idCard = "110101199003074477";
        // `other` gets its real name and bank details only through the server call below, which
        // the buyer's detail screen later shows.
        other = member("13800000002");
        // the other member certifies the real name with where it is paid
        TradeRulesTest.post(d.server, other, "saveRealNameDetail", "{\"idCard\":\"11010519491231002X\",\"realName\":\"李四\","
                + "\"bankNum\":\"6222020200112233445\",\"openBank\":\"工商银行\",\"openBankAdd\":\"北京\","
                + "\"alipayImg\":\"" + TradeRulesTest.upload(d.server, other) + "\"}");
        // Signing in comes after all server-side setup, so the app starts with a valid token.
        d.signIn(me);
    }

    @After
    public void tearDown() {
        d.stop();
        // Cleared so the property does not carry over to later tests in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private User member(String phone) throws Exception {
        // The second and third arguments are the passwords the tests type later: 123456 at login
        // and 654321 as the pay password.
        User u = d.server.store.register(phone, "123456", "654321", "");
        // 100 is the baseline the asset checks count from: 87 after a sell of 10 and 150 after a
        // buy of 50.
        u.salable = new BigDecimal("100");
        // Issuing a token again later, as the stale-token test does, leaves the app holding an
        // older, refused token.
        d.server.store.issueToken(u);
        return u;
    }

    /** Row i of a list, bound by the list's own adapter. */
    private static View row(RecyclerView list, int i) {
        // A fresh holder is created and bound on each call, so any position can be read whether or
        // not it is laid out. The view is not attached to the list, but its click listeners are
        // the adapter's.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A view of the index-th fragment of that class on the screen, pages inside fragments too (tabs share ids). */
    private <T extends View> T in(Class<? extends Fragment> cls, int index, int id) {
        // Matches are gathered depth-first, a parent before its children, and `index` counts only
        // matches of `cls`. For `MyBuyListFragment`, index 0 and 1 are therefore the bought and
        // sold tabs.
        List<Fragment> found = new ArrayList<>();
        find(((FragmentActivity) d.current()).getSupportFragmentManager(), cls, found);
        // A missing match throws out of `get`, and a fragment without a view fails on `getView`.
        return found.get(index).getView().findViewById(id);
    }

    private static void find(FragmentManager fm, Class<? extends Fragment> cls, List<Fragment> found) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                found.add(f);
            }
            // This recurses into each fragment's child manager, so pages hosted inside fragments
            // are found too.
            find(f.getChildFragmentManager(), cls, found);
        }
    }

    /** Whether the my-orders countdown's thread is alive, once it has had up to 5 s to start or end. */
    private static boolean countingDown(boolean expected) throws InterruptedException {
        // Polls every 100 ms at most 50 times, stopping early once the state matches. The final
        // check is returned either way, so a timeout shows up as a failed assertion.
        for (int i = 0; i < 50 && countingDown() != expected; i++) {
            Thread.sleep(100);
        }
        return countingDown();
    }

    private static boolean countingDown() {
        // Searches the stacks of all live threads for a frame in the adapter's nested timer class.
        // Matching on the class-name suffix avoids referring to that class directly.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().endsWith("MyBuyListAdapter$MyCountDownTimer")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void click(View v) {
        // `performClick` returns true only when a click listener is set. `settle` then runs the
        // work the click queued.
        assertTrue(v.performClick());
        d.settle();
    }

    /** The list of my-orders tab 0 (bought) or 1 (sold). */
    private RecyclerView myOrders(int tab) {
        return in(MyBuyListFragment.class, tab, R.id.recycler_view);
    }

    private void later() {
        // Advances the main looper's clock by 300 ms so that work posted with a short delay runs
        // before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        d.settle();
    }

    private static String today() {
        // Month and day in the default locale and time zone, which the chart's script is expected
        // to contain.
        return new SimpleDateFormat("MM/dd").format(new Date());
    }

    @Test
    public void tradingTabDrawsThePriceChartAndGatesMyOrders() {
        d.start(MainActivity.class);
        d.click("main_layout_tab_business");
        String js = shadowOf((EchartView) d.view("lineChart")).getLastEvaluatedJavascript();
        // The script must call `loadChart` with today's date and the market's starting price of
        // 2.0, the same price the buy form shows.
        assertTrue(js, js.startsWith("loadChart(") && js.contains(today()) && js.contains("\"2.0\""));
        // The button is looked up once and clicked three times. `isPay` 2 opens certification, 1
        // shows a toast and stays on the main screen, and 0 opens the order list.
        View myOrders = in(BusinessFragment.class, 0, R.id.head_right_btn);

        me.isPay = 2;
        click(myOrders);
        assertEquals("请先实名认证!", AppDriver.lastToast());
        assertTrue(d.current() instanceof CertificationActivity);
        // Going back returns to the main screen, so the same button view can be clicked again.
        d.back();
        me.isPay = 1;
        click(myOrders);
        assertEquals("请联系客服激活交易功能!", AppDriver.lastToast());
        assertTrue(d.current() instanceof MainActivity);
        me.isPay = 0;
        click(myOrders);
        assertTrue(d.current() instanceof MyOrderListActivity);
        assertEquals("我的订单", d.text("id_title_bar_title"));
    }

    @Test
    public void aStaleTokenOnTheHomeAndTradingTabsLeavesOneLoginPage() throws Exception {
        // A new token makes the one the app signed in with stale, so the home tab's first calls
        // are refused.
        d.server.store.issueToken(me);
        d.start(MainActivity.class);
        // every refused call starts the sign-in page: one page, brought back, and signing in there returns
        for (int tab = 0; tab < 2; tab++) {
            if (tab == 1) {
                // Before switching to the trading tab the token is made stale again, so that tab's
                // calls are refused as well.
                d.server.store.issueToken(me);
                d.click("main_layout_tab_business");
            }
            // However many calls were refused, exactly one login page may exist.
            assertEquals(1, d.pages(LoginActivity.class));
            d.sleepDevice(1.1);
            d.type("mine_login_username", me.phone);
            d.type("mine_login_pw", "123456");
            d.click("mine_login_bt");
            assertTrue(d.current() instanceof MainActivity);
        }
    }

    @Test
    public void publicBuyListPagesAndGatesThePlacingOfAnOrder() {
        for (int i = 0; i < 12; i++) {
            // Twelve buys, of which the last placed has 50; newest-first ordering puts it at row
            // 0.
            market.place(other, 0, i == 11 ? 50 : 10, BigDecimal.ZERO);
        }
        d.start(MainActivity.class);
        d.click("main_layout_tab_business");
        RecyclerView list = in(BuyListFragment.class, 0, R.id.recycler_view);
        SmartRefreshLayout refresh = in(BuyListFragment.class, 0, R.id.refreshLayout);
        View placeOrder = in(BuyListFragment.class, 0, R.id.tv_business_do);
        // The first page holds 10 of the 12 orders.
        assertEquals(10, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        assertEquals("50", text(newest, R.id.tv_count));
        assertEquals("2.0¥", text(newest, R.id.tv_price));
        // 50 at 2.0 gives the total of 100.0.
        assertEquals("100.0¥", text(newest, R.id.tv_total));
        refresh.autoLoadmore();
        later();
        // Loading more fetches page 2 with the remaining 2 orders.
        assertEquals(12, list.getAdapter().getItemCount());
        // a reload from an event starts again at page 1, so the next load-more asks for page 2
        EventBus.getDefault().post(new MainEvent("refresh"));
        later();
        // The reload replaces the list with page 1. The next load-more then reaches 12 rather than
        // staying at 10, which is what asking for the empty page 3 would give.
        assertEquals(10, list.getAdapter().getItemCount());
        refresh.autoLoadmore();
        later();
        assertEquals(12, list.getAdapter().getItemCount());

        // An empty saved phone number sends the user to bind one.
        UserManager.getInstance().saveSignPhoneNum("");
        click(placeOrder);
        assertEquals("请先绑定手机号!", AppDriver.lastToast());
        assertTrue(d.current() instanceof BindPhoneActivity);
        d.back();
        UserManager.getInstance().saveSignPhoneNum(me.phone);
        // `openTo` 0 closes the market, and 24 * 60 reopens it for the whole day.
        market.openTo = 0;
        click(placeOrder);
        assertEquals("当前不在交易市场开放时间段内,请耐心等待交易市场开放!", AppDriver.lastToast());
        market.openTo = 24 * 60;
        // `isPay` 1 refuses with the disabled toast, 2 opens certification, and 0 opens the buy
        // form.
        me.isPay = 1;
        click(placeOrder);
        assertEquals("因为交易中超时未操作,交易功能已被禁用,请联系客服激活交易功能!", AppDriver.lastToast());
        me.isPay = 2;
        click(placeOrder);
        assertTrue(d.current() instanceof CertificationActivity);
        d.back();
        me.isPay = 0;
        click(placeOrder);
        assertTrue(d.current() instanceof MyBuyAndSaleActivity);
        assertEquals("我要买入", d.text("id_title_bar_title"));
    }

    @Test
    public void placesABuyThatMatchesAndASellThatNeedsThePayPassword() {
        // `other`'s waiting sell of 50 is what the buy placed below matches.
        TradeRoutes.Order waiting = market.place(other, 1, 50, BigDecimal.ZERO);
        // `FROM_SRC` 0 opens the buy form and 1 the sell form.
        d.start(new Intent(AppDriver.app(), MyBuyAndSaleActivity.class).putExtra(MyBuyAndSaleActivity.FROM_SRC, 0));
        assertEquals("¥ 2.0", d.text("tv_price"));
        // The default quantity is 10, so 10 at 2.0 gives 20.00. Spinner index 1 is 50, giving
        // 100.00.
        assertEquals("¥ 20.00", d.text("tv_total"));
        ((Spinner) d.view("sp_count")).setSelection(1, true);
        d.settle();
        assertEquals("¥ 100.00", d.text("tv_total"));
        d.click("btn_ok");
        d.click("id_dialog_base_confirm");
        assertEquals("挂买入单成功", AppDriver.lastToast());
        // Status 1 means matched, and `match` points at `me`'s new buy.
        assertEquals(1, waiting.status);
        assertEquals(me.id, waiting.match.userId);

        d.start(new Intent(AppDriver.app(), MyBuyAndSaleActivity.class).putExtra(MyBuyAndSaleActivity.FROM_SRC, 1));
        assertEquals("确认卖出", d.text("btn_ok"));
        d.click("btn_ok");
        d.type("tv_certification", me.idCard);
        // A wrong pay password comes first, to check that a refused sell moves no assets.
        d.type("tv_pay_pwd", "111111");
        d.click("tv_ok");
        assertEquals("支付密码错误", AppDriver.lastToast());
        assertEquals(0, new BigDecimal("100").compareTo(me.salable));
        d.click("btn_ok");
        d.type("tv_pay_pwd", "654321");
        d.click("tv_ok");
        assertEquals("挂卖出单成功", AppDriver.lastToast());
        // A sell of 10 holds 13 of the 100, leaving 87.
        assertEquals(0, new BigDecimal("87").compareTo(me.salable));
        TradeRoutes.Order sell = market.orders.get(market.orders.size() - 1);
        // The default quantity of 10 and status 0 show the sell is waiting, since no buy is open.
        assertTrue(sell.userId == me.id && sell.type == 1 && sell.num == 10 && sell.status == 0);
        // A placed sell closes the form.
        assertFalse(d.current() instanceof MyBuyAndSaleActivity);
    }

    @Test
    public void myOrdersCountDownCancelAndFailAfterTwoHours() {
        // One waiting buy of 10, then a buy of 50 that matches `other`'s sell. The matched one is
        // newest, so it is listed first.
        TradeRoutes.Order waiting = market.place(me, 0, 10, BigDecimal.ZERO);
        market.place(other, 1, 50, BigDecimal.ZERO);
        TradeRoutes.Order matched = market.place(me, 0, 50, BigDecimal.ZERO);
        d.start(MyOrderListActivity.class);
        RecyclerView list = myOrders(0);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("匹配成功", text(row, R.id.tv_status));
        assertEquals("待付款", text(row, R.id.tv_btn));
        // The countdown starts at two hours; 01:59:xx allows for a second passing while binding.
        assertTrue(text(row, R.id.tv_count_down).matches("02:00:00|01:59:\\d\\d"));
        row = row(list, 1);
        assertEquals("待匹配", text(row, R.id.tv_status));
        // The row was bound off-screen, but its cancel button runs the adapter's listener, which
        // asks for confirmation.
        click(row.findViewById(R.id.tv_btn));
        d.click("id_dialog_base_confirm");
        assertEquals("挂单取消成功!", AppDriver.lastToast());
        assertFalse(market.orders.contains(waiting));
        // Cancelling removes the order on the server and from the list, leaving only the matched
        // row.
        assertEquals(1, list.getAdapter().getItemCount());

        // Moving the last update back by the full time limit makes the server treat the order as
        // expired when the list reloads on the event.
        matched.updateDate -= TradeRoutes.TIME_LIMIT;
        EventBus.getDefault().post(new MainEvent("business_order"));
        d.settle();
        assertEquals("交易失败", text(row(list, 0), R.id.tv_status));
        assertEquals(3, matched.status);
        // The failed order leaves its buyer with `isPay` 1, so trading is disabled.
        assertEquals(1, me.isPay);
    }

    @Test
    public void myOrdersCountDownStopsWithTheScreenAndAReloadPagesFromTheStart() throws Exception {
        // Eleven waiting buys plus one matched buy make 12 orders for `me`, two pages at 10 per
        // page.
        for (int i = 0; i < 11; i++) {
            market.place(me, 0, 10, BigDecimal.ZERO);
        }
        market.place(other, 1, 50, BigDecimal.ZERO);
        market.place(me, 0, 50, BigDecimal.ZERO);
        d.start(MyOrderListActivity.class);
        SmartRefreshLayout refresh = in(MyBuyListFragment.class, 0, R.id.refreshLayout);
        refresh.autoLoadmore();
        later();
        assertEquals(12, myOrders(0).getAdapter().getItemCount());
        EventBus.getDefault().post(new MainEvent("business_order"));
        later();
        refresh.autoLoadmore();
        later();
        // After the reload event, load-more must again total 12, not 10 and not duplicated rows,
        // so the reload restarted at page 1.
        assertEquals(12, myOrders(0).getAdapter().getItemCount());

        // The matched row keeps the countdown thread running.
        assertTrue(countingDown(true));
        d.row("recycler_view", 0);
        assertTrue(d.current() instanceof MyOrderBuyDetailActivity);
        // Opening a detail screen stops the countdown, going back restarts it, and leaving the
        // list stops it again.
        assertFalse(countingDown(false));
        d.back();
        assertTrue(countingDown(true));
        d.back();
        assertFalse(countingDown(false));
    }

    @Test
    public void tradingPagesKeepTheirTabWhenTheViewIsRebuiltAndWhenTheDeviceTurns() throws Exception {
        // Hosts the trading fragment alone, so its fragment is the first in the manager.
        d.open(BusinessFragment.class, new Bundle());
        FragmentManager fm = ((FragmentActivity) d.current()).getSupportFragmentManager();
        Fragment trading = fm.getFragments().get(0);
        // a host that swaps its tabs out and back builds the fragment's view again
        fm.beginTransaction().detach(trading).commitNow();
        fm.beginTransaction().attach(trading).commitNow();
        d.settle();
        // After the view is rebuilt the tab still shows the buy label.
        assertEquals("我要买入", d.text("tv_business_do"));
        // Recreating the activity stands for a device turn; pressing the sell tab afterwards must
        // still switch the label.
        d.recreate();
        d.press("卖出");
        assertEquals("我要卖出", d.text("tv_business_do"));
    }

    @Test
    public void buyerSeesTheSellerAndHandsInTheProof() throws Exception {
        market.place(other, 1, 50, BigDecimal.ZERO);
        TradeRoutes.Order buy = market.place(me, 0, 50, BigDecimal.ZERO);
        d.start(MyOrderListActivity.class);
        // `rl_item` on the bound row opens the buyer's detail screen.
        click(row(myOrders(0), 0).findViewById(R.id.rl_item));
        assertTrue(d.current() instanceof MyOrderBuyDetailActivity);
        assertEquals("买入订单详情", d.text("id_title_bar_title"));
        assertEquals("匹配成功,待付款", d.text("tv_status"));
        // These values come from the certification that `other` posted in `setUp`; 50 at 2.0 gives
        // ¥100.0.
        assertEquals("李四", d.text("tv_other_name"));
        assertEquals(other.phone, d.text("tv_other_phone"));
        assertEquals("¥100.0", d.text("tv_money"));
        assertEquals("6222020200112233445", d.text("tv_card_no"));
        assertEquals("工商银行", d.text("tv_bank_name"));
        d.click("bt_ok");
        // Submitting before choosing a proof is refused with a toast.
        assertEquals("请上传支付宝转账截图!", AppDriver.lastToast());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File shot = new File(pictures, "pay.jpg");
        // A small file named `pay.jpg` is written into the public pictures folder so that the
        // picker lists it.
        java.nio.file.Files.write(shot.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        d.click("iv_buy");
        d.click("tv_choose_pic");
        // Picker entries are tagged with the file's absolute path.
        click(d.current().getWindow().getDecorView().findViewWithTag(shot.getAbsolutePath()));
        assertTrue(d.current() instanceof MyOrderBuyDetailActivity);
        // the upload SDK answers on its own threads, which settle() does not watch
        Field imgUrl = MyOrderBuyDetailActivity.class.getDeclaredField("imgUrl");
        imgUrl.setAccessible(true);
        // Polls at most 500 times 20 ms, that is 10 s, until the private `imgUrl` field is set.
        // Reflection reads the field because the screen does not expose it.
        for (int i = 0; i < 500 && imgUrl.get(d.current()) == null; i++) {
            Thread.sleep(20);
            d.settle();
        }
        d.click("bt_ok");
        assertEquals("付款截图已提交,等待卖家确认.", AppDriver.lastToast());
        assertEquals(2, buy.status);
        // Both sides move to status 2, and the proof is stored under the server's `/files/`.
        assertEquals(2, buy.match.status);
        assertTrue(buy.payImg.startsWith(d.server.baseUrl() + "/files/"));
        assertTrue(d.current() instanceof MyOrderListActivity);
    }

    @Test
    public void sellerConfirmsThePaymentAndTheBuyerGetsTheAssets() {
        TradeRoutes.Order sell = market.place(me, 1, 50, BigDecimal.ZERO);
        market.place(other, 0, 50, BigDecimal.ZERO);
        // Both orders are put straight into the paid state with a proof address, skipping the
        // upload.
        for (TradeRoutes.Order o : new TradeRoutes.Order[]{sell, sell.match}) {
            o.status = 2;
            o.payImg = d.server.baseUrl() + "/files/none.jpg";
        }
        d.start(MyOrderListActivity.class);
        // Tab 1 lists sold orders.
        View row = row(myOrders(1), 0);
        assertEquals("待确认", text(row, R.id.tv_status));
        assertEquals("确认", text(row, R.id.tv_btn));
        click(row.findViewById(R.id.tv_btn));
        assertTrue(d.current() instanceof MyOrderSaleDetailActivity);
        assertEquals("李四", d.text("tv_other_name"));
        assertEquals(View.VISIBLE, d.view("bt_ok").getVisibility());
        d.click("bt_ok");
        assertEquals("确认已收到对方转账?", d.text("id_dialog_base_content"));
        d.click("id_dialog_base_confirm");
        assertEquals("交易确认成功!", AppDriver.lastToast());
        assertEquals(4, sell.status);
        // Status 4 is done. The buyer goes from 100 to 150, and the newest record has source 9 and
        // amount 50.
        assertEquals(0, new BigDecimal("150").compareTo(other.salable));
        User.Record record = other.records.get(other.records.size() - 1);
        assertTrue(record.source == 9 && record.amount.intValue() == 50);
        // The list reloads to show the completed state.
        assertEquals("交易完成", text(row(myOrders(1), 0), R.id.tv_status));
    }

    @Test
    public void imageViewerSavesTheImageOnceStorageIsAllowed() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        d.start(new Intent(AppDriver.app(), BigOneImgActivity.class).putExtra("imageUrl", "/none/proof.jpg"));
        assertEquals("查看大图", d.text("id_title_bar_title"));
        // Without the storage permission, saving shows a prompt, which is dismissed.
        d.click("id_title_bar_right_text");
        assertEquals("提示", d.text("tishi_title"));
        d.click("btn_cancle");
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // `listFiles` returns null when the folder does not exist, which counts as 0.
        File[] before = Environment.getExternalStorageDirectory().listFiles();
        d.click("id_title_bar_right_text");
        assertEquals("图片已保存", AppDriver.lastToast());
        // Exactly one new file must appear.
        assertEquals((before == null ? 0 : before.length) + 1, Environment.getExternalStorageDirectory().listFiles().length);
    }

    @Test
    public void testChartScreenDrawsThePriceTrend() {
        d.start(TestEchartActivity.class);
        String js = shadowOf((EchartView) d.view("lineChart")).getLastEvaluatedJavascript();
        // The test chart screen also labels today's date.
        assertTrue(js, js.contains(today()));
    }
}
