package com.priroren.bee.newui.my.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

/**
 * One page of the user's own suggestions; each entry holds the text, up to three image URLs, the
 * creation time in milliseconds and the replies, oldest first.
 */
public class HelpCenterMineSuggestResponse extends ApiResult {

    /**
     * data : [{"content":"..","img1":"http://..","img2":null,"img3":null,"createDate":1530000000000,"reply":[{"name":"客服","date":1530000000000,"content":".."}]}]
     */

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String content;
        private String img1;
        private String img2;
        private String img3;
        /**
         * Boxed, so a missing date stays null (shown by callers as the text "null").
         */
        private Long createDate;
        private List<ReplyBean> reply;

        public String getContent() {
            return content;
        }

        public String getImg1() {
            return img1;
        }

        public String getImg2() {
            return img2;
        }

        public String getImg3() {
            return img3;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        public static class ReplyBean {

            private String name;
            private Long date;
            private String content;

            public String getName() {
                return name;
            }

            public Long getDate() {
                return date;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
