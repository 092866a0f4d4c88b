/*
 * Gson response shape for certificate types. Gson fills the private fields by reflection, so only
 * getters are exposed, and data is null if the reply leaves it out.
 */
package com.priroren.bee.newui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

/**
 * Certificate types the real-name form offers: data : [{"value":"身份证"}].
 */
public class MineVerifiedCardTypeBean extends ApiResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * value : 身份证
         */
        private String value;

        public String getValue() {
            return value;
        }
    }
}
