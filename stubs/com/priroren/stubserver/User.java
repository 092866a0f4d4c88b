// Stand-in for the app's backend (shop.example:7050): one member account kept by the stand-in server.
package com.priroren.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One member account. Routes change the fields while the server holds the store's lock (one
 * route runs at a time), so they need no locking of their own. Text fields are never null.
 */
public final class User {
    /** Kinds of asset record: the salable assets and the added (accumulated) assets. */
    public static final String SALABLE = "salable";
    public static final String ADDED = "add";

    public final long id;
    /** Login id; "" for a guest account (third-party login with no phone bound yet). */
    public String phone = "";
    public String password = "";
    /** Six digits. */
    public String payPassword = "";
    /** The generated member number shown as the account. */
    public String account = "";
    /** The phone of the member who referred this one; "" when none. */
    public String referee = "";
    /** "" while not logged in. */
    public String token = "";
    /** 0: may log in; anything else: disabled. */
    public int enable = 0;
    /** Trading: 0 allowed, 2 real-name needed (a new account), anything else disabled. */
    public int isPay = 2;
    public String nickname = "";
    /** "0" male, "1" female, "" not set. */
    public String sex = "";
    public String headImg = "";
    public String wxId = "";
    public String qqId = "";
    /** A phone whose code this (guest) account has passed and may now bind with its password; "" when none. */
    public String bindingPhone = "";
    /** True once the code of the account's own phone has been passed for a change of phone. */
    public boolean phoneChecked;
    public String realName = "";
    public String idCard = "";
    /** 0 none, 1 common VIP, 2 super VIP. */
    public int commonVipType = 0;

    public BigDecimal salable = BigDecimal.ZERO;
    public BigDecimal added = BigDecimal.ZERO;
    /** Asset records, oldest first. */
    public final List<Record> records = new ArrayList<>();

    User(long id) {
        this.id = id;
    }

    /**
     * Records one asset movement (it does not move the balance: the caller does). kind is
     * {@link #SALABLE} or {@link #ADDED}; source is the category the app labels (1 签到, 2 蜂窝每日领取,
     * 3 团队奖励, 4 蜂池投产, 5 蜂池每日释放, 6 购买蜂窝, 7 商城购物, 8 冻结可售额度, 9 交易买入,
     * 10 交易卖出); amount is signed (negative = out).
     */
    public Record addRecord(String kind, int source, BigDecimal amount, String remark) {
        Record record = new Record(records.size() + 1, kind, source, amount, System.currentTimeMillis(), remark);
        records.add(record);
        return record;
    }

    /** One asset movement. */
    public static final class Record {
        public final long id;
        public final String kind;
        public final int source;
        public final BigDecimal amount;
        /** Milliseconds since the epoch. */
        public final long time;
        public final String remark;

        Record(long id, String kind, int source, BigDecimal amount, long time, String remark) {
            this.id = id;
            this.kind = kind;
            this.source = source;
            this.amount = amount;
            this.time = time;
            this.remark = remark == null ? "" : remark;
        }

        /** 0 for money in, 1 for money out, as the app's sourceType reads it. */
        public int sourceType() {
            return amount.signum() < 0 ? 1 : 0;
        }
    }
}
