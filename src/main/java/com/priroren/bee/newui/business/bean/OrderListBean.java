package com.priroren.bee.newui.business.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

/**
 * Reply of orderList: the public pending orders shown in the buy tab.
 */
public class OrderListBean extends ApiResult {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as text: the list row puts it straight into a TextView.
         */
        public String num;
        public Double price;
        public Double totalPrice;

        public String getNum() {
            return num;
        }

        public Double getPrice() {
            return price;
        }

        public Double getTotalPrice() {
            return totalPrice;
        }
    }
}
