package com.priroren.bee.newui.business.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

/**
 * Reply of businessParameter: the current unit price and the quantities a user may order.
 */
public class BusinessParameterBean extends ApiResult {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public double price;
        /**
         * Allowed quantities, each an integer in text form, e.g. ["10","50","100"].
         */
        public List<String> parameter;

        public double getPrice() {
            return price;
        }

        public List<String> getParameter() {
            return parameter;
        }
    }
}
