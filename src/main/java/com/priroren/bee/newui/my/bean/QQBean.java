package com.priroren.bee.newui.my.bean;

/**
 * The part of the QQ authorisation result map that binding needs: the account's openid.
 */
public class QQBean {

    private String openid;

    public String getOpenid() {
        return openid;
    }
}
