package com.priroren.bee.newui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

/**
 * Reply of the bank-card and real-name save actions: data : {"flag":true}.
 */
public class BingCard extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * flag : true
         */
        private boolean flag;

        public boolean getFlag() {
            return flag;
        }
    }
}
