/*
 * Holds one third-party account channel's settings, as InitBean.getAccountThirdBeans builds it
 * from a JSON string with Gson, which matches JSON keys to these snake_case field names. Values
 * pass through plain accessors, except that the channel id is read back as a String.
 */
package com.evvevia.sdk.bean;

public class AccountThirdBean {
	/**
	 * 渠道ID
	 */
    private int channel_id;

    /**
     * FB活跃统计状态
     */
    private int fb_activity_status;

    /**
     * FBID
     */
    private String fb_app_id;

    //0: Native only 1: Native with Web Dialog fallback 2: Dialog only 3: Web only
    private String fb_login_behavior;

    /**
     * GoogleKEY
     */
    private String google_pub_key;

    private int id;

    /**
     * Returns the int channel_id as decimal text, so 7 becomes "7"; an unset id gives "0", never
     * null.
     */
    public String getChannel() {
        return channel_id + "";
    }

    public int getFb_activity_status() {
        return fb_activity_status;
    }

    public String getFb_app_id() {
        return fb_app_id;
    }

    public String getFb_login_behavior() {
        return fb_login_behavior;
    }

    public String getGoogle_pub_key() {
        return google_pub_key;
    }

    public int getId() {
        return id;
    }

    /**
     * Named setChannel rather than after the field, but Gson writes the field itself, so JSON must
     * still use the key channel_id.
     */
    public void setChannel(int channel_id) {
        this.channel_id = channel_id;
    }


    public void setFb_activity_status(int fb_activity_status) {
        this.fb_activity_status = fb_activity_status;
    }

    public void setFb_app_id(String fb_app_id) {
        this.fb_app_id = fb_app_id;
    }

    public void setFb_login_behavior(String fb_login_behavior) {
        this.fb_login_behavior = fb_login_behavior;
    }

    public void setGoogle_pub_key(String google_pub_key) {
        this.google_pub_key = google_pub_key;
    }

    public void setId(int id) {
        this.id = id;
    }
}
