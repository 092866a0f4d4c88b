package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.io.Serializable;
import java.util.List;

/**
 * Notice list response; each entry is passed whole to the detail screen, so it is Serializable.
 */
public class NoticeBean extends ApiResult {

    /**
     * data : [{"title":"公告","content":"内容","createDate":1546300800000}]
     */

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public String title;
        public String content;
        /**
         * Milliseconds since the epoch.
         */
        public Long createDate;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public Long getCreateDate() {
            return createDate;
        }
    }
}
