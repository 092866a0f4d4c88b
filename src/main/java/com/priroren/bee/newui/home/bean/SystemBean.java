/*
 * Gson response shape for system messages: data is a list whose entries carry only the message
 * text.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

/**
 * System message list response.
 */
public class SystemBean extends ApiResult {

    /**
     * data : [{"content":"系统消息"}]
     */

    public List<ListBeansBean> data;

    /**
     * Null when the reply has no data key, not an empty list.
     */
    public List<ListBeansBean> getData() {
        return data;
    }

    public static class ListBeansBean {
        public String content;

        public String getContent() {
            return content;
        }
    }
}
