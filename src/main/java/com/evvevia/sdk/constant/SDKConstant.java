package com.evvevia.sdk.constant;

/**
 * @ClassName: SDKConstant
 * @Description: TODO(功能描述：用户数据存储相关常量)
 */
public class SDKConstant {
    /* data 常量 */
    public static final String USER_DATA_CUR_USER = "user_data_cur_user";
    public static final String USER_DATA_SDKUSERLIST = "user_data_userlist";

    public static final String USER_DATA_SDK_VERSION = "sdk_version"; // SDK 版本号
    public static final String SDK_VERSION = "1.2.1"; // SDK 版本号

    /* Response code */
    public static final int CODE_SUCCESS = 0; // 请求成功
    /**
     * These codes match the strings in SDKChannelEnum.userCodes, for example -5 here and "-5"
     * there. Their text comes from getUserMessage(context, String.valueOf(code)).
     */
    public static final int CODE_LOGIN_FAIL_USER_NOT_EXIST = -5; // 登录失败账户不存在
    public static final int CODE_LOGIN_FAIL_PW_ERROR = -7; // 登录失败密码错误
    public static final int CODE_SIGNUP_FAIL_USER_EXIST = -8; // 注册失败用户已存在
    public static final int CODE_BINDPHONE_BINDED = -12; // 手机号已被绑定
    public static final int CODE_CODE_CODE_WRONG = -11; // 验证码错误
    public static final int CODE_RESET_PWD_NOT_BINDED = -13; // 该手机号未绑定

    public static final int CODE_PAYMENT_SUCCESS = 101; // 支付成功

    /* payType */
    public static final String CODE_PAYTYPE_GOOGLE = "10001"; // Google 支付方式
    /**
     * Equals SDKChannelEnum's THIRD_PAYMENT code "10004".
     */
    public static final String CODE_PAYTYPE_OTHER = "10004"; // 第三方支付方式
    

}
