/*
 * Response body for the user's asset figures. DataBean carries salableQuota, salableAssets and
 * addAssets as Doubles and honeycombNum as an Integer, each exposed both as a public field and
 * through a getter and setter. The sample comment lists three of the keys but not salableQuota.
 * All four are boxed, so unboxing a missing value into a primitive throws NullPointerException.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class MineAssetsBean extends ApiResult {

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * data : {"addAssets":0,"salableAssets":10,"honeycombNum":0}
     * code : 00000
     * msg : 成功
     */

    public DataBean data;

    public static class DataBean {

        public Double getSalableQuota() {
            return salableQuota;
        }

        public void setSalableQuota(Double salableQuota) {
            this.salableQuota = salableQuota;
        }

        /**
         * addAssets : 0
         * salableAssets : 10
         * honeycombNum : 0
         */

        public Double salableQuota;
        public Integer honeycombNum;
        public Double salableAssets;

        public Integer getHoneycombNum() {
            return honeycombNum;
        }

        public void setHoneycombNum(Integer honeycombNum) {
            this.honeycombNum = honeycombNum;
        }

        public Double getSalableAssets() {
            return salableAssets;
        }

        public void setSalableAssets(Double salableAssets) {
            this.salableAssets = salableAssets;
        }

        /**
         * A whole-number value such as the sample's addAssets 0 reads as 0.0 here.
         */
        public Double addAssets;

        public Double getAddAssets() {
            return addAssets;
        }

        public void setAddAssets(Double addAssets) {
            this.addAssets = addAssets;
        }
    }
}
