/*
 * Gson response shape for the profile: one DataBean under data, with the VIP end dates nested in
 * common_vip_record as one VipBean for each VIP kind.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

/**
 * Profile data for the old "me" page: the user's details, balances and VIP records. VIP end
 * dates are seconds since the epoch, as strings.
 */
public class MyDataBean extends ApiResult {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every field arrives as a String, numeric-looking ones included, so any sum or comparison
     * must parse first and handle null for a missing key.
     */
    public static class DataBean {
        public String headImg;
        public String nickName;
        public String sex;
        public String points;
        public String signNum;
        public String realName;
        public String idCard;
        public String idCardPath;
        public String tmoney;
        public String totalEarnings;
        public String account;
        public String common_vip_ageing;
        /**
         * "1" common VIP, "2" super VIP, anything else none.
         */
        public String common_vip_type;
        /**
         * Either entry inside may be null when the reply leaves it out.
         */
        public CommonVipRecordBean common_vip_record;

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getPoints() {
            return points;
        }

        public String getSignNum() {
            return signNum;
        }

        public String getRealName() {
            return realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getIdCardPath() {
            return idCardPath;
        }

        public String getTmoney() {
            return tmoney;
        }

        public String getTotalEarnings() {
            return totalEarnings;
        }

        public String getAccount() {
            return account;
        }

        public String getCommon_vip_ageing() {
            return common_vip_ageing;
        }

        public String getCommon_vip_type() {
            return common_vip_type;
        }

        public CommonVipRecordBean getCommon_vip_record() {
            return common_vip_record;
        }
    }

    public static class CommonVipRecordBean {
        public VipBean vip;
        public VipBean super_vip;

        public VipBean getVip() {
            return vip;
        }

        public VipBean getSuper_vip() {
            return super_vip;
        }
    }

    /**
     * Shared by vip and super_vip. To turn end_date into a java.util.Date, parse it to a long and
     * multiply by 1000, since Date counts milliseconds; "90" seconds becomes 90000 ms.
     */
    public static class VipBean {
        public String end_date;

        public String getEnd_date() {
            return end_date;
        }
    }
}
