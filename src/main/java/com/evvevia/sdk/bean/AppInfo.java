/*
 * Groups an app's id, key and pay secret with the InitBean that holds the settings for that app;
 * every field starts null until set, and getInitParams returns the stored InitBean object itself.
 */
package com.evvevia.sdk.bean;

/**
 * Description : 程序信息类
 */

public class AppInfo {

    private String appId;
    private String appKey;
    private String paysecret;

    private InitBean initParams;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public InitBean getInitParams() {
        return initParams;
    }

    public String getPaysecret() {
        return paysecret;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setInitParams(InitBean initParams) {
        this.initParams = initParams;
    }

    public void setPaysecret(String paysecret) {
        this.paysecret = paysecret;
    }
}
