/*
 * Holds an app's initialization settings, such as keys, support address, version flags, UI type
 * and URL, and turns its raw third array into AccountThirdBean objects on request. The third
 * entries stay as JSON strings until getAccountThirdBeans is called, which parses them again on
 * every call, so each call returns new objects and edits to them are not kept here.
 */
package com.evvevia.sdk.bean;

import com.google.gson.Gson;

public class InitBean {

    private int sham_status;
    private String appid;
    private String appName;
    private String talkingdatakey;
    private String appsFlyerKey;
    private String facebookappid;
    private String googleKey;
    private String supportMail;
    private int check_version;
    private int majia_version;
    /**
     * Each element is the JSON text of one AccountThirdBean; getThird returns this same array.
     */
    private String[] third;
    private String app_url;

    private int ui_type;

    /**
     * Returns null, not an empty array, when third is null or empty, so callers must check for
     * null. For third = {"{\"channel_id\":3}", "{\"id\":5}"} it returns two beans: the first has
     * getChannel() "3", the second has id 5. A malformed element makes Gson throw and the whole
     * call fails; a null element makes fromJson return null, leaving a null slot in the result.
     */
    public AccountThirdBean[] getAccountThirdBeans() {
        if (third == null || third.length < 1) return null;
        AccountThirdBean[] accountThirdBeans = new AccountThirdBean[third.length];
        for (int i = 0; i < third.length; i++) {
            String json = third[i];
            accountThirdBeans[i] = new Gson().fromJson(json, AccountThirdBean.class);
        }
        return accountThirdBeans;
    }

    public String getAppName() {
        return appName;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public int getCheck_version() {
        return check_version;
    }

    public String getFacebookappid() {
        return facebookappid;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    public int getMajia_version() {
        return majia_version;
    }

    public int getSham_status() {
        return sham_status;
    }

    public String getSupportMail() {
        return supportMail;
    }

    public String getTalkingdatakey() {
        return talkingdatakey;
    }

    public String[] getThird() {
        return third;
    }

    public int getUi_type() {
        return ui_type;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppsFlyerKey(String appsFlyerKey) {
        this.appsFlyerKey = appsFlyerKey;
    }

    public void setCheck_version(int check_version) {
        this.check_version = check_version;
    }

    public void setFacebookappid(String facebookappid) {
        this.facebookappid = facebookappid;
    }

    public void setGoogleKey(String googleKey) {
        this.googleKey = googleKey;
    }

    public void setMajia_version(int majia_version) {
        this.majia_version = majia_version;
    }

    public void setSham_status(int sham_status) {
        this.sham_status = sham_status;
    }

    public void setSupportMail(String supportMail) {
        this.supportMail = supportMail;
    }

    public void setTalkingdatakey(String talkingdatakey) {
        this.talkingdatakey = talkingdatakey;
    }

    public void setThird(String[] third) {
        this.third = third;
    }

    public void setUi_type(int ui_type) {
        this.ui_type = ui_type;
    }
}
