/*
 * Response model carrying a single address detail: the consignee's name, phone and address, all as
 * strings.
 */
package com.priroren.bee.newui.my.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class AddressDetailBean extends ApiResult {

   public DataBean data;

    public static class DataBean {
        public  String consignee;
        public String consigneePhone;
        public String consigneeAddress;
    }
}
