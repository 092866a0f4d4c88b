package com.priroren.bee.newui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

/**
 * Reply of the unified login: the signed-in user's account, token, sign id, phone, referrer phone
 * and VIP type.
 */
public class UserInfoBean extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String account;
        private String token;
        private String sign;
        private String phoneNumber;
        private String referPhone;
        /**
         * 0 for an ordinary user, above 0 for a VIP.
         */
        private int commonVipType;

        public String getAccount() {
            return account;
        }

        public String getToken() {
            return token;
        }

        public String getSign() {
            return sign;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getReferPhone() {
            return referPhone;
        }

        public int getCommonVipType() {
            return commonVipType;
        }
    }
}
