package com.lorvetor.sdk.plugin.advert.bean;

/**
 * One ad slot of the ad info list: its index, name and the channel's ad id.
 */
public class AdInfo {
    private String adIndex;
    private String adName;
    private String adInfo;

    public String getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(String adIndex) {
        this.adIndex = adIndex;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(String adInfo) {
        this.adInfo = adInfo;
    }
}
