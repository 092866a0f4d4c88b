package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

/**
 * Upload-token reply: the object key the image is stored under and the token that allows the
 * upload.
 */
public class NewImageToken1 extends ApiResult {

    /**
     * data : {"fileName":"20190101abc.jpg","token":"…"}
     */

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String fileName;
        public String token;

        public String getFileName() {
            return fileName;
        }

        public String getToken() {
            return token;
        }
    }
}
