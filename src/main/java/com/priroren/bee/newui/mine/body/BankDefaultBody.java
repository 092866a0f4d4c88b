/*
 * Request body carrying one userBankInfoId string in a package-private field.
 */
package com.priroren.bee.newui.mine.body;

public class BankDefaultBody {

    String userBankInfoId;

    public String getUserBankInfoId() {
        return userBankInfoId;
    }

    public void setUserBankInfoId(String userBankInfoId) {
        this.userBankInfoId = userBankInfoId;
    }
}
