/*
 * API response whose data holds one isNext boolean, read through public fields.
 */
package com.priroren.bee.newui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class IsNext extends ApiResult {

    /**
     * data : {"isNext":false}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * isNext : false
         */

        public boolean isNext;

    }
}
