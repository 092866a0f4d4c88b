/*
 * Reply of ApiService.isPayByTime; data.isPay is a primitive boolean that BuyListFragment reads as
 * the market-open check.
 */
package com.priroren.bee.newui.business.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class IsPayByTime extends ApiResult {

    public DataBean data;

    public static class DataBean {

        public boolean isPay;
    }
}
