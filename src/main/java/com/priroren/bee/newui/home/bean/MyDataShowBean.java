/*
 * Response body for the profile data screen: DataBean holds nine String fields covering account,
 * nickname, avatar, ID, contact ids, phone numbers and refree.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

//我的数据展示
public class MyDataShowBean extends ApiResult {

    public DataBean data;

    public static class DataBean {

        public String qqId;
        public String headImg;
        public String nickName;
        public String account;
        public String idCard;
        public String wechatId;
        public String customerPhone;
        public String refree;
        public String phone;
    }
}
