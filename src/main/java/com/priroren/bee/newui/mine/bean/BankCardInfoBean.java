/*
 * Describes one bank card for display: card and bank names, a background color string, a logo key,
 * the card number text, a numeric userBankInfoId and a default flag. BankCardV2Bean.DataBean turns
 * the flag on when it stores a card as the default.
 */
package com.priroren.bee.newui.mine.bean;

import java.io.Serializable;

public class BankCardInfoBean implements Serializable {

    /**
     * bankName : 中国人民银行
     * backgroudColor : 110-0-13
     * logo : pbc
     * cardNumber : 0000
     */
    private String cardName;

    private String bankName;

    /**
     * Kept as a dash-separated text value, as in the sample above, not as a parsed color.
     */
    private String backgroudColor;

    private String logo;

    private String cardNumber;

    /**
     * A numeric record id. The request bodies in this package hold a field of the same name as a
     * String, so callers convert it when building them.
     */
    private long userBankInfoId;

    public boolean isIs_defaul() {
        return is_defaul;
    }

    public void setIs_defaul(boolean is_defaul) {
        this.is_defaul = is_defaul;
    }

    /**
     * Starts false. DataBean.setDefaultBankInfo sets it to true through setIs_defaul.
     */
    private boolean is_defaul = false;


    public long getUserBankInfoId() {
        return userBankInfoId;
    }

    public void setUserBankInfoId(long userBankInfoId) {
        this.userBankInfoId = userBankInfoId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBackgroudColor() {
        return backgroudColor;
    }

    public void setBackgroudColor(String backgroudColor) {
        this.backgroudColor = backgroudColor;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
