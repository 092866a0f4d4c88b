package com.priroren.bee.newui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

/**
 * Yes/no reply of an action: data : {"flag":true}. Callers read it both through the public field
 * and through getData().
 */
public class FlagBean extends ApiResult {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * flag : true
         */
        private boolean flag;

        public boolean isFlag() {
            return flag;
        }
    }
}
