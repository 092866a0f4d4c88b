package com.priroren.bee.newui.body;

import com.priroren.bee.application.http.bean.ApiResult;

/**
 * Login response shared by password, WeChat and QQ sign-in; enable 0 means the account may log in.
 */
public class LoginBean extends ApiResult {

    /**
     * data : {"enable":0,"isPay":0,"account":"13500000000","token":"…","referee":"","headImg":"","phoneNumber":"13500000000"}
     */

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 0 = usable account, anything else = missing or disabled.
         */
        public int enable;
        /**
         * 0 = a pay password is set.
         */
        public int isPay;
        public String account;
        public String token;
        public String referee;
        public String headImg;
        public String phoneNumber;

        public String getAccount() {
            return account;
        }

        public String getToken() {
            return token;
        }

        public String getReferee() {
            return referee;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
