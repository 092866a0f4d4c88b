/*
 * Plain holder for one grid item: an image string plus two display strings for accumulated
 * earnings and remaining term. The values are kept as text, so callers format numbers before
 * setting them.
 */
package com.priroren.bee.newui.home.bean;

public class HomeMyFwGridItem {
    private String image;
    private String shouYi;//累计收益
    private String shenYu;//剩余期限

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShouYi() {
        return shouYi;
    }

    public void setShouYi(String shouYi) {
        this.shouYi = shouYi;
    }

    public String getShenYu() {
        return shenYu;
    }

    public void setShenYu(String shenYu) {
        this.shenYu = shenYu;
    }
}
