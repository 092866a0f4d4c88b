/*
 * Response body listing team members: data is a list of DataBean entries, each with a phone and
 * realName string and the nullable Integers num and grade.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

public class MyTeamBean extends ApiResult {

    /**
     * data : [{"phone":"13500000000","num":0,"realName":"小明","grade":0}]
     * code : 00000
     * msg : 成功
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * phone : 13500000000
         * num : 0
         * realName : 小明
         * grade : 0
         */

        public String phone;
        public Integer num;
        public String realName;
        public Integer grade;
    }
}
