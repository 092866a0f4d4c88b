package com.priroren.bee.newui.body;

/**
 * Registration request body: phone, SMS code, login and pay passwords, and the referee's account
 * (empty when none was given).
 */
public class SignParams {
    private String phoneNumber;
    private String verifycode;
    private String password;
    private String payPassword;
    private String account;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
