package com.priroren.bee.newui.shop.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

/**
 * Hive grades for sale: grade, daily profit, price in honey, term in days, and the id a purchase
 * sends.
 */
public class GradeListBean extends ApiResult {

    /**
     * data : [{"id":1,"grade":1,"profit":1.5,"price":100,"days":30}]
     */

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public Long id;
        public int grade;
        public Double profit;
        public Integer price;
        public Integer days;

        public Long getId() {
            return id;
        }

        public int getGrade() {
            return grade;
        }

        public Double getProfit() {
            return profit;
        }

        public Integer getPrice() {
            return price;
        }

        public Integer getDays() {
            return days;
        }
    }
}
