/*
 * Response model for a list of asset records, each holding an id, a source, a source type, a
 * creation time and an amount.
 */
package com.priroren.bee.newui.my.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

public class AddAssetsRecordBean extends ApiResult {

    public List<DataBean> data;

    public static class DataBean {
        public Long id;
        public Integer source;
        public Long createDate;
        public Double num;
        public Integer sourceType;
    }
}
