package com.priroren.bee.newui.mine.body;

/**
 * Request body saving the real-name record: name, ID number and the URL of the uploaded ID photo.
 */
public class RealNameDetailBody {

    private String realName;
    private String idCard;
    private String idCardPath;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdCardPath(String idCardPath) {
        this.idCardPath = idCardPath;
    }
}
