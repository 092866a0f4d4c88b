/*
 * Response carrying one DataBean of string fields: real name, phone, bank number, opening bank and
 * its address, and two image strings.
 */
package com.priroren.bee.newui.business.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class MyOrderDetailBean extends ApiResult {

    public DataBean data;

    public static class DataBean {

        public String alipayImg;
        public String bankNum;
        public String openBank;
        public String openBankAdd;
        public String payImg;
        public String phone;
        public String realName;
    }
}
