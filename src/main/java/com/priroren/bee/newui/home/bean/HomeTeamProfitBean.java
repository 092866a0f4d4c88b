/*
 * Response body whose data holds a single nullable Double, totleProfit.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class HomeTeamProfitBean extends ApiResult {

    /**
     * data : {"totleProfit":0}
     * code : 00000
     * msg : 成功
     */

    public DataBean data;

    public static class DataBean {
        /**
         * totleProfit : 0
         */

        public Double totleProfit;
    }
}
