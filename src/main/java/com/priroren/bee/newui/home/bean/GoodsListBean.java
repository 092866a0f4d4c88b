/*
 * Response body for the goods list, extending ApiResult with a list of DataBean entries. Each
 * entry holds the name, description, Integer price, image URL and Long id that ShoppingAdapter
 * binds and sends when buying.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.util.List;

public class GoodsListBean extends ApiResult {

    public List<DataBean> data;

    public static class DataBean {
        /**
         * goodsName : 服务站
         * goodsDescript : NI
         * goodsPrice : 3000
         * goodsImg : http://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=921566819,1557444864&fm=173&app=25&f=JPEG?w=640&h=427&s=59958D138CE2C7095FA4CC260300300A
         * id : 1
         */

        public String goodsName;
        public String goodsDescript;
        /**
         * Boxed, so it may be null when the response omits it.
         */
        public Integer goodsPrice;
        public String goodsImg;
        public Long id;

    }
}
