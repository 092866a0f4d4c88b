// Stand-in for the app's backend (shop.example:7050): the trading market and orders.
package com.priroren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The trading market: a unit price and its daily history, the quantities an order may take, the
 * trading hours, and the orders. An order waits (0) until one of the other side with the same
 * quantity, from another member, is placed; both are then matched (1) at the waiting order's price.
 * The buyer pays outside the app and uploads the proof (2); the seller confirms (4) and the buyer
 * gets the quantity as salable assets. A sell takes the quantity plus a 30% fee from the seller's
 * salable assets when placed, and gives them back when cancelled or failed. Two hours after the
 * last change a matched pair that was not paid fails (3) and the buyer may no longer trade; a paid
 * pair not confirmed completes by itself.
 */
public final class TradeRoutes {
    /** Two hours, counted from an order's updateDate as the app's countdown counts. */
    public static final long TIME_LIMIT = 2 * 60 * 60 * 1000L;
    static final BigDecimal FEE_RATE = new BigDecimal("0.30");
    private static final int PAGE_SIZE = 10;
    private static final Map<StubServer, Market> MARKETS = new WeakHashMap<>();

    private TradeRoutes() {
    }

    /** The market of a server. */
    public static Market market(StubServer s) {
        synchronized (MARKETS) {
            return MARKETS.computeIfAbsent(s, k -> new Market());
        }
    }

    static void register(StubServer s) {
        Market m = market(s);

        // -> [{createDate, price}], newest first
        s.route("/api/priceTrend", call -> {
            call.user();
            m.sweep(call.server.store);
            return m.trend();
        });

        // -> {isPay:int} 0 may trade, 2 real name needed, anything else disabled
        s.route("/api/isPay", call -> {
            User user = call.user();
            m.sweep(call.server.store);
            JsonObject data = new JsonObject();
            data.addProperty("isPay", user.isPay);
            return data;
        });

        // -> {isPay:boolean} the market is open now
        s.route("/api/isPayByTime", call -> {
            call.user();
            JsonObject data = new JsonObject();
            data.addProperty("isPay", m.isOpen());
            return data;
        });

        // -> {price, parameter:["10",...]}
        s.route("/api/businessParameter", call -> {
            call.user();
            JsonObject data = new JsonObject();
            data.addProperty("price", m.price);
            JsonArray counts = new JsonArray();
            for (int n : m.quantities) {
                counts.add(String.valueOf(n));
            }
            data.add("parameter", counts);
            return data;
        });

        // {num, type:0} or {num, type:1, idCard, payPwd} -> {flag:true}
        s.route("/api/businessOrder", call -> {
            User user = call.user();
            Store store = call.server.store;
            m.sweep(store);
            if (!m.isOpen()) {
                throw new Refusal("market-closed", "当前不在交易市场开放时间段内,请耐心等待交易市场开放!");
            }
            checkMayTrade(user);
            int type = call.integer("type", -1);
            int num = call.integer("num", 0);
            if (type != 0 && type != 1) {
                throw new Refusal("type-error", "交易类型错误");
            }
            if (!m.quantities.contains(num)) {
                throw new Refusal("num-error", "请选择正确的数量");
            }
            BigDecimal frozen = BigDecimal.ZERO;
            if (type == 1) {
                if (!user.idCard.equalsIgnoreCase(call.str("idCard").trim())) {
                    throw new Refusal("idcard-error", "身份证号不正确");
                }
                if (!user.payPassword.equals(call.str("payPwd").trim())) {
                    throw new Refusal("pay-password-error", "支付密码错误");
                }
                frozen = BigDecimal.valueOf(num).multiply(BigDecimal.ONE.add(FEE_RATE));
                if (user.salable.compareTo(frozen) < 0) {
                    throw new Refusal("assets-not-enough", "可售资产不足");
                }
                user.salable = user.salable.subtract(frozen);
                user.addRecord(User.SALABLE, 10, frozen.negate(), "挂卖出单(含手续费)");
            }
            m.place(user, type, num, frozen);
            return AccountRoutes.flag(true);
        });

        // {pageNumber, type} -> [{num, price, totalPrice}] the waiting orders of that side, newest first
        s.route("/api/orderList", call -> {
            call.user();
            m.sweep(call.server.store);
            int type = call.integer("type", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : m.newestFirst()) {
                if (o.type == type && o.status == 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("num", o.num);
                    row.addProperty("price", o.price);
                    row.addProperty("totalPrice", o.totalPrice());
                    rows.add(row);
                }
            }
            return page(rows, call.integer("pageNumber", 1));
        });

        // {pageNumber, type} -> [{id, createDate, updateDate, num, price, totalPrice, status}] the member's own orders
        s.route("/api/myOrderList", call -> {
            User user = call.user();
            m.sweep(call.server.store);
            int type = call.integer("type", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : m.newestFirst()) {
                if (o.userId == user.id && o.type == type) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", o.id);
                    row.addProperty("createDate", o.createDate);
                    row.addProperty("updateDate", o.updateDate);
                    row.addProperty("num", o.num);
                    row.addProperty("price", o.price);
                    row.addProperty("totalPrice", o.totalPrice());
                    row.addProperty("status", o.status);
                    rows.add(row);
                }
            }
            return page(rows, call.integer("pageNumber", 1));
        });

        // {orderId} -> {flag:true}: the owner cancels a waiting order; a sell gets its assets back
        s.route("/api/myDeleteOrder", call -> {
            User user = call.user();
            m.sweep(call.server.store);
            Order o = m.own(user, call.longValue("orderId", 0));
            if (o.status != 0) {
                throw new Refusal("order-status-error", "订单已匹配,不能取消");
            }
            m.orders.remove(o);
            m.refund(user, o, "取消挂单退回");
            return AccountRoutes.flag(true);
        });

        // {orderId} -> the other party of the owner's order: {realName, phone, bankNum, openBank,
        // openBankAdd, alipayImg} of the seller for a buy, {realName, phone} of the buyer for a sell;
        // payImg the proof uploaded; "" before a match
        s.route("/api/myOrderDetail", call -> {
            User user = call.user();
            Store store = call.server.store;
            m.sweep(store);
            Order o = m.own(user, call.longValue("orderId", 0));
            User other = o.match == null ? null : store.byId(o.match.userId);
            JsonObject data = new JsonObject();
            data.addProperty("realName", other == null ? "" : other.realName);
            data.addProperty("phone", other == null ? "" : other.phone);
            if (o.type == 0) {
                // where the seller is paid, as saved with the real name
                MyRoutes.Profile payee = other == null ? new MyRoutes.Profile() : MyRoutes.me(call.server).of(other);
                data.addProperty("bankNum", payee.bankNum);
                data.addProperty("openBank", payee.openBank);
                data.addProperty("openBankAdd", payee.openBankAdd);
                data.addProperty("alipayImg", payee.alipayImg);
            }
            data.addProperty("payImg", o.payImg);
            return data;
        });

        // {orderId, payImg (an uploaded image)} -> {flag:true}: the buyer hands in the proof of a matched order
        s.route("/api/uploadPayImg", call -> {
            User user = call.user();
            m.sweep(call.server.store);
            Order o = m.own(user, call.longValue("orderId", 0));
            if (o.type != 0) {
                throw new Refusal("not-buyer", "只有买方可以上传付款截图");
            }
            if (o.status != 1) {
                throw new Refusal("order-status-error", "订单当前不能付款");
            }
            if (call.str("payImg").trim().isEmpty()) {
                throw new Refusal("pay-img-empty", "请上传支付宝转账截图!");
            }
            // the served address of the uploaded proof; one not uploaded is refused
            String payImg = MyRoutes.imageUrl(call.server, call.str("payImg"));
            long now = System.currentTimeMillis();
            for (Order side : new Order[]{o, o.match}) {
                side.status = 2;
                side.payImg = payImg;
                side.updateDate = now;
            }
            return AccountRoutes.flag(true);
        });

        // {orderId} -> {flag:true}: the seller confirms the payment of a paid order
        s.route("/api/orderConfirm", call -> {
            User user = call.user();
            Store store = call.server.store;
            m.sweep(store);
            Order o = m.own(user, call.longValue("orderId", 0));
            if (o.type != 1) {
                throw new Refusal("not-seller", "只有卖方可以确认收款");
            }
            if (o.status != 2) {
                throw new Refusal("order-status-error", "订单当前不能确认");
            }
            m.complete(store, o);
            return AccountRoutes.flag(true);
        });
    }

    /** isPay 0 trades; 2 must pass the real-name check first; anything else is disabled. */
    static void checkMayTrade(User user) throws Refusal {
        if (user.isPay == 2) {
            throw new Refusal("not-idcard", "请先实名认证!");
        }
        if (user.isPay != 0) {
            throw new Refusal("trade-disabled", "交易功能已被禁用,请联系客服激活交易功能!");
        }
    }

    /** Page n (from 1) of PAGE_SIZE rows; [] past the end. */
    static <T> List<T> page(List<T> rows, int pageNumber) {
        int from = Math.max(0, (pageNumber - 1) * PAGE_SIZE);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** One order. type 0 buy, 1 sell; status 0 waiting, 1 matched, 2 paid, 3 failed, 4 complete. */
    public static final class Order {
        public final long id;
        public final long userId;
        public final int type;
        public final int num;
        public BigDecimal price;
        public int status;
        /** Milliseconds since the epoch. */
        public final long createDate;
        /** Time of the last change of status; the two hours run from it. */
        public long updateDate;
        public String payImg = "";
        /** The order of the other side, once matched. */
        public Order match;
        /** What a sell took from the seller's salable assets (quantity and fee). */
        final BigDecimal frozen;

        Order(long id, long userId, int type, int num, BigDecimal price, long now, BigDecimal frozen) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.num = num;
            this.price = price;
            this.createDate = now;
            this.updateDate = now;
            this.frozen = frozen;
        }

        BigDecimal totalPrice() {
            return price.multiply(BigDecimal.valueOf(num));
        }
    }

    /** The state of the market; the routes change it while the server holds the store's lock. */
    public static final class Market {
        /** The unit price new orders take. */
        public BigDecimal price = new BigDecimal("2.00");
        /** The quantities an order may take. */
        public final List<Integer> quantities = new ArrayList<>(List.of(10, 50, 100, 200, 500));
        /** Trading hours, minutes of the local day: open from openFrom until before openTo. */
        public int openFrom = 0;
        public int openTo = 24 * 60;
        /** Every order still kept (a cancelled one is removed), oldest first. */
        public final List<Order> orders = new ArrayList<>();
        /** The closing price of each day, oldest first: {createDate, price}. */
        private final List<Object[]> history = new ArrayList<>();
        private long nextId = 1;

        Market() {
            // The price has held for the past week.
            LocalDate today = LocalDate.now();
            for (int day = 6; day >= 0; day--) {
                history.add(new Object[]{millis(today.minusDays(day)), price});
            }
        }

        public boolean isOpen() {
            LocalTime now = LocalTime.now();
            int minute = now.getHour() * 60 + now.getMinute();
            return minute >= openFrom && minute < openTo;
        }

        /** Changes the unit price; it becomes the day's closing price. */
        public void setPrice(BigDecimal newPrice) {
            price = newPrice;
            close(System.currentTimeMillis(), newPrice);
        }

        public Order place(User user, int type, int num, BigDecimal frozen) {
            long now = System.currentTimeMillis();
            Order order = new Order(nextId++, user.id, type, num, price, now, frozen);
            for (Order waiting : orders) {
                if (waiting.status == 0 && waiting.type != type && waiting.num == num && waiting.userId != user.id) {
                    order.price = waiting.price;
                    order.match = waiting;
                    waiting.match = order;
                    order.status = 1;
                    waiting.status = 1;
                    waiting.updateDate = now;
                    break;
                }
            }
            orders.add(order);
            return order;
        }

        /**
         * Applies the time limit: a matched pair not paid within two hours fails (the seller gets the
         * assets back, the buyer's trading is disabled); a paid pair not confirmed completes.
         */
        public void sweep(Store store) {
            long now = System.currentTimeMillis();
            for (Order o : new ArrayList<>(orders)) {
                if (o.type != 0 || o.match == null || now - o.updateDate < TIME_LIMIT) {
                    continue;
                }
                if (o.status == 1) {
                    o.status = 3;
                    o.match.status = 3;
                    o.updateDate = now;
                    o.match.updateDate = now;
                    User buyer = store.byId(o.userId);
                    if (buyer.isPay == 0) {
                        buyer.isPay = 1;
                    }
                    User seller = store.byId(o.match.userId);
                    refund(seller, o.match, "交易超时退回");
                } else if (o.status == 2) {
                    complete(store, o.match);
                }
            }
        }

        /** Completes the pair of a paid sell order: the buyer gets the quantity as salable assets. */
        void complete(Store store, Order sell) {
            long now = System.currentTimeMillis();
            Order buy = sell.match;
            sell.status = 4;
            buy.status = 4;
            sell.updateDate = now;
            buy.updateDate = now;
            User buyer = store.byId(buy.userId);
            BigDecimal num = BigDecimal.valueOf(buy.num);
            buyer.salable = buyer.salable.add(num);
            buyer.addRecord(User.SALABLE, 9, num, "交易买入");
            close(now, buy.price);
        }

        /** Gives a sell order's assets back to the seller. */
        void refund(User seller, Order sell, String remark) {
            if (sell.type == 1 && sell.frozen.signum() > 0) {
                seller.salable = seller.salable.add(sell.frozen);
                seller.addRecord(User.SALABLE, 10, sell.frozen, remark);
            }
        }

        /** The member's own order; refused when there is none with that id or it is another's. */
        Order own(User user, long id) throws Refusal {
            for (Order o : orders) {
                if (o.id == id && o.userId == user.id) {
                    return o;
                }
            }
            throw new Refusal("order-not-exist", "订单不存在");
        }

        List<Order> newestFirst() {
            List<Order> list = new ArrayList<>(orders);
            Collections.reverse(list);
            return list;
        }

        /** The daily closing prices of the last 30 days that have one, newest first; today's is the price now when no trade closed it. */
        List<JsonObject> trend() {
            long now = System.currentTimeMillis();
            if (!day((Long) history.get(history.size() - 1)[0]).equals(day(now))) {
                history.add(new Object[]{now, price});
            }
            List<JsonObject> points = new ArrayList<>();
            for (int i = history.size() - 1; i >= Math.max(0, history.size() - 30); i--) {
                JsonObject point = new JsonObject();
                point.addProperty("createDate", (Long) history.get(i)[0]);
                point.addProperty("price", (BigDecimal) history.get(i)[1]);
                points.add(point);
            }
            return points;
        }

        /** Sets the closing price of the day of time. */
        private void close(long time, BigDecimal closing) {
            Object[] last = history.get(history.size() - 1);
            if (day((Long) last[0]).equals(day(time))) {
                last[1] = closing;
            } else {
                history.add(new Object[]{time, closing});
            }
        }

        private static LocalDate day(long millis) {
            return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
        }

        private static long millis(LocalDate date) {
            return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
    }
}
