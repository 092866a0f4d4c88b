/*
 * Response body for three pool parameters, each kept as a String in DataBean, as the sample's
 * quoted values such as "0.94" show. Callers must parse them before any arithmetic. The public
 * fields and the getters and setters reach the same values, so both access paths share one state.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

//查询蜂巢系数
public class HoneyPoolParameterBean extends ApiResult {

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * data : {"profitProbability":"0.94","assetBaseNum":"0.001","multiple":"1.2"}
     * code : 00000
     * msg : 成功
     */

    public DataBean data;

    public static class DataBean {
        /**
         * profitProbability : 0.94
         * assetBaseNum : 0.001
         * multiple : 1.2
         */

        public String profitProbability;
        public String assetBaseNum;

        public String getProfitProbability() {
            return profitProbability;
        }

        public void setProfitProbability(String profitProbability) {
            this.profitProbability = profitProbability;
        }

        public String getAssetBaseNum() {
            return assetBaseNum;
        }

        public void setAssetBaseNum(String assetBaseNum) {
            this.assetBaseNum = assetBaseNum;
        }

        public String getMultiple() {
            return multiple;
        }

        public void setMultiple(String multiple) {
            this.multiple = multiple;
        }

        /**
         * Declared after its accessors; field position does not affect access in Java.
         */
        public String multiple;
    }
}
