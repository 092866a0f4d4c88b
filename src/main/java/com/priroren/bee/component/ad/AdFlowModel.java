/*
 * Pairs one ad banner with a flag recording whether its impression was already shown; the flag
 * starts false.
 */
package com.priroren.bee.component.ad;

public class AdFlowModel {

    private RspAdBanner banner;
    private boolean isShowedImpression;

    public RspAdBanner getAdBean(){
        return banner;
    }

    public void setAdBean(RspAdBanner banner){
        this.banner = banner;
    }

    public boolean hasShowedImpression(){
        return isShowedImpression;
    }
    public void setIsShowedImpression(boolean showedImpression){
        this.isShowedImpression=showedImpression;
    }
}
