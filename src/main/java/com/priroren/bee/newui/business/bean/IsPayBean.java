/*
 * Reply of ApiService.isPay, with a nullable Integer status code in data.isPay that callers branch
 * on.
 */
package com.priroren.bee.newui.business.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class IsPayBean extends ApiResult {

    public DataBean data;

    public static class DataBean {

        public Integer isPay;
    }
}
