/*
 * Carries the phone number, verification code and new password for a password reset. The fields
 * are public and also have getter and setter pairs, so callers may use either.
 */
package com.priroren.bee.newui.body;

public class ForgetPwdParams {
    public String phoneNumber;
    public String verifycode;
    public String newPassword;//新密码

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVerifycode() {
        return verifycode;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
