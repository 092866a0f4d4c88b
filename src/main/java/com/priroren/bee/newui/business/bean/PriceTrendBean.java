/*
 * Price-trend reply: a list of timestamped prices that BusinessFragment reverses into the chart's
 * axis arrays.
 */
package com.priroren.bee.newui.business.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

public class PriceTrendBean extends ApiResult {

    public List<DataBean> data;

    public static class DataBean {

        public Long createDate;
        public Double price;
    }
}
