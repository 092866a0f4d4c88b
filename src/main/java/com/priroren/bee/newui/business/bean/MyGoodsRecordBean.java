/*
 * Response wrapping a list of goods records, each with a timestamp, goods name, image, price, id,
 * order status code and phone; every field is boxed, so any may be null.
 */
package com.priroren.bee.newui.business.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

public class MyGoodsRecordBean extends ApiResult {

    public List<DataBean> data;

    public static class DataBean {

        public Long createDate;
        public String goodsImg;
        public String goodsName;
        public Double goodsPrice;
        public Long id;
        public Integer orderStatus;
        public String phone;
    }
}
