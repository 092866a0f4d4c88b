package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

/**
 * Reply to an image file upload: the address where the uploaded image can be read.
 */
public class NewImageToken extends ApiResult {

    /**
     * data : {"url":"http://img.example/abc.jpg"}
     */

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
