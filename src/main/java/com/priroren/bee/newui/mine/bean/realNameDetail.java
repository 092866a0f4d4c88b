package com.priroren.bee.newui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

/**
 * Reply of the real-name detail query: whether the user is verified, and the stored name, ID
 * number, ID photo URL and certificate type.
 */
public class realNameDetail extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isAuth;
        private String realName;
        private String idCard;
        private String idCardPath;
        private String certificateType;

        public boolean isAuth() {
            return isAuth;
        }

        public String getRealName() {
            return realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getIdCardPath() {
            return idCardPath;
        }

        public String getCertificateType() {
            return certificateType;
        }
    }
}
