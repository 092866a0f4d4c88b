package com.priroren.bee.newui.mine.bean;

/**
 * Request body of the pay-password actions. Each action fills only its own fields (change: old and
 * new password; set: payPwd; forget: password and vfcode); unset fields are left out by Gson.
 */
public class SettingPayPwd {

    private String oldPassword;
    private String newPassword;
    private String password;
    private String vfcode;
    private String payPwd;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVfcode(String vfcode) {
        this.vfcode = vfcode;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }
}
