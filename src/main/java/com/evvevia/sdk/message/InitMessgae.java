/*
 * Carries an init response: a Base64 text in data, plus an error code and message. getInitBean
 * decodes data with NO_WRAP, writes the decoded text to SDKManager's error log, and parses it with
 * Gson into an InitBean, so data must be set before that call.
 */
package com.evvevia.sdk.message;

import android.util.Base64;

import com.google.gson.Gson;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.bean.InitBean;

/**
 * <p>初始化消息</p>
 *
 */
public class InitMessgae {
    private String data;
    private int errorCode;
    private String errorMessage;


    // 获取InitBean
    public InitBean getInitBean() {

        // Base64解码
        String s = new String(Base64.decode(data.getBytes(), Base64.NO_WRAP));

        // The decoded text is logged between two marker lines before it is parsed.
        SDKManager.logError("000000000000000000");
        SDKManager.logError(s);
        SDKManager.logError("111111111111111111111111111");

        // Gson maps the decoded JSON fields onto InitBean by name. Empty decoded text gives null.
        return new Gson().fromJson(s,
                InitBean.class);
    }

    public String getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
