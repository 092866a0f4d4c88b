/*
 * Serializable bean of public fields: a top-level code, message and sub-code pair, plus a nested
 * DataBean with the update flags, content and download address.
 */
package com.dorratro.update.bean;

import java.io.Serializable;

public class Update implements Serializable {
    public String code;
    public String message;
    public String sub_code;
    public String sub_message;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String id;
        public boolean update;
        public String content;
        public boolean isUpdate;
        public String downloadAddress;
    }
}
