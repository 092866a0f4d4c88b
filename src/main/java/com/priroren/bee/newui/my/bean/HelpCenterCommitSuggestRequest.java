package com.priroren.bee.newui.my.bean;

/**
 * Request body of commitSuggestAndImageInfo: the suggestion text, up to three uploaded image URLs
 * and an optional contact phone; fields left unset are null and Gson leaves them out.
 */
public class HelpCenterCommitSuggestRequest {

    private String content;
    private String img1;
    private String img2;
    private String img3;
    private String phoneNum;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
