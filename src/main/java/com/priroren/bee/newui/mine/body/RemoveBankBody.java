/*
 * Request body carrying one private userBankInfoId string, read and written through accessors.
 */
package com.priroren.bee.newui.mine.body;

public class RemoveBankBody {

    private String userBankInfoId;

    public String getUserBankInfoId() {
        return userBankInfoId;
    }

    public void setUserBankInfoId(String userBankInfoId) {
        this.userBankInfoId = userBankInfoId;
    }

}
