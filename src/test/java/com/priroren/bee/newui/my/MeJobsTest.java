/*
 * Runs each job of the profile tab from its own screen. A test starts a screen through the driver
 * d, finds views by resource-id name, taps or types into them, and then checks the result both on
 * screen and on the signed-in User me in the server's store. The driver, me, the fixed ID, NAME
 * and CARD values, and the image, pick, waitFor, fetch, post and signIn steps come from
 * MeTestBase. The helpers at the end resolve id names, tap views that sit outside the current
 * layout, drag picker wheels with synthetic touches, and read list and popup contents. Probe is
 * registered with EventBus around a flow to record the MainEvents it posts.
 */
package com.priroren.bee.newui.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.bee.AppDriver;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.home.HomeRulesTest;
import com.priroren.bee.newui.home.activity.MainActivity;
import com.priroren.bee.newui.home.old_fragment.UserNewFragment;
import com.priroren.bee.newui.mine.activity.MineVerifiedActivity;
import com.priroren.bee.newui.mine.activity.MineVerifiedCheckActivity;
import com.priroren.bee.newui.mine.activity.MyBankCardActivity;
import com.priroren.bee.newui.mine.activity.MyBankCardDetailsActivity;
import com.priroren.bee.newui.mine.activity.MyBankCardOCRActivity;
import com.priroren.bee.newui.mine.activity.MyBindingBankCardActivity;
import com.priroren.bee.newui.mine.activity.MyCertificationActivity;
import com.priroren.bee.newui.mine.activity.MyMessageActivity;
import com.priroren.bee.newui.mine.activity.MyShareCodeActivity;
import com.priroren.bee.newui.mine.activity.NewSettingActivity;
import com.priroren.bee.newui.mine.activity.PersonalDataActivity;
import com.priroren.bee.newui.my.activity.CertificationActivity;
import com.priroren.bee.newui.my.activity.HelpCenterSuggestActivity;
import com.priroren.bee.newui.my.activity.HelpCenterUploadSuggestImageActivity;
import com.priroren.bee.newui.my.activity.MyAddressActivity;
import com.priroren.bee.newui.my.activity.MyAssetDetailsActivity;
import com.priroren.bee.newui.my.activity.MySettingActivity;
import com.priroren.bee.newui.my.activity.NoticeDetailActivity;
import com.priroren.bee.newui.my.activity.NoticeListActivity;
import com.priroren.bee.newui.my.fragment.MyFragment;
import com.priroren.bee.utils.ImageCodeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.priroren.stubserver.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The jobs of the "me" tab (issue 6), each from its screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest extends MeTestBase {

    /** Hears the "mine" MainEvents the profile tab reloads on. */
    public static class Probe {
        /**
         * Kept in posting order; tests compare its toString, for example "[mine]" for exactly one
         * event.
         */
        final List<String> events = new ArrayList<>();

        /**
         * Called only while a test has the Probe registered; tests unregister before asserting so
         * later posts are not counted.
         */
        @Subscribe
        public void onEvent(MainEvent event) {
            events.add(event.getContent());
        }
    }

    @Test
    public void meTabShowsTheProfileOpensEachRowAndCopiesTheServiceNumber() throws Exception {
        // Set on the server user before the tab loads, so the referee line must come from the
        // server.
        me.referee = "13900000009";
        d.start(MainActivity.class);
        d.click("main_layout_tab_user");
        assertEquals(me.phone, d.text("tv_account"));
        assertEquals("未认证", d.text("tv_real"));
        assertEquals("推荐人：13900000009", d.text("tv_referee"));
        // rows and screens are parallel arrays: row i must open screen i, and back returns to the
        // tab before the next row is tapped.
        String[] rows = {"rl_top", "rl_smrz", "rl_zcmx", "rl_tzgg", "rl_wdewm", "rl_wtfk"};
        Class<?>[] screens = {MySettingActivity.class, CertificationActivity.class, MyAssetDetailsActivity.class,
                NoticeListActivity.class, MyShareCodeActivity.class, HelpCenterSuggestActivity.class};
        for (int i = 0; i < rows.length; i++) {
            d.click(rows[i]);
            assertEquals(screens[i], d.current().getClass());
            d.back();
        }
        d.click("tv_lxkf");
        ClipboardManager clip = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("请安装QQ客户端", AppDriver.lastToast());
    }

    @Test
    public void meTabWithItsViewRebuiltStillHearsMineEvents() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MyFragment tab = MyFragment.getInstance();
        FragmentManager fm = host.get().getSupportFragmentManager();
        // commitNow runs each transaction at once, so every step sees the fragment in the state
        // the previous step left.
        fm.beginTransaction().add(android.R.id.content, tab).commitNow();
        // Detaching and then attaching destroys and rebuilds the fragment's view while the same
        // instance stays, which checks that the event still reaches the new view.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        d.settle();
        // Changed only after the first load, so the referee line can show it only through the
        // reload the event triggers.
        me.referee = "13900000009";
        EventBus.getDefault().post(new MainEvent("mine"));
        d.settle();
        assertEquals("推荐人：13900000009", text(tab.getView(), "tv_referee"));
        // Runs the host to destroy so it does not outlive the test.
        host.pause().stop().destroy();
    }

    @Test
    public void avatarFromSettingsUploadsToTheServerAndIsServedBack() throws Exception {
        Probe probe = new Probe();
        EventBus.getDefault().register(probe);
        String path = image("head.png");
        d.start(MySettingActivity.class);
        d.click("rl_tx");
        d.click("tv_choose_pic");
        pick(path);
        // The upload finishes asynchronously, so waitFor polls until the server user has a
        // headImg.
        waitFor(() -> !me.headImg.isEmpty());
        EventBus.getDefault().unregister(probe);

        // The key is everything after the last '/', for example "abc.png" from
        // ".../files/abc.png".
        String key = me.headImg.substring(me.headImg.lastIndexOf('/') + 1);
        assertEquals(d.server.baseUrl() + "/files/" + key, me.headImg);
        // The bytes served back must equal the picked file, byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), fetch(me.headImg));
        // The locally held avatar address keeps the same key but uses another host.
        assertEquals("http://img.imagehost.example/" + key, UserManager.getInstance().getHeadImg());
        assertEquals("[mine]", probe.events.toString());
    }

    @Test
    public void personalDataChangesNicknameSexAndAvatar() throws Exception {
        String path = image("me.png");
        d.start(PersonalDataActivity.class);
        d.click("lin_nick");
        d.type("et_nick", "小蜜蜂");
        d.click("tv_confirm");
        assertEquals("小蜜蜂", me.nickname);
        assertEquals("小蜜蜂", d.text("tv_nick"));
        d.click("lin_sex");
        d.click("tv_female");
        // Choosing female stores "1" on the server and shows 女 on screen.
        assertEquals("1", me.sex);
        assertEquals("女", d.text("tv_sex"));
        d.click("lin_head");
        d.click("tv_choose_pic");
        pick(path);
        waitFor(() -> me.headImg.endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), fetch(me.headImg));
    }

    @Test
    public void certificationChecksTheIdNumberWithTheCheckServiceThenSaves() throws Exception {
        Probe probe = new Probe();
        EventBus.getDefault().register(probe);
        String alipay = image("alipay.png");
        Activity screen = d.start(CertificationActivity.class);
        d.click("iv_zfb");
        d.click("tv_choose_pic");
        pick(alipay);
        // imgUrl is a private field of the screen, read by reflection; it stays null until the
        // Alipay image upload has returned.
        waitFor(() -> ReflectionHelpers.getField(screen, "imgUrl") != null);
        d.type("et_sfzh", ID);
        d.type("et_zsxm", NAME);
        d.type("et_yhkh", CARD);
        d.click("bt_ok");
        EventBus.getDefault().unregister(probe);

        assertEquals("提交成功", AppDriver.lastToast());
        assertTrue(screen.isFinishing());
        assertEquals(ID, me.idCard);
        assertEquals(NAME, me.realName);
        // After saving, isPay on the user is 0.
        assertEquals(0, me.isPay);
        assertEquals("[mine]", probe.events.toString());
        d.start(CertificationActivity.class);
        assertEquals(ID, d.text("et_sfzh"));
        assertEquals(CARD, d.text("et_yhkh"));
        // On reopening, the form is filled from the saved data and the submit button is hidden.
        assertEquals(View.GONE, d.view("bt_ok").getVisibility());
    }

    @Test
    public void otherRealNameFormsSaveAndTheCheckScreenShowsTheResult() throws Exception {
        // MyCertificationActivity: the ID photo goes to the server as a multipart file.
        String photo = image("id.png");
        d.start(MyCertificationActivity.class);
        d.click("Document_photo_RelativeLayout");
        d.click("tv_choose_pic");
        pick(photo);
        d.type("certification_urename_edittext", NAME);
        d.type("certification_num_edittext", ID);
        d.click("certification_ok_TextView");
        // btn_ok confirms the dialog that the save button opens; the save takes effect only after
        // that.
        d.click("btn_ok");
        assertEquals(ID, me.idCard);
        assertEquals("保存认证信息成功", d.text("id_dialog_base_content"));
        assertEquals(NAME, d.text("certification_urename_TextViewt"));

        // MineVerifiedActivity: card types from the server on the wheel, a photo, the signed form.
        User other = signIn("13900000002");
        d.start(MineVerifiedActivity.class);
        d.click("ll_card");
        // The wheel is the first child of the picker content's first child; dragging by -20 moves
        // it to the row after the default one.
        drag(((ViewGroup) ((ViewGroup) d.view("id_picker_content")).getChildAt(0)).getChildAt(0), -20);
        assertEquals("港澳台居民居住证", d.text("tv_card"));
        d.click("id_confirm");
        d.click("ll_add");
        d.click("tv_choose_pic");
        pick(photo);
        ok();
        // Once a photo is attached, the add tile is hidden.
        assertEquals(View.GONE, d.view("ll_add").getVisibility());
        d.type("et_name", "李四");
        d.type("et_id", ID2);
        d.click("tv_submit");
        // The image captcha is answered with the code ImageCodeUtils currently holds.
        d.type("et_verification_code", ImageCodeUtils.getInstance().getCode());
        d.click("tv_ok");
        assertEquals(ID2, other.idCard);
        assertEquals("认证信息已提交", d.text("id_dialog_base_content"));

        // PersonalDataActivity learns the state and opens the check screen.
        d.start(PersonalDataActivity.class);
        // PersonalDataActivity reads the verified state from the server, which holds other's
        // submitted form.
        assertEquals("已认证", d.text("tv_verified_state"));
        d.click("tv_account_authentication");
        assertTrue(d.current() instanceof MineVerifiedCheckActivity);
        assertEquals("李四", d.text("tv_name"));
    }

    @Test
    public void bankCardsBindListSetDefaultShowDetailsAndUnbind() throws Exception {
        // Gives the account a real name on the server before any card is bound.
        certify(me, ID, NAME);
        d.start(MyBankCardActivity.class);
        // With no cards bound, the add row is shown.
        assertEquals(View.VISIBLE, d.view("add_bank_card_LinearLayout").getVisibility());
        d.click("add_bank_card_LinearLayout");
        d.type("et_card_holder", NAME);
        d.type("et_card_number", CARD);
        d.type("et_bank_name", "中国工商银行");
        d.click("btn_bind");
        assertTrue(d.current() instanceof MyBankCardActivity);
        // Binds a second card through the API rather than the screen; the list reloads only after
        // the screen is restarted.
        post(me, "bindBankCard", "{\"realName\":\"" + NAME + "\",\"cardNumber\":\"621700000000000006\",\"bankName\":\"中国建设银行\"}");
        d.back();
        d.start(MyBankCardActivity.class);
        ListView list = (ListView) d.view("bank_card_list");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("中国工商银行", text(list.getChildAt(0), "bank_card_name_textview"));

        // Taps the second row's set-default control; the dialog that follows is confirmed through
        // the view named btn_cancle.
        click(list.getChildAt(1).findViewById(id("item_no_default_title")));
        d.click("btn_cancle");
        assertEquals("设置成功", d.text("id_dialog_base_content"));
        d.click("id_dialog_base_cancel");
        // The new default card moves to the top of the list.
        assertEquals("中国建设银行", text(list.getChildAt(0), "bank_card_name_textview"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        d.settle();
        assertTrue(d.current() instanceof MyBankCardDetailsActivity);
        assertTrue(d.text("bank_card_num_textview").replace(" ", "").endsWith("***0006"));
        d.click("my_bank_card_unbind");
        d.click("id_dialog_base_confirm");
        // The first tap confirms the unbind, the second dismisses the result dialog, and the
        // screen returns to the list.
        d.click("id_dialog_base_cancel");
        assertTrue(d.current() instanceof MyBankCardActivity);
        assertEquals(1, ((ListView) d.view("bank_card_list")).getAdapter().getCount());

        // The OCR result arrives as space-separated groups, and each group fills its own box:
        // "6222" goes to the first and "78" to the fifth.
        d.start(new Intent(AppDriver.app(), MyBankCardOCRActivity.class).putExtra("BankCardOCR", "6222 0210 0112 3456 78"));
        assertEquals("6222", d.text("bank_card_num_1_textview"));
        assertEquals("78", d.text("bank_card_num_5_textview"));
        d.click("add_bank_card_TextView");
        assertTrue(d.current() instanceof MyBindingBankCardActivity);
        // The binding screen opens with its number field already filled, and it must equal CARD.
        assertEquals(CARD, d.text("et_card_number"));
    }

    @Test
    public void shareCodeShowsTheQrCodeSavesItAndShares() throws Exception {
        // Mounts external storage so that saving the QR image can succeed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity screen = d.start(MyShareCodeActivity.class);
        assertNotNull(((ImageView) d.view("qr_code")).getDrawable());
        d.click("down_my_phone");
        assertEquals("图片已保存", AppDriver.lastToast());
        d.click("share_group_code");
        d.click("lin_weichat");
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // Grants every permission the screen asked for, since an int array starts as zeros and 0
        // is PERMISSION_GRANTED. The result carries request code 10, which the screen's handler
        // must accept.
        screen.onRequestPermissionsResult(10, asked, new int[asked.length]);
        d.settle();
        assertEquals("微信好友分享成功", AppDriver.lastToast());
    }

    @Test
    public void systemMessagesListWhatHappenedToTheAccount() throws Exception {
        d.start(MyMessageActivity.class);
        // A user with no messages sees the error view.
        assertEquals(View.VISIBLE, d.view("errormsg").getVisibility());
        certify(me, ID, NAME);
        d.start(MyMessageActivity.class);
        RecyclerView list = (RecyclerView) d.view("msg_recycler_view");
        assertEquals(1, list.getAdapter().getItemCount());
        // Certifying adds exactly one system message, which names the user.
        assertEquals("实名认证已通过：" + NAME, text(list.getChildAt(0), "tv_sys_content"));
    }

    @Test
    public void deliveryAddressSavesAndLoads() throws Exception {
        d.start(MyAddressActivity.class);
        d.type("et_shr", "王五");
        d.type("et_lxdh", "13900000003");
        d.type("et_xxdz", "北京市海淀区1号");
        d.click("bt_ok");
        assertEquals("保存成功!", AppDriver.lastToast());
        // Reopening the screen shows the saved address, which proves the save reached the server.
        d.start(MyAddressActivity.class);
        assertEquals("北京市海淀区1号", d.text("et_xxdz"));
        assertEquals("13900000003", d.text("et_lxdh"));
    }

    @Test
    public void noticesListNewestFirstAndOpenTheDetail() {
        d.start(NoticeListActivity.class);
        RecyclerView list = (RecyclerView) d.view("recycler_view");
        // Two notices, with the newest first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("交易时间说明", text(list.getChildAt(0), "tv_title"));
        click(list.getChildAt(0).findViewById(id("rl_item")));
        assertTrue(d.current() instanceof NoticeDetailActivity);
        assertTrue(d.text("tv_content").startsWith("交易大厅每日开放"));
    }

    @Test
    public void assetDetailsPageAndFilterBySourceDirectionAndDate() throws Exception {
        // Even i adds a type-1 record of 1.5, and odd i adds a type-9 record of -2, giving six of
        // each. Twelve records is more than the first page of ten holds.
        for (int i = 0; i < 12; i++) {
            me.addRecord(User.SALABLE, i % 2 == 0 ? 1 : 9, new BigDecimal(i % 2 == 0 ? "1.5" : "-2"), "");
        }
        me.addRecord(User.ADDED, 5, new BigDecimal("3"), "");
        d.start(MyAssetDetailsActivity.class);
        View salable = tab(0);
        assertEquals(10, count(salable));
        // The second tab lists only the single ADDED record.
        assertEquals(1, count(tab(1)));
        ((SmartRefreshLayout) salable.findViewById(id("refreshLayout"))).autoLoadmore();
        d.settle();
        // Load-more finishes after a delay, so the main looper is run 300 ms past settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(12, count(salable));

        click(d.view("cb_filter"));
        RecyclerView grid = (RecyclerView) popup().findViewById(id("recyclerView"));
        assertEquals("[全部, 签到, 交易买入]", texts(grid));
        click(grid.getChildAt(1).findViewById(id("tv")));
        // Picking the second filter option leaves 6 of the 12 records.
        assertEquals(6, count(salable));
        // the box a pick has closed opens its popup again on the next tap
        click(d.view("cb_filter"));
        // A box that a pick has closed must open its popup again on the next tap.
        assertTrue(shadowOf(AppDriver.app()).getLatestPopupWindow().isShowing());
        click(d.view("cb_source"));
        click(((RecyclerView) popup().findViewById(id("recyclerView"))).getChildAt(2).findViewById(id("tv")));
        // The third source option matches none of the records.
        assertEquals(0, count(salable));
        click(grid.getChildAt(0).findViewById(id("tv")));
        assertEquals(6, count(salable));

        // After the two drags the start lies after the end, so tv_ok is refused with a toast;
        // dragging back by -40 makes the range valid, and no record falls inside it.
        click(d.view("cb_time"));
        View time = popup();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) time.findViewById(id("fl_content"))).getChildAt(0);
        drag(wheels.getChildAt(0), 40);
        click(time.findViewById(id("tv_right")));
        drag(wheels.getChildAt(0), 40);
        click(time.findViewById(id("tv_ok")));
        assertEquals("开始时间不能晚于结束时间", AppDriver.lastToast());
        drag(wheels.getChildAt(0), -40);
        click(time.findViewById(id("tv_ok")));
        assertEquals(0, count(salable));
    }

    @Test
    public void anAssetPageThatFailsEndsTheSpinnerAndIsAskedForAgain() {
        // Twelve records give a second page, which failThenLoadMore can make fail.
        for (int i = 0; i < 12; i++) {
            me.addRecord(User.SALABLE, 1, new BigDecimal("1.5"), "");
        }
        d.start(MyAssetDetailsActivity.class);
        HomeRulesTest.failThenLoadMore(d, tab(0));
    }

    @Test
    public void helpCentreSubmitsWithPhotosPreviewDeletesAndListsMine() throws Exception {
        String a = image("a.png");
        String b = image("b.png");
        String c = image("c.png");
        d.start(HelpCenterSuggestActivity.class);
        GridView grid = (GridView) d.view("gv_upload_image");
        click(grid.getChildAt(0).findViewById(id("ll_main")));
        d.click("tv_choose_pic");
        pick(a);
        pick(b);
        pick(c);
        ok();
        // Three picked images give three cells in the grid.
        assertEquals(3, grid.getAdapter().getCount());
        click(grid.getChildAt(0).findViewById(id("ll_main")));
        assertTrue(d.current() instanceof HelpCenterUploadSuggestImageActivity);
        d.click("tv_delete");
        d.click("btn_ok");
        assertEquals(3, grid.getAdapter().getCount());
        d.type("et_input", "希望增加夜间模式");
        d.click("btn_commit");
        // Submitting either finishes the screen or moves away from it, so waitFor accepts both.
        waitFor(() -> d.current() == null || !(d.current() instanceof HelpCenterSuggestActivity));
        assertEquals("提交成功", AppDriver.lastToast());

        d.start(HelpCenterSuggestActivity.class);
        ((android.support.v4.view.ViewPager) d.view("viewpager")).setCurrentItem(1);
        d.settle();
        RecyclerView mine = (RecyclerView) d.view("recyclerView");
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("希望增加夜间模式", text(mine.getChildAt(0), "tv_desc"));
    }

    @Test
    public void helpCentreRecreatedByTheSystemStillSubmits() {
        ActivityController<HelpCenterSuggestActivity> controller = Robolectric.buildActivity(HelpCenterSuggestActivity.class).setup();
        // recreate rebuilds the activity as the system would, and the submit must still work on
        // the new instance.
        controller.recreate();
        d.settle();
        Activity screen = controller.get();
        ((EditText) screen.findViewById(id("et_input"))).setText("旋转后提交");
        click(screen.findViewById(id("btn_commit")));
        assertEquals("提交成功", AppDriver.lastToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oldMePageShowsTheProfileAndNewSettingsClearsTheCache() throws Exception {
        me.nickname = "老用户";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, UserNewFragment.getInstance()).commitNow();
        d.settle();
        assertEquals("老用户", ((TextView) host.findViewById(id("tv_name"))).getText().toString());
        // the service number's row: the call is confirmed, and the dialer opens with the number
        ListView list = host.findViewById(id("list"));
        // Builds row 14, the service number row, through the adapter and clicks it; the call must
        // be confirmed in a dialog before the dialer opens.
        list.performItemClick(list.getAdapter().getView(14, null, list), 14, 14);
        click(ShadowDialog.getLatestDialog().findViewById(id("id_dialog_base_confirm")));
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());

        d.start(NewSettingActivity.class);
        View clear = d.view("tv_clear");
        click(clear);
        d.click("id_dialog_base_confirm");
        // After clearing, the cache size hint reads 0KB.
        assertEquals("0KB", ((TextView) clear.findViewById(id("id_line_style_hint"))).getText().toString());
        assertTrue(((TextView) d.view("tv_check_update").findViewById(id("id_line_style_hint"))).getText().toString().startsWith("当前版本"));
    }

    // ---------------------------------------------------------------- helpers

    /** Certifies the member as the real-name screen would. */
    void certify(User user, String id, String name) throws Exception {
        // Posts saveRealNameDetail for the user and fails the test unless the response's code
        // field is the string "10000".
        assertEquals("10000", post(user, "saveRealNameDetail", "{\"idCard\":\"" + id + "\",\"realName\":\"" + name + "\"}").get("code").getAsString());
    }

    static int id(String name) {
        // getIdentifier returns 0 for an unknown name, so the view lookup that follows finds
        // nothing.
        return AppDriver.app().getResources().getIdentifier(name, "id", AppDriver.app().getPackageName());
    }

    static String text(View row, String name) {
        return ((TextView) row.findViewById(id(name))).getText().toString();
    }

    /** The view of the asset tab's fragment. */
    View tab(int position) {
        // The position follows the fragment manager's list, and the current activity must be a
        // FragmentActivity.
        List<Fragment> fragments = ((FragmentActivity) d.current()).getSupportFragmentManager().getFragments();
        return fragments.get(position).getView();
    }

    static int count(View tab) {
        // Counts the adapter's items, so rows that have not been laid out are included.
        return ((RecyclerView) tab.findViewById(id("recycler_view"))).getAdapter().getItemCount();
    }

    static View popup() {
        // The newest popup the app has created, so it must be read only after the tap that opens
        // it.
        return shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView();
    }

    static String texts(RecyclerView list) {
        List<String> all = new ArrayList<>();
        // Reads only the children that are laid out, so the result lists the options on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            all.add(text(list.getChildAt(i), "tv"));
        }
        return all.toString();
    }

    /** Taps a view that is not on the current screen's own layout (a popup, a check box, a row). */
    void click(View v) {
        v.performClick();
        d.settle();
        // Runs the main looper 300 ms past settle, so delayed posts such as popup dismissal and
        // load animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Drags a picker wheel by dy pixels (down is positive: the row before). */
    void drag(View wheel, float dy) {
        // All three events share one timestamp, and y moves from 100 to 100 + dy; for dy -20 the
        // finger goes down at 100 and up at 80.
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 100 + dy, 0));
        d.settle();
    }
}
