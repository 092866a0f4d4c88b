/*
 * Response model carrying a single real-name detail: name, ID card, bank account, opening bank and
 * its address, and an image string.
 */
package com.priroren.bee.newui.my.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class RealNameDetailBean extends ApiResult {

   public DataBean data;

    public static class DataBean {
        public String realName;
        public String idCard;
        public String bankNum;
        public String openBank;
        public String openBankAdd;
        public String alipayImg;
    }
}
