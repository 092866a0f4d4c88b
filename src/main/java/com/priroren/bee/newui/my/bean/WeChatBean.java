package com.priroren.bee.newui.my.bean;

/**
 * The part of the WeChat authorisation result map that binding needs: the account's openid.
 */
public class WeChatBean {

    private String openid;

    public String getOpenid() {
        return openid;
    }
}
