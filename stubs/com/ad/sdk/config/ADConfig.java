package com.ad.sdk.config;

/** Stand-in for the ad SDK's configuration: keeps the AdWords install conversion and whether AppsFlyer is on. */
public class ADConfig {

    private boolean adWordsEnabled;
    private String adWordsAppId;
    private String adWordsLabel;
    private String adWordsValue;
    private boolean appsFlyerEnabled;

    public void setAdWords(boolean enabled, String appId, String label, String value) {
        this.adWordsEnabled = enabled;
        this.adWordsAppId = appId;
        this.adWordsLabel = label;
        this.adWordsValue = value;
    }

    public void setAppsFlyer(boolean enabled, String devKey, String senderId) {
        this.appsFlyerEnabled = enabled;
    }

    public boolean isAdWordsEnabled() {
        return adWordsEnabled;
    }

    public String getAdWordsAppId() {
        return adWordsAppId;
    }

    public String getAdWordsLabel() {
        return adWordsLabel;
    }

    public String getAdWordsValue() {
        return adWordsValue;
    }

    public boolean isAppsFlyerEnabled() {
        return appsFlyerEnabled;
    }
}
