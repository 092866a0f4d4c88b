/*
 * Response holding the order list that MyBuyListFragment pages through; each DataBean is
 * Serializable, so a row can be put in an Intent extra or a Bundle.
 */
package com.priroren.bee.newui.business.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.io.Serializable;
import java.util.List;

public class MyOrderListBean extends ApiResult {
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public Long createDate;
        public Long id;
        public Integer num;
        public Double price;
        public Integer status;
        public Double totalPrice;
        public Long updateDate;
        public boolean isTimer;
        public Long tempDate;
    }
}
