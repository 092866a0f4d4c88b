/*
 * Both fields start null and can only be filled through the two setters, since the class has no
 * getters.
 */
package com.priroren.bee.ui.mine.bean;

/**
 * 账号密码登录的请求体
 */
public class LoginParams {
    private String phoneNumber;
    private String password;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
