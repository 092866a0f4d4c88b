/*
 * Gson response shape for the hive list: data holds one entry per hive.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

/**
 * The user's hives: grade (1 to 6), daily profit and the days left.
 */
public class MineHoneyBean extends ApiResult {

    /**
     * data : [{"grade":1,"profit":1.5,"days":30}]
     */

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Boxed types, so a key missing from the reply leaves null instead of zero, and unboxing such
     * a value throws.
     */
    public static class DataBean {
        public Integer grade;
        public Double profit;
        public Integer days;

        public Integer getGrade() {
            return grade;
        }

        public Double getProfit() {
            return profit;
        }

        public Integer getDays() {
            return days;
        }
    }
}
