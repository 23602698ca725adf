/*
 * Describes a user: identity fields, the token, an error code and message, and a login flag. The
 * user_type value decides how getShowName builds a display name, using the USER_TYPE constants and
 * a prefix table in SDKChannelEnum.
 */
package com.evvevia.sdk.bean;

import com.evvevia.sdk.constant.SDKChannelEnum;

import java.io.Serializable;

/**
 * 描述: 用户信息实体类
 */
public class User implements Serializable {

    /**
     * These are the values stored in user_type; they are bytes while user_type is an int, so the
     * switch cases compare after widening.
     */
    public static final byte USER_TYPE_GUSET = 0;
    public static final byte USER_TYPE_SDK = 1;
    public static final byte USER_TYPE_FACEBOOK = 2;

    /**
     * token : token
     * errorCode : 错误code
     * errorMessage : 错误信息
     * password : 用户密码
     * userid : 用户id
     * username : 用户名字
     * phone_number : 电话号码
     * channel_uid : 渠道账号
     * channel_username : 渠道登录名
     * user_type: 登录渠道,facebook账号->2,sdk注册用户->1,sdk游客用户->0
     */
    private String token;
    private int errorCode;
    private String errorMessage;
    private String password;
    private String userid;
    private String username;
    private String phone_number;
    private String channel_uid;
    private String channel_username;
    /**
     * Holds one of the USER_TYPE codes; any other value falls to the default branch of
     * getShowName.
     */
    private int user_type;


    /**
     * A plain flag changed only through setLogin; nothing in this class sets it from token or
     * errorCode.
     */
    private boolean isLogin;

    public User() {
    }

    /**
     * Named for channel_name but returns channel_username; the matching setter is setChannel_name.
     */
    public String getChannel_name() {
        return channel_username;
    }

    public String getChannel_uid() {
        return channel_uid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone_number() {
        return phone_number;
    }

    /**
     * Facebook users get the prefix stored under FACEBOOK followed by channel_username. String
     * concatenation turns a missing prefix or name into the text "null".
     */
    public String getShowName() {
        String showName = "";
        // For user_type 2 and channel_username "abc", the result is the FACEBOOK prefix followed
        // by "abc"; types 0, 1 or any other value return username, which may be null.
        switch (user_type) {
            case USER_TYPE_FACEBOOK:
                showName = SDKChannelEnum.facebookPrefixes.get(SDKChannelEnum.AccountChannel.FACEBOOK) + channel_username;
                break;
            default:
                showName = username;
        }
        return showName;
    }

    public String getToken() {
        return token;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setChannel_name(String channel_username) {
        this.channel_username = channel_username;
    }

    public void setChannel_uid(String channel_uid) {
        this.channel_uid = channel_uid;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * This is the only writer of isLogin; the field starts false after the no-arg constructor.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
