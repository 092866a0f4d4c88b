/*
 * Response body for team counts: data holds teamNumber and directNumber as boxed Integers that may
 * be null.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class HomeTeamBean extends ApiResult {

    /**
     * data : {"teamNumber":1,"directNumber":1}
     * code : 00000
     * msg : 成功
     */

    public DataBean data;

    public static class DataBean {
        /**
         * teamNumber : 1
         * directNumber : 1
         */

        public Integer teamNumber;
        public Integer directNumber;
    }
}
