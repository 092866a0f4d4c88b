// Stand-in for the app's backend (shop.example:7050): the home tab, hive shop and mall.
package com.priroren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home tab's economy, per member:
 * <ul>
 * <li>earnings go to the added assets ({@link User#added}): the daily sign-in (1), the daily hive income (the
 * sum of the live hives' daily profit; each claim uses up one day of every hive), the team reward (a tenth of the
 * hive income the directly referred members claimed, gathered until claimed);</li>
 * <li>the honey pool takes added assets in (投产: the pool grows by the input times {@link #MULTIPLE}) and
 * releases {@link #RATE} of the pool a day into the salable assets ({@link User#salable});</li>
 * <li>hives and goods are paid from the salable assets; a goods order is sent (status 1) from the day after it
 * was placed;</li>
 * <li>the salable quota is the salable assets less what was released or bought into them today (it counts from
 * the next day).</li>
 * </ul>
 * Sign-in and each claim work once a day. Every movement is recorded with {@link User#addRecord}: sources 1, 2,
 * 3, 4 on the added assets, 5, 6, 7 on the salable assets.
 */
final class HomeRoutes {
    static final BigDecimal SIGN_REWARD = BigDecimal.ONE;
    static final BigDecimal RATE = new BigDecimal("0.01");
    static final BigDecimal MULTIPLE = new BigDecimal("2");
    static final BigDecimal TEAM_SHARE = new BigDecimal("0.1");
    static final int PAGE_SIZE = 10;

    /** The hive grades for sale: id, grade, daily profit, price, days. */
    private static final Object[][] GRADES = {
            {1L, 1, "4", 100, 30},
            {2L, 2, "21", 500, 30},
            {3L, 3, "44", 1000, 30},
            {4L, 4, "230", 5000, 30},
    };

    /** The mall's goods: name, description, price. The id is the position + 1. */
    private static final String[][] GOODS = {
            {"洋槐蜜", "500g 瓶装，清香甜润", "60"},
            {"枣花蜜", "500g 瓶装，味浓色深", "58"},
            {"椴树蜜", "500g 瓶装，结晶细腻", "68"},
            {"百花蜜", "1kg 桶装，多花种混合", "88"},
            {"荆条蜜", "500g 瓶装，清淡爽口", "55"},
            {"巢蜜", "400g 盒装，原巢切块", "128"},
            {"蜂王浆", "250g 冷藏装", "198"},
            {"蜂花粉", "300g 罐装，油菜花粉", "76"},
            {"蜂胶", "30ml 滴剂", "158"},
            {"蜂蜡唇膏", "4g 支装", "25"},
            {"养蜂工具套装", "蜂帽、手套、起刮刀", "260"},
            {"服务站", "开设线下服务站", "3000"},
    };

    private HomeRoutes() {
    }

    /** One hive a member owns. */
    private static final class Hive {
        final int grade;
        final BigDecimal profit;
        int days;

        Hive(int grade, BigDecimal profit, int days) {
            this.grade = grade;
            this.profit = profit;
            this.days = days;
        }
    }

    /** One goods order. */
    private static final class Order {
        final long id;
        final User user;
        final int goods;
        final long createDate;

        Order(long id, User user, int goods, long createDate) {
            this.id = id;
            this.user = user;
            this.goods = goods;
            this.createDate = createDate;
        }
    }

    /** A member's home state. */
    private static final class Home {
        final List<Hive> hives = new ArrayList<>();
        BigDecimal pool = BigDecimal.ZERO;
        BigDecimal teamPending = BigDecimal.ZERO;
        LocalDate signed;
        LocalDate honeyReceived;
        LocalDate poolReceived;
        LocalDate teamReceived;

        /** The pool as the home tab shows it: two places, rounded down. */
        BigDecimal shownPool() {
            return pool.setScale(2, RoundingMode.DOWN);
        }
    }

    static void register(StubServer s) {
        final Map<User, Home> homes = new HashMap<>();
        final List<Order> orders = new ArrayList<>();

        // -> {salableAssets, salableQuota, honeycombNum, addAssets}
        s.route("/api/mineAssets", call -> {
            User user = call.user();
            JsonObject data = new JsonObject();
            data.addProperty("salableAssets", user.salable);
            data.addProperty("salableQuota", salableQuota(user));
            data.addProperty("honeycombNum", home(homes, user).hives.size());
            data.addProperty("addAssets", user.added);
            return data;
        });

        // -> {isSign, isHoneycomb, isBeePool, isTeam}: what was done today
        s.route("/api/dayReceiveStatus", call -> {
            Home home = home(homes, call.user());
            LocalDate today = today();
            JsonObject data = new JsonObject();
            data.addProperty("isSign", today.equals(home.signed));
            data.addProperty("isHoneycomb", today.equals(home.honeyReceived));
            data.addProperty("isBeePool", today.equals(home.poolReceived));
            data.addProperty("isTeam", today.equals(home.teamReceived));
            return data;
        });

        // -> [{grade, profit, days}], the live hives, oldest first
        s.route("/api/mineHoney", call -> {
            JsonArray data = new JsonArray();
            for (Hive hive : home(homes, call.user()).hives) {
                JsonObject o = new JsonObject();
                o.addProperty("grade", hive.grade);
                o.addProperty("profit", hive.profit);
                o.addProperty("days", hive.days);
                data.add(o);
            }
            return data;
        });

        // -> {flag:true}; once a day
        s.route("/api/daySign2", call -> {
            User user = call.user();
            Home home = home(homes, user);
            if (today().equals(home.signed)) {
                throw new Refusal("signed", "今日已签到");
            }
            home.signed = today();
            credit(user, User.ADDED, 1, SIGN_REWARD, "签到");
            return AccountRoutes.flag(true);
        });

        // -> {flag:true}: the day's income of every live hive; once a day
        s.route("/api/honeyReceive", call -> {
            User user = call.user();
            Home home = home(homes, user);
            if (today().equals(home.honeyReceived)) {
                throw new Refusal("received", "今日已领取");
            }
            if (home.hives.isEmpty()) {
                throw new Refusal("no-honeycomb", "暂无可领取的蜂窝");
            }
            BigDecimal total = BigDecimal.ZERO;
            for (Hive hive : new ArrayList<>(home.hives)) {
                total = total.add(hive.profit);
                if (--hive.days <= 0) {
                    home.hives.remove(hive);
                }
            }
            home.honeyReceived = today();
            credit(user, User.ADDED, 2, total, "蜂窝每日领取");
            User referee = call.server.store.byPhone(user.referee);
            if (referee != null) {
                Home up = home(homes, referee);
                up.teamPending = up.teamPending.add(total.multiply(TEAM_SHARE));
            }
            return AccountRoutes.flag(true);
        });

        // -> {assetBaseNum, profitProbability, multiple}: the member's pool, the daily release rate, the input multiple
        s.route("/api/honeyPoolParameter", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("assetBaseNum", home(homes, call.user()).shownPool().toPlainString());
            data.addProperty("profitProbability", RATE.toPlainString());
            data.addProperty("multiple", MULTIPLE.toPlainString());
            return data;
        });

        // {inputNum} -> {flag:true}: added assets into the pool
        s.route("/api/honeyPoolInput", call -> {
            User user = call.user();
            BigDecimal num = call.decimal("inputNum");
            if (num == null || num.signum() <= 0) {
                throw new Refusal("input-error", "请输入正确的投产数量");
            }
            if (user.added.compareTo(num) < 0) {
                throw new Refusal("assets-not-enough", "增值资产不足");
            }
            Home home = home(homes, user);
            credit(user, User.ADDED, 4, num.negate(), "蜂池投产");
            home.pool = home.pool.add(num.multiply(MULTIPLE));
            return AccountRoutes.flag(true);
        });

        // -> {flag:true}: the day's release of the pool into the salable assets; once a day
        s.route("/api/honeyPoolReceive", call -> {
            User user = call.user();
            Home home = home(homes, user);
            if (today().equals(home.poolReceived)) {
                throw new Refusal("received", "今日已领取");
            }
            // the home tab's figure: the shown pool times the rate as doubles, rounded as DecimalFormat("0.00") does
            double shown = home.shownPool().doubleValue() * RATE.doubleValue();
            BigDecimal release = new BigDecimal(shown).setScale(2, RoundingMode.HALF_EVEN);
            if (release.signum() <= 0) {
                throw new Refusal("pool-empty", "蜂池暂无可领取的收益");
            }
            home.pool = home.pool.subtract(release);
            home.poolReceived = today();
            credit(user, User.SALABLE, 5, release, "蜂池每日释放");
            return AccountRoutes.flag(true);
        });

        // -> {teamNumber, directNumber}
        s.route("/api/myTeamRecord", call -> {
            User user = call.user();
            JsonObject data = new JsonObject();
            data.addProperty("teamNumber", teamSize(call.server.store, user));
            data.addProperty("directNumber", directs(call.server.store, user).size());
            return data;
        });

        // -> {totleProfit}: the gathered team reward into the added assets; once a day, 0 when none gathered
        s.route("/api/myTeamProfit", call -> {
            User user = call.user();
            Home home = home(homes, user);
            if (today().equals(home.teamReceived)) {
                throw new Refusal("received", "今日已领取");
            }
            BigDecimal profit = home.teamPending.setScale(2, RoundingMode.DOWN);
            if (profit.signum() > 0) {
                home.teamPending = home.teamPending.subtract(profit);
                home.teamReceived = today();
                credit(user, User.ADDED, 3, profit, "领取团队奖励");
            }
            JsonObject data = new JsonObject();
            data.addProperty("totleProfit", profit);
            return data;
        });

        // {phone (a phone or member number)} -> [{phone, realName, grade, num}]: the members that member referred;
        // the member must be the caller or in the caller's team. grade is the best live hive, num the member's team.
        s.route("/api/myTeam", call -> {
            User user = call.user();
            Store store = call.server.store;
            String key = call.str("phone").trim();
            User root = store.byPhone(key) != null ? store.byPhone(key) : store.byAccount(key);
            if (root == null) {
                throw new Refusal("member-not-exist", "该账号不存在");
            }
            if (!inTeam(store, user, root)) {
                throw new Refusal("not-team", "不是您的团队成员");
            }
            JsonArray data = new JsonArray();
            for (User member : directs(store, root)) {
                int grade = 0;
                for (Hive hive : home(homes, member).hives) {
                    grade = Math.max(grade, hive.grade);
                }
                JsonObject o = new JsonObject();
                o.addProperty("phone", member.phone);
                o.addProperty("realName", member.realName);
                o.addProperty("grade", grade);
                o.addProperty("num", teamSize(store, member));
                data.add(o);
            }
            return data;
        });

        // -> [{id, grade, profit, price, days}]
        s.route("/api/gradeList", call -> {
            call.user();
            JsonArray data = new JsonArray();
            for (Object[] g : GRADES) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (Long) g[0]);
                o.addProperty("grade", (Integer) g[1]);
                o.addProperty("profit", new BigDecimal((String) g[2]));
                o.addProperty("price", (Integer) g[3]);
                o.addProperty("days", (Integer) g[4]);
                data.add(o);
            }
            return data;
        });

        // {honeyId} -> {flag:true}: a hive of that grade, paid from the salable assets
        s.route("/api/honeyPurchase", call -> {
            User user = call.user();
            long id = call.longValue("honeyId", 0);
            Object[] grade = null;
            for (Object[] g : GRADES) {
                if ((Long) g[0] == id) {
                    grade = g;
                }
            }
            if (grade == null) {
                throw new Refusal("honeycomb-not-exist", "该蜂窝不存在");
            }
            BigDecimal price = BigDecimal.valueOf((Integer) grade[3]);
            if (user.salable.compareTo(price) < 0) {
                throw new Refusal("assets-not-enough", "可售资产不足");
            }
            credit(user, User.SALABLE, 6, price.negate(), "购买" + grade[1] + "级蜂窝");
            home(homes, user).hives.add(new Hive((Integer) grade[1], new BigDecimal((String) grade[2]), (Integer) grade[4]));
            return AccountRoutes.flag(true);
        });

        // {pageNumber} -> [{id, goodsName, goodsDescript, goodsPrice, goodsImg}], ten a page
        s.route("/api/goodsList", call -> {
            call.user();
            JsonArray data = new JsonArray();
            int from = (Math.max(call.integer("pageNumber", 1), 1) - 1) * PAGE_SIZE;
            for (int i = from; i < GOODS.length && i < from + PAGE_SIZE; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i + 1);
                o.addProperty("goodsName", GOODS[i][0]);
                o.addProperty("goodsDescript", GOODS[i][1]);
                o.addProperty("goodsPrice", Integer.parseInt(GOODS[i][2]));
                o.addProperty("goodsImg", "");
                data.add(o);
            }
            return data;
        });

        // {goodsId} -> {flag:true}: an order, paid from the salable assets
        s.route("/api/goodsPurchase", call -> {
            User user = call.user();
            int goods = call.integer("goodsId", 0) - 1;
            if (goods < 0 || goods >= GOODS.length) {
                throw new Refusal("goods-not-exist", "该商品不存在");
            }
            BigDecimal price = new BigDecimal(GOODS[goods][2]);
            if (user.salable.compareTo(price) < 0) {
                throw new Refusal("assets-not-enough", "可售资产不足");
            }
            credit(user, User.SALABLE, 7, price.negate(), GOODS[goods][0]);
            orders.add(new Order(orders.size() + 1, user, goods, System.currentTimeMillis()));
            return AccountRoutes.flag(true);
        });

        // {pageNumber} -> [{id, goodsName, goodsImg, goodsPrice, createDate, orderStatus (0 to send, 1 sent), phone}],
        // newest first, ten a page
        s.route("/api/myGooodsRecord", call -> {
            User user = call.user();
            List<Order> mine = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (orders.get(i).user == user) {
                    mine.add(orders.get(i));
                }
            }
            JsonArray data = new JsonArray();
            int from = (Math.max(call.integer("pageNumber", 1), 1) - 1) * PAGE_SIZE;
            for (int i = from; i < mine.size() && i < from + PAGE_SIZE; i++) {
                Order order = mine.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", order.id);
                o.addProperty("goodsName", GOODS[order.goods][0]);
                o.addProperty("goodsImg", "");
                o.addProperty("goodsPrice", Integer.parseInt(GOODS[order.goods][2]));
                o.addProperty("createDate", order.createDate);
                o.addProperty("orderStatus", day(order.createDate).isBefore(today()) ? 1 : 0);
                o.addProperty("phone", user.phone);
                data.add(o);
            }
            return data;
        });
    }

    private static Home home(Map<User, Home> homes, User user) {
        return homes.computeIfAbsent(user, u -> new Home());
    }

    /** Moves the balance of the kind by the signed amount and records it. */
    private static void credit(User user, String kind, int source, BigDecimal amount, String remark) {
        if (User.ADDED.equals(kind)) {
            user.added = user.added.add(amount);
        } else {
            user.salable = user.salable.add(amount);
        }
        user.addRecord(kind, source, amount, remark);
    }

    /**
     * The salable assets less what was earned (5, the pool's release) or bought (9) into them today: that counts
     * from the next day. Never below 0.
     */
    static BigDecimal salableQuota(User user) {
        BigDecimal today = BigDecimal.ZERO;
        for (User.Record record : user.records) {
            if (User.SALABLE.equals(record.kind) && (record.source == 5 || record.source == 9)
                    && day(record.time).equals(today())) {
                today = today.add(record.amount);
            }
        }
        return user.salable.subtract(today).max(BigDecimal.ZERO);
    }

    /** The members whose referee is this member's phone. */
    static List<User> directs(Store store, User user) {
        List<User> list = new ArrayList<>();
        if (!user.phone.isEmpty()) {
            for (User member : store.users()) {
                if (member != user && member.referee.equals(user.phone)) {
                    list.add(member);
                }
            }
        }
        return list;
    }

    /** Every member under this one, through the referees (each counted once). */
    static int teamSize(Store store, User user) {
        Set<User> team = new HashSet<>();
        List<User> next = directs(store, user);
        while (!next.isEmpty()) {
            User member = next.remove(next.size() - 1);
            if (member != user && team.add(member)) {
                next.addAll(directs(store, member));
            }
        }
        return team.size();
    }

    /** True when member is the user or under the user. */
    private static boolean inTeam(Store store, User user, User member) {
        for (int hops = 0; member != null && hops <= store.users().size(); hops++) {
            if (member == user) {
                return true;
            }
            member = store.byPhone(member.referee);
        }
        return false;
    }

    private static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
