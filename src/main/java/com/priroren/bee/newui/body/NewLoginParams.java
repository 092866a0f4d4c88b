package com.priroren.bee.newui.body;

import com.priroren.bee.utils.RuleCheckUtil;
import com.priroren.bee.utils.TimeUtil;

/**
 * Request body for the SMS-code and phone calls; each call fills only the fields it needs. The
 * nonce and timestamp are fixed when the object is made and go into the request signature.
 */
public class NewLoginParams {
    private String phoneNumber;
    private String verifycode;
    private Integer osplatform;
    private String signature;
    private String onlySign;
    public String nonce = RuleCheckUtil.getRandomNum();
    public String timestamp = TimeUtil.getFormatTimeString(System.currentTimeMillis(), "yyyyMMddHHmmss");

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public void setOsplatform(int osplatform) {
        this.osplatform = osplatform;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setOnlySign(String onlySign) {
        this.onlySign = onlySign;
    }
}
