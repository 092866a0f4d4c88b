/*
 * Checks the server's trading endpoints over real HTTP without the app. `setUp` starts a server on
 * a free port, registers three members with 100 assets each and uploads one proof image as the
 * buyer. `post` sends JSON with the member's token header and parses the reply; an empty
 * `sub_code` means the call succeeded. Tests mix HTTP calls with direct `market.place` calls and
 * field edits to reach each order state. Status codes in use: 0 waiting, 1 matched, 2 proof handed
 * in, 3 failed, 4 done.
 */
package com.priroren.bee.newui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priroren.stubserver.StubServer;
import com.priroren.stubserver.TradeRoutes;
import com.priroren.stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The stand-in server's trading rules: who may move an order, the gates, the time limit, the sell's checks. */
public class TradeRulesTest {
    private StubServer server;
    private TradeRoutes.Market market;
    private User buyer;
    private User seller;
    private User stranger;
    private String proof;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; `baseUrl` reports it.
        server = StubServer.start(0);
        market = TradeRoutes.market(server);
        buyer = member("13800000001");
        seller = member("13800000002");
        stranger = member("13800000003");
        // The one proof is sent with every order call made through `on`.
        proof = upload(server, buyer);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private User member(String phone) throws Exception {
        User u = server.store.register(phone, "123456", "654321", "");
        u.isPay = 0;
        // The phone's last digit gives each member a distinct real name.
        u.realName = "会员" + phone.charAt(10);
        // All three share this number. A sell must send it, and the first test sends it with a
        // lowercase final letter and still succeeds.
        u.idCard = "11010119900307447X";
        u.salable = new BigDecimal("100");
        server.store.issueToken(u);
        return u;
    }

    /** Posts the body to the server as the member (null: no session) and answers the reply. */
    static JsonObject post(StubServer server, User u, String method, String body) throws Exception {
        // A null member sends an empty token, which the login gate refuses.
        return send(server, "/api/" + method, u == null ? "" : u.token, "application/json", body);
    }

    private static JsonObject send(StubServer server, String path, String token, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // `getInputStream` throws on an HTTP error status, so any refused request fails the test
        // instead of returning JSON.
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Uploads an image as the member, as the Qiniu SDK posts its form; answers the address the app builds. */
    static String upload(StubServer server, User u) throws Exception {
        // Asks the server for an upload token and a file name for a `.jpg`.
        JsonObject t = post(server, u, "getImageToken1", "{\"suffix\":\".jpg\"}").getAsJsonObject("data");
        String key = t.get("fileName").getAsString();
        String form = "";
        // Three form parts; the file part's name closes its quote early so that a filename
        // attribute lands in the same header.
        for (String[] f : new String[][]{{"key", key}, {"token", t.get("token").getAsString()}, {"file\"; filename=\"p.jpg", "JPEG"}}) {
            form += "--b0\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n";
        }
        // Each part starts with the `b0` boundary and the closing boundary is appended here. The
        // server must echo back the key it issued.
        assertEquals(key, send(server, "/upload", "", "multipart/form-data; boundary=b0", form + "--b0--\r\n").get("key").getAsString());
        // The address is on another host; the server keys it by the part after the last slash, as
        // the detail check shows.
        return "http://img.cdn.example/" + key;
    }

    private JsonObject post(User u, String method, String body) throws Exception {
        return post(server, u, method, body);
    }

    /** The sub_code of the reply to an order call ("" when done). */
    private String on(User u, String method, long orderId) throws Exception {
        return post(u, method, "{\"orderId\":" + orderId + ",\"payImg\":\"" + proof + "\"}").get("sub_code").getAsString();
    }

    private JsonElement data(User u, String method, String body) throws Exception {
        return post(u, method, body).get("data");
    }

    private static BigDecimal bd(String s) {
        return new BigDecimal(s);
    }

    @Test
    public void eachStepIsTakenOnlyByItsPartyAndOnlyFromItsState() throws Exception {
        assertEquals("", post(buyer, "businessOrder", "{\"num\":10,\"type\":0}").get("sub_code").getAsString());
        TradeRoutes.Order buy = market.orders.get(0);
        // The buyer's own sell and the stranger's sell of 50 both leave the buy at status 0. A buy
        // is not matched with its owner's sell or with a different quantity.
        market.place(buyer, 1, 10, BigDecimal.ZERO);
        market.place(stranger, 1, 50, BigDecimal.ZERO);
        assertEquals(0, buy.status);
        // The seller's sell of 10 matches the waiting buy, and both move to status 1.
        post(seller, "businessOrder", "{\"num\":10,\"type\":1,\"idCard\":\"11010119900307447x\",\"payPwd\":\"654321\"}");
        TradeRoutes.Order sell = buy.match;
        assertEquals(seller.id, sell.userId);
        assertEquals(1, buy.status);
        assertEquals(1, sell.status);

        JsonObject forBuyer = data(buyer, "myOrderDetail", "{\"orderId\":" + buy.id + "}").getAsJsonObject();
        assertEquals(seller.realName, forBuyer.get("realName").getAsString());
        assertEquals(seller.phone, forBuyer.get("phone").getAsString());
        // To a stranger the order reads as not existing.
        assertEquals("news.order-not-exist", on(stranger, "myOrderDetail", buy.id));
        // A matched order can no longer be deleted.
        assertEquals("news.order-status-error", on(buyer, "myDeleteOrder", buy.id));
        assertEquals("news.not-buyer", on(seller, "uploadPayImg", sell.id));
        assertEquals("news.order-status-error", on(seller, "orderConfirm", sell.id));
        assertEquals("news.order-not-exist", on(stranger, "uploadPayImg", buy.id));
        // A proof address the server never stored is refused.
        assertEquals("news.image-not-exist", post(buyer, "uploadPayImg", "{\"orderId\":" + buy.id + ",\"payImg\":\"http://img.cdn.example/none.jpg\"}").get("sub_code").getAsString());
        assertEquals("", on(buyer, "uploadPayImg", buy.id));
        assertEquals(2, sell.status);
        // Handing in a proof moves both orders to 2, and a second hand-in is refused from that
        // state.
        assertEquals("news.order-status-error", on(buyer, "uploadPayImg", buy.id));
        assertEquals("news.not-seller", on(buyer, "orderConfirm", buy.id));
        JsonObject forSeller = data(seller, "myOrderDetail", "{\"orderId\":" + sell.id + "}").getAsJsonObject();
        assertEquals(buyer.realName, forSeller.get("realName").getAsString());
        // The detail rewrites the proof address to the server's `/files/` plus the file name.
        assertEquals(server.baseUrl() + "/files/" + proof.substring(proof.lastIndexOf('/') + 1), forSeller.get("payImg").getAsString());
        assertEquals("", on(seller, "orderConfirm", sell.id));
        assertEquals(4, buy.status);
        assertEquals(0, bd("110").compareTo(buyer.salable));
        // The buyer goes from 100 to 110, and the seller ends at 87 because the 13 held at the
        // sell stays spent.
        assertEquals(0, bd("87").compareTo(seller.salable));
        assertEquals("news.order-status-error", on(seller, "myDeleteOrder", sell.id));
        // A completed order cannot be deleted and lists with status 4.
        assertEquals(4, data(seller, "myOrderList", "{\"pageNumber\":1,\"type\":1}").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void gatesLoginMarketHoursPermissionAndQuantity() throws Exception {
        assertEquals("news.member-not-login", post(null, "isPay", "").get("sub_code").getAsString());
        assertTrue(data(buyer, "isPayByTime", "").getAsJsonObject().get("isPay").getAsBoolean());
        // `openTo` equal to `openFrom` closes the market, so both the time check and a new order
        // are refused.
        market.openTo = market.openFrom;
        assertTrue(!data(buyer, "isPayByTime", "").getAsJsonObject().get("isPay").getAsBoolean());
        assertEquals("news.market-closed", post(buyer, "businessOrder", "{\"num\":10,\"type\":0}").get("sub_code").getAsString());
        market.openTo = 24 * 60;
        buyer.isPay = 2;
        assertEquals("news.not-idcard", post(buyer, "businessOrder", "{\"num\":10,\"type\":0}").get("sub_code").getAsString());
        buyer.isPay = 1;
        assertEquals("news.trade-disabled", post(buyer, "businessOrder", "{\"num\":10,\"type\":0}").get("sub_code").getAsString());
        buyer.isPay = 0;
        // A quantity of 0 is refused, and none of the refused calls placed an order.
        assertEquals("news.num-error", post(buyer, "businessOrder", "{\"num\":0,\"type\":0}").get("sub_code").getAsString());
        assertEquals(0, market.orders.size());
        JsonObject parameters = data(buyer, "businessParameter", "").getAsJsonObject();
        // The allowed quantities, as strings.
        assertEquals("[\"10\",\"50\",\"100\",\"200\",\"500\"]", parameters.get("parameter").toString());
        market.setPrice(bd("3.00"));
        assertEquals(3.0, data(buyer, "businessParameter", "").getAsJsonObject().get("price").getAsDouble(), 0);
        JsonElement trend = data(buyer, "priceTrend", "");
        assertEquals(7, trend.getAsJsonArray().size());
        // After `setPrice`, trend entry 0 shows 3.0 and entry 1 keeps the earlier 2.0.
        assertEquals(3.0, trend.getAsJsonArray().get(0).getAsJsonObject().get("price").getAsDouble(), 0);
        assertEquals(2.0, trend.getAsJsonArray().get(1).getAsJsonObject().get("price").getAsDouble(), 0);
    }

    @Test
    public void twoHoursAfterTheLastStepAnUnpaidOrderFailsAndAPaidOneCompletes() throws Exception {
        // The seller's sell of 10 holds 13, and the buy placed next matches it.
        post(seller, "businessOrder", "{\"num\":10,\"type\":1,\"idCard\":\"11010119900307447X\",\"payPwd\":\"654321\"}");
        TradeRoutes.Order unpaid = market.place(buyer, 0, 10, BigDecimal.ZERO);
        // One minute short of the limit, an `isPay` call leaves the order matched.
        unpaid.updateDate -= TradeRoutes.TIME_LIMIT - 60000;
        data(buyer, "isPay", "");
        assertEquals(1, unpaid.status);
        unpaid.updateDate -= 60000;
        // At the full limit the same call fails both sides, disables the buyer (`isPay` 1) and
        // returns the 13 to the seller, back to 100.
        assertEquals(1, data(buyer, "isPay", "").getAsJsonObject().get("isPay").getAsInt());
        assertEquals(3, unpaid.status);
        assertEquals(3, unpaid.match.status);
        assertEquals(0, bd("100").compareTo(seller.salable));

        market.place(stranger, 1, 50, BigDecimal.ZERO);
        TradeRoutes.Order paid = market.place(seller, 0, 50, BigDecimal.ZERO);
        on(seller, "uploadPayImg", paid.id);
        // A proof handed in before the limit completes the order instead, so the seller, buying
        // here, goes from 100 to 150.
        paid.updateDate -= TradeRoutes.TIME_LIMIT;
        assertEquals(4, data(seller, "myOrderList", "{\"pageNumber\":1,\"type\":0}").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, bd("150").compareTo(seller.salable));
    }

    @Test
    public void aSellChecksIdNumberPayPasswordAndAssetsAndACancelGivesThemBack() throws Exception {
        String sell = "{\"num\":50,\"type\":1,\"idCard\":\"%s\",\"payPwd\":\"%s\"}";
        // A wrong identity number and a wrong pay password are each refused before assets are
        // checked.
        assertEquals("news.idcard-error", post(seller, "businessOrder", String.format(sell, "110101199003074470", "654321")).get("sub_code").getAsString());
        assertEquals("news.pay-password-error", post(seller, "businessOrder", String.format(sell, seller.idCard, "111111")).get("sub_code").getAsString());
        seller.salable = bd("64");
        // A sell of 50 needs 65: 64 is too little and 65 is exactly enough, leaving 0.
        assertEquals("news.assets-not-enough", post(seller, "businessOrder", String.format(sell, seller.idCard, "654321")).get("sub_code").getAsString());
        seller.salable = bd("65");
        assertEquals("", post(seller, "businessOrder", String.format(sell, seller.idCard, "654321")).get("sub_code").getAsString());
        assertEquals(0, seller.salable.signum());
        assertEquals(-65, seller.records.get(0).amount.intValue());
        // The hold is recorded as -65 with source 10.
        assertEquals(10, seller.records.get(0).source);
        long id = market.orders.get(0).id;
        // Another member's order reads as not existing. The owner's cancel returns the 65 and
        // removes the order.
        assertEquals("news.order-not-exist", on(buyer, "myDeleteOrder", id));
        assertEquals("", on(seller, "myDeleteOrder", id));
        assertEquals(0, bd("65").compareTo(seller.salable));
        assertEquals(0, market.orders.size());
    }

    @Test
    public void listsPageByTenNewestFirst() throws Exception {
        for (int i = 0; i < 12; i++) {
            market.place(stranger, 0, i == 11 ? 50 : 10, BigDecimal.ZERO);
        }
        // Twelve buys plus one sell; listing with `type` 0 shows only the buys.
        market.place(stranger, 1, 100, BigDecimal.ZERO);
        String page = "{\"pageNumber\":%d,\"type\":0}";
        assertEquals(10, data(buyer, "orderList", String.format(page, 1)).getAsJsonArray().size());
        assertEquals(50, data(buyer, "orderList", String.format(page, 1)).getAsJsonArray().get(0).getAsJsonObject().get("num").getAsInt());
        // Pages of 10: page 1 has 10 with the newest 50 first, page 2 has 2 and page 3 is empty.
        assertEquals(2, data(buyer, "orderList", String.format(page, 2)).getAsJsonArray().size());
        assertEquals(0, data(buyer, "orderList", String.format(page, 3)).getAsJsonArray().size());
        // The buyer placed no orders, so its own list is empty.
        assertEquals(0, data(buyer, "myOrderList", String.format(page, 1)).getAsJsonArray().size());
        // The stranger's own buys are paged the same way: 10 on page 1 plus 2 on page 2 makes 12.
        assertEquals(12, data(stranger, "myOrderList", String.format(page, 2)).getAsJsonArray().size() + 10);
    }
}
