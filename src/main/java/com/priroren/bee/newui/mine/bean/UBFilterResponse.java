package com.priroren.bee.newui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

/**
 * Filter choices of an asset record list: data : {"type":[{"value":..,"describe":..}],
 * "ubSource":[{"remark":..,"tag":..}]}. A type's describe and a source's tag are what the list
 * request sends back.
 */
public class UBFilterResponse extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TypeBean> type;
        private List<UbSourceBean> ubSource;

        public List<TypeBean> getType() {
            return type;
        }

        public List<UbSourceBean> getUbSource() {
            return ubSource;
        }

        public static class TypeBean {
            /**
             * value : shown text; describe : the type sent with the record request
             */
            private String value;
            private String describe;

            public String getValue() {
                return value;
            }

            public String getDescribe() {
                return describe;
            }
        }

        public static class UbSourceBean {
            /**
             * remark : shown text; tag : the source sent with the record request
             */
            private String remark;
            private String tag;

            public String getRemark() {
                return remark;
            }

            public String getTag() {
                return tag;
            }
        }
    }
}
