/*
 * Drives the member-centre screens and posts straight to the server's /api methods to pin down its
 * rules: identity checks, real-name saving, signed uploads, asset-record paging and filters,
 * suggestions, bank cards and profile input. Each test starts signed in as me from the shared
 * setup, and some sign in further phones when a rule involves a second member. Server answers are
 * read from the envelope's code and sub_code, where an empty sub_code marks success. The helpers
 * at the end wrap the identity-check query, the upload form, the single-page record list and a
 * walk over every page.
 */
package com.priroren.bee.newui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priroren.bee.utils.ImageCodeUtils;
import com.priroren.bee.newui.mine.activity.MineVerifiedActivity;
import com.priroren.bee.AppDriver;
import com.priroren.bee.R;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.newui.mine.activity.MyBindingBankCardActivity;
import com.priroren.bee.newui.mine.activity.MyCertificationActivity;
import com.priroren.bee.newui.mine.activity.PersonalDataActivity;
import com.priroren.bee.newui.my.activity.CertificationActivity;
import com.priroren.bee.newui.my.activity.HelpCenterSuggestActivity;
import com.priroren.bee.newui.my.activity.MyAddressActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.priroren.stubserver.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.zip.CRC32;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The rules the "me" jobs rest on: input checks, the ID number check, uploads, paging and the filters. */
@RunWith(RobolectricTestRunner.class)
public class MeRulesTest extends MeTestBase {

    @Test
    public void certificationScreenChecksInputThenTheIdNumberAndNameWithTheCheckService() throws Exception {
        // The image is written before the screen opens so the picker has it to list.
        String alipay = image("alipay.png");
        User other = signIn("13900000002");
        // A second member saves ID2 under 李四 first, so the later ID2 attempt with NAME reaches the
        // check service and is turned down as a mismatch rather than for its format.
        post(other, "saveRealNameDetail", "{\"idCard\":\"" + ID2 + "\",\"realName\":\"李四\"}");
        signIn("13900000003");
        // The toasts below come in a fixed order: ID number, then name, then the Alipay
        // screenshot, then the format check, then the match check; each field must be filled to
        // reach the next message.
        Activity screen = d.start(CertificationActivity.class);
        d.click("bt_ok");
        assertEquals("请输入您的身份证号!", AppDriver.lastToast());
        // This number differs from ID only in its final character, which is enough for the format
        // check to refuse it.
        d.type("et_sfzh", "110105194912310021");
        d.click("bt_ok");
        assertEquals("请输入您的真实姓名!", AppDriver.lastToast());
        d.type("et_zsxm", NAME);
        d.click("bt_ok");
        assertEquals("请上传支付宝收款码截图!", AppDriver.lastToast());
        d.click("iv_zfb");
        d.click("tv_choose_pic");
        pick(alipay);
        // The upload finishes on other threads, so the test polls the screen's imgUrl field until
        // it is set before submitting.
        waitFor(() -> ReflectionHelpers.getField(screen, "imgUrl") != null);
        d.click("bt_ok");
        assertEquals("输入的身份证号与姓名格式不对,请重新输入", AppDriver.lastToast());
        d.type("et_sfzh", ID2);
        d.click("bt_ok");
        assertEquals("输入的身份证号与姓名不匹配,请重新输入", AppDriver.lastToast());
        // Both refusals leave the screen open and not finishing.
        assertTrue(d.current() == screen && !screen.isFinishing());

        // Queried directly, the check service answers 10001 when the key is empty, 210304 for a
        // bad number or name, and 0 for ID2 with 李四.
        assertEquals(10001, check("", ID, NAME));
        assertEquals(210304, check("k", "110105194902301234", NAME));
        assertEquals(210304, check("k", ID, "张3"));
        assertEquals(0, check("k", ID2, "李四"));
    }

    @Test
    public void realNameFormSubmitsNothingBeforeItIsFilled() {
        d.start(MyCertificationActivity.class);
        d.press("提交认证");
        // With the form still empty, submitting opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void realNameIsSavedOncePerNumberAndSignedFormsMustMatchTheirSign() throws Exception {
        User other = signIn("13900000002");
        // Each refusal names its cause in sub_code: a number failing its check, an empty name, an
        // image URL the server never stored, and a signed form whose sign does not match.
        assertEquals("news.idcard-error", save(me, "{\"idCard\":\"110105194912310021\",\"realName\":\"" + NAME + "\"}"));
        assertEquals("news.name-error", save(me, "{\"idCard\":\"" + ID + "\",\"realName\":\"\"}"));
        assertEquals("news.image-not-exist", save(me, "{\"idCard\":\"" + ID + "\",\"realName\":\"" + NAME + "\",\"alipayImg\":\"http://img.cdn-host.example/x.png\"}"));
        assertEquals("news.sign-error", save(me, "{\"cardno\":\"" + ID + "\",\"name\":\"" + NAME + "\",\"account\":\"" + me.account + "\",\"sign\":\"00\"}"));
        // A lowercase final letter is accepted, and the number is stored in upper case, as the
        // next assertion shows.
        assertEquals("", save(me, "{\"idCard\":\"" + ID.toLowerCase() + "\",\"realName\":\"" + NAME + "\"}"));
        assertEquals(ID, me.idCard);
        // After one number is saved, a second number for the same member gives idcard-exist, and
        // the same number for another member gives idcard-used.
        assertEquals("news.idcard-exist", save(me, "{\"idCard\":\"" + ID2 + "\",\"realName\":\"" + NAME + "\"}"));
        assertEquals("news.idcard-used", save(other, "{\"idCard\":\"" + ID + "\",\"realName\":\"" + NAME + "\"}"));
        JsonObject detail = post(me, "getrealNameDetail", "").getAsJsonObject("data");
        assertEquals("居民身份证", detail.get("certificateType").getAsString());
        assertTrue(detail.get("isAuth").getAsBoolean());

        // the form, refused, is ready to be sent again
        d.start(MineVerifiedActivity.class);
        // me already holds a saved number from above, so this submission runs through the
        // on-screen image code to the server, which refuses it.
        d.type("et_name", NAME);
        d.type("et_id", ID);
        d.click("tv_submit");
        d.type("et_verification_code", ImageCodeUtils.getInstance().getCode());
        d.click("tv_ok");
        // After the refusal, the button shows its normal label again and can be pressed.
        assertEquals("提交认证", d.text("tv_submit"));
        assertTrue(d.view("tv_submit").isEnabled());
    }

    @Test
    public void uploadsNeedATokenSignedForTheirKeyAndAreStoredOnce() throws Exception {
        // The token answer supplies both the storage key and the token bound to it; the upper-case
        // suffix is accepted here, while .gif is refused further down.
        JsonObject token = post(me, "getImageToken1", "{\"suffix\":\".PNG\"}").getAsJsonObject("data");
        String key = token.get("fileName").getAsString();
        String t = token.get("token").getAsString();
        byte[] file = {(byte) 0x89, 'P', 'N', 'G', 1, 2};
        // A changed key and a token with one character switched between A and B both get 401, so
        // the token is checked against the exact key.
        assertEquals(401, upload(key + "x", t, file, null));
        assertEquals(401, upload(key, t.substring(0, 4) + (t.charAt(4) == 'A' ? "B" : "A") + t.substring(5), file, null));
        // A wrong crc32 gives 406. The correct CRC32 of the six bytes gives 200, and a second
        // upload to the same key gives 614.
        assertEquals(406, upload(key, t, file, "1"));
        CRC32 crc = new CRC32();
        crc.update(file);
        assertEquals(200, upload(key, t, file, String.valueOf(crc.getValue())));
        assertEquals(614, upload(key, t, file, null));
        // The stored file can be fetched back at /files/key with all six bytes.
        assertEquals(6, fetch(d.server.baseUrl() + "/files/" + key).length);

        assertEquals("news.suffix-error", post(me, "getImageToken1", "{\"suffix\":\".gif\"}").get("sub_code").getAsString());
        assertEquals("news.image-not-exist", post(me, "setHeadImg", "{\"icon\":\"http://img.imagehost.example/none.png\"}").get("sub_code").getAsString());
        // setHeadImg takes only an icon URL whose path is a key the server stored, and it answers
        // code 10000.
        assertEquals("10000", post(me, "setHeadImg", "{\"icon\":\"http://img.imagehost.example/" + key + "\"}").get("code").getAsString());
        // A multipart upload whose content is plain text is refused with image-error.
        Request notImage = new Request.Builder().url(d.server.baseUrl() + "/api/uploadHeadImgFile").header("token", me.token)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("image", "image",
                        RequestBody.create(MediaType.parse("multipart/form-data"), "text")).build()).build();
        try (Response r = new OkHttpClient().newCall(notImage).execute()) {
            assertTrue(r.body().string().contains("news.image-error"));
        }
    }

    @Test
    public void assetRecordsPageNewestFirstAndFilterByDirectionSourceAndTime() throws Exception {
        // Records 1 to 20 get source 9 and amounts 1 to 20; records 21 to 25 get source 10 and
        // amounts -21 to -25, so the newest one carries -25.
        for (int i = 1; i <= 25; i++) {
            me.addRecord(User.SALABLE, i <= 20 ? 9 : 10, new BigDecimal(i <= 20 ? i : -i), "");
        }
        long now = System.currentTimeMillis() / 1000;
        // With ten records to a page, 25 records fill pages of 10, 10 and 5, so page 3 holds 5.
        assertEquals(5, records("{\"pageNumber\":3,\"type\":\"2\",\"source\":\"0\",\"beginTime\":0,\"endTime\":0}").size());
        JsonArray first = records("{\"pageNumber\":1,\"type\":\"2\",\"source\":\"0\",\"beginTime\":0,\"endTime\":0}");
        // The newest record comes first, and its num reads 25 although it was added as -25, so the
        // list reports the amount without its sign.
        assertEquals(25.0, first.get(0).getAsJsonObject().get("num").getAsDouble(), 0);
        assertEquals(1, first.get(0).getAsJsonObject().get("sourceType").getAsInt());
        // Type 0 matches only the 20 positive records, type 2 matches all 25, and source 10
        // narrows them to the 5 negative ones.
        assertEquals(20, count("{\"pageNumber\":1,\"type\":\"0\",\"source\":\"0\"}"));
        assertEquals(5, count("{\"pageNumber\":1,\"type\":\"2\",\"source\":\"10\"}"));
        assertEquals(0, count("{\"pageNumber\":1,\"type\":\"0\",\"source\":\"10\"}"));
        // A window of a minute on each side of now holds all 25 records; one ending an hour ago
        // holds none.
        assertEquals(25, count("{\"pageNumber\":1,\"type\":\"2\",\"source\":\"0\",\"beginTime\":" + (now - 60) + ",\"endTime\":" + (now + 60) + "}"));
        assertEquals(0, count("{\"pageNumber\":1,\"type\":\"2\",\"source\":\"0\",\"beginTime\":1,\"endTime\":" + (now - 3600) + "}"));
        // A begin time later than the end time is refused with time-error.
        assertEquals("news.time-error", post(me, "salableAssetsRecord", "{\"beginTime\":" + now + ",\"endTime\":1}").get("sub_code").getAsString());
        assertEquals(0, post(me, "addAssetsRecord", "{\"pageNumber\":1}").getAsJsonArray("data").size());
        JsonArray sources = post(me, "salableAssetsSource", "").getAsJsonObject("data").getAsJsonArray("ubSource");
        // The source list starts with an all entry followed by the buy and sell sources.
        assertEquals("[全部, 交易买入, 交易卖出]", remarks(sources));
    }

    @Test
    public void suggestionsNeedTextAndPageTenAtATime() throws Exception {
        d.start(HelpCenterSuggestActivity.class);
        d.click("btn_commit");
        assertEquals("请输入您的建议", AppDriver.lastToast());
        StringBuilder longText = new StringBuilder();
        // 501 characters is over the content limit, while the 250-character text used later is
        // accepted.
        for (int i = 0; i < 501; i++) {
            longText.append('长');
        }
        assertEquals("news.content-error", post(me, "commitSuggestAndImageInfo", "{\"content\":\"" + longText + "\"}").get("sub_code").getAsString());
        for (int i = 1; i <= 12; i++) {
            post(me, "commitSuggestAndImageInfo", "{\"content\":\"建议" + i + "\"}");
        }
        d.start(HelpCenterSuggestActivity.class);
        RecyclerView mine = (RecyclerView) d.view("recyclerView");
        // Twelve suggestions show as 10 on the first page; one load-more brings the other 2, and a
        // further load-more adds nothing.
        assertEquals(10, mine.getAdapter().getItemCount());
        SmartRefreshLayout refresh = (SmartRefreshLayout) d.view("refreshLayout");
        refresh.autoLoadmore();
        d.settle();
        assertEquals(12, mine.getAdapter().getItemCount());
        refresh.autoLoadmore();
        d.settle();
        assertEquals(12, mine.getAdapter().getItemCount());
    }

    @Test
    public void aSuggestionThatFailsToSendKeepsTheAddPhotoTile() {
        d.start(HelpCenterSuggestActivity.class);
        d.type("et_input", "希望增加夜间模式");
        // Port 1 on loopback refuses connections, so the commit fails to send.
        UserManager.getInstance().saveIp("http://127.0.0.1:1");
        d.click("btn_commit");
        GridView grid = (GridView) d.view("gv_upload_image");
        // After the failure, the grid still holds just its add-photo tile and the mask is hidden
        // again.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, d.view("ll_mask").getVisibility());
    }

    @Test
    public void mySuggestionsExpandRowByRowAndShowEachRowsOwnPhotos() throws Exception {
        // The uploaded key is attached as img1 to the first suggestion, which makes it the oldest
        // and the only one with a photo.
        JsonObject token = post(me, "getImageToken1", "{\"suffix\":\".png\"}").getAsJsonObject("data");
        String key = token.get("fileName").getAsString();
        upload(key, token.get("token").getAsString(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2}, null);
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            longText.append('长');
        }
        post(me, "commitSuggestAndImageInfo", "{\"content\":\"" + longText + "\",\"img1\":\"" + key + "\"}");
        for (int i = 1; i <= 11; i++) {
            // The leading number keeps the eleven later texts apart while keeping them long enough
            // to need expanding.
            post(me, "commitSuggestAndImageInfo", "{\"content\":\"" + i + longText + "\"}");
        }
        d.start(HelpCenterSuggestActivity.class);
        ((android.support.v4.view.ViewPager) d.view("viewpager")).setCurrentItem(1);
        d.settle();
        RecyclerView mine = (RecyclerView) d.view("recyclerView");
        mine.getChildAt(0).findViewById(R.id.tv_open).performClick();
        mine.getChildAt(1).findViewById(R.id.tv_open).performClick();
        // Expanding a second row leaves it expanded, with its label changed and its full text
        // shown.
        assertEquals("收起", ((TextView) mine.getChildAt(1).findViewById(R.id.tv_open)).getText().toString());
        assertEquals(View.VISIBLE, mine.getChildAt(1).findViewById(R.id.tv_desc1).getVisibility());
        // rows bound again (the next page came) start collapsed
        ((SmartRefreshLayout) d.view("refreshLayout")).autoLoadmore();
        d.settle();
        // Position 0 is read through its view holder because rebinding can move rows among the
        // child views.
        View first = mine.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("全部", ((TextView) first.findViewById(R.id.tv_open)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.tv_desc1).getVisibility());
        // scrolled down, the oldest, with a photo, shows it on a row that held one without
        for (int i = 0; i < 30; i++) {
            // Thirty scrolls of 80 pixels, 2400 in all, bring position 11, the oldest suggestion,
            // into view on a recycled row.
            mine.scrollBy(0, 80);
        }
        d.settle();
        assertEquals(View.VISIBLE, mine.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.gv_upload_image).getVisibility());
    }

    @Test
    public void bankCardsNeedTheCertifiedNameAValidNumberAndAtMostThree() throws Exception {
        d.start(MyBindingBankCardActivity.class);
        d.type("et_card_holder", NAME);
        d.type("et_card_number", CARD);
        d.type("et_bank_name", "中国工商银行");
        d.click("btn_bind");
        // Binding before any real name is saved sends the member to the certification screen
        // instead.
        assertTrue(d.current() instanceof CertificationActivity);

        post(me, "saveRealNameDetail", "{\"idCard\":\"" + ID + "\",\"realName\":\"" + NAME + "\"}");
        // The holder must match the certified name, and a number differing from CARD only in its
        // last digit fails the card check.
        assertEquals("news.name-error", bind("李四", CARD));
        assertEquals("news.card-error", bind(NAME, "622202100112345679"));
        String[] cards = {CARD, "621700000000000006", "622848001234567894"};
        for (String card : cards) {
            assertEquals("", bind(NAME, card));
        }
        assertEquals("news.card-exist", bind(NAME, CARD));
        // Once three cards are bound, a repeat gives card-exist and a fourth card gives
        // card-limit.
        assertEquals("news.card-limit", bind(NAME, "6258880000000001"));
        JsonObject list = post(me, "getbankMemberListV2", "").getAsJsonObject("data");
        String first = list.getAsJsonObject("defaultBankInfo").get("userBankInfoId").getAsString();
        // The default card is listed apart from the others, so three cards show as a default plus
        // two.
        assertEquals(2, list.getAsJsonArray("bankInfos").size());
        post(me, "getbankRemove", "{\"userBankInfoId\":\"" + first + "\"}");
        list = post(me, "getbankMemberListV2", "").getAsJsonObject("data");
        // Removing the default makes the next card bound, cards[1], the default.
        assertTrue(list.getAsJsonObject("defaultBankInfo").get("cardNumber").getAsString().equals(cards[1]));
        User other = signIn("13900000002");
        // Another member cannot set a card that is not theirs as default; the server answers
        // card-not-exist.
        assertEquals("news.card-not-exist", post(other, "setBankDefault", "{\"userBankInfoId\":\"2\"}").get("sub_code").getAsString());
    }

    @Test
    public void profileAndAddressInputIsChecked() throws Exception {
        d.start(PersonalDataActivity.class);
        d.click("lin_nick");
        // "a " fails the 2-to-20 character rule on screen; a 21-character nickname and sex "2" are
        // refused by the server.
        d.type("et_nick", "a ");
        d.click("tv_confirm");
        assertEquals("请输入2-20位字符", AppDriver.lastToast());
        assertEquals("news.nickname-error", post(me, "uploadNikeName", "{\"nickname\":\"一二三四五六七八九十一二三四五六七八九十一\"}").get("sub_code").getAsString());
        assertEquals("news.sex-error", post(me, "uploadUpdateSex", "{\"sex\":\"2\"}").get("sub_code").getAsString());

        d.start(MyAddressActivity.class);
        d.click("bt_ok");
        assertEquals("请输入收货人姓名", AppDriver.lastToast());
        // A name of only spaces is treated as empty, and "010-123" fails the mobile number check,
        // so the screen stays open.
        d.type("et_shr", "  ");
        d.type("et_lxdh", "13900000003");
        d.type("et_xxdz", "北京");
        d.click("bt_ok");
        assertEquals("请输入收货人姓名", AppDriver.lastToast());
        d.type("et_shr", "王五");
        d.type("et_lxdh", "010-123");
        d.click("bt_ok");
        assertEquals("请输入正确的手机号", AppDriver.lastToast());
        assertTrue(d.current() instanceof MyAddressActivity);
    }

    // ---------------------------------------------------------------- helpers

    /** The ID-card check service's error_code. */
    int check(String key, String id, String name) throws Exception {
        // Only the name is URL-encoded; the key and number go into the query as given.
        String url = d.server.baseUrl() + "/idcard/query?key=" + key + "&idcard=" + id + "&realname=" + java.net.URLEncoder.encode(name, "utf-8");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The answer's error_code is returned whatever the HTTP status.
            return new com.google.gson.JsonParser().parse(r.body().string()).getAsJsonObject().get("error_code").getAsInt();
        }
    }

    /** The sub_code of saveRealNameDetail ("" when saved). */
    String save(User user, String json) throws Exception {
        return post(user, "saveRealNameDetail", json).get("sub_code").getAsString();
    }

    /**
     * Always binds as me with a fixed bank name; the sub_code is "" when the card is bound.
     */
    String bind(String name, String card) throws Exception {
        return post(me, "bindBankCard", "{\"realName\":\"" + name + "\",\"cardNumber\":\"" + card + "\",\"bankName\":\"银行\"}").get("sub_code").getAsString();
    }

    /** Qiniu's form upload to the stand-in server; the status. */
    int upload(String key, String token, byte[] file, String crc) throws Exception {
        // The key and token parts always go first; crc32 is added only when given, and the file
        // part last.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", key).addFormDataPart("token", token);
        if (crc != null) {
            form.addFormDataPart("crc32", crc);
        }
        form.addFormDataPart("file", "f.png", RequestBody.create(MediaType.parse("application/octet-stream"), file));
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(d.server.baseUrl() + "/upload").post(form.build()).build()).execute()) {
            // Only the status code is returned; try-with-resources closes the response.
            return r.code();
        }
    }

    JsonArray records(String json) throws Exception {
        // Returns the data array of the one page named in the JSON.
        return post(me, "salableAssetsRecord", json).getAsJsonArray("data");
    }

    /** All records over every page. */
    int count(String json) throws Exception {
        // The JSON must contain the exact text "pageNumber":1, which is replaced with each page in
        // turn. The walk stops at the first page with fewer than ten rows: 25 records read as 10,
        // 10, 5 and return 25, and a multiple of ten ends on an empty page.
        int n = 0;
        for (int page = 1; ; page++) {
            int size = records(json.replace("\"pageNumber\":1", "\"pageNumber\":" + page)).size();
            n += size;
            if (size < 10) {
                return n;
            }
        }
    }

    static String remarks(JsonArray sources) {
        // Joins the remark fields as "[a, b]", and gives "[]" for an empty array.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < sources.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(sources.get(i).getAsJsonObject().get("remark").getAsString());
        }
        return sb.append(']').toString();
    }
}
