package com.evvevia.sdk.callback;

import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.message.PaymentMessage;

/**
 * Holds the listener interfaces through which the SDK reports results. Each one pairs a success
 * method with a failure method that takes a message string. PayCallBack adds a third method for
 * cancellation, so an implementer has to handle all three outcomes. Login and user-center success
 * deliver a User, and payment success delivers a PaymentMessage. The interfaces are nested, so
 * implementers refer to them as CallBack.LoginCallBack and so on. Renaming any method here breaks
 * every class that implements it.
 */
public class CallBack {
    /**
     * @ClassName: InitSDKCallback
     * @Description: TODO(web SDK 初始化回调)
     */
    public interface InitSDKCallback {
        /**
         * @Description: TODO(初始化成功回调)
         */
        public void initSucess();

        /**
         * @Description: TODO(初始化失败回调)
         * @param @param message      错误码
         */
        public void initFail(String message);
    }

    /**
     * @ClassName: LoginCallBack
     * @Description: TODO(登录回调)
     */
    public interface LoginCallBack {
        /**
         * @Description: TODO(登录成功回调)
         * @param       登录用户Bean
         */
        void success(User user);

        /**
         * @Description: TODO(登录失败回调)
         * @param @param message      错误信息
         */
        void fail(String message);
    }

    /**
     * @ClassName: LogOutCallBack
     * @Description: TODO(退出游戏回调)
     */
    public interface LogOutCallBack {
        /**
         * @Description: TODO(退出成功回调)
         */
        void success();

        /**
         *
         * @Description: TODO(退出失败回调)
         * @param @param message      错误信息
         */
        void fail(String message);
    }

    /**
     * @ClassName: UserCenterCallBack
     * @Description: TODO(用户中心回调)
     */
    public interface UserCenterCallBack {
        /**
         * @param       登录用户Bean Description: TODO(进入用户中心成功回调)
         */
        void success(User user);

        /**
         *
         * @Description: TODO(进入用户中心失败回调)
         * @param @param message      错误信息
         */
        void fail(String message);
    }

    /**
     * @ClassName: PayCallBack
     * @Description: TODO(支付回调)
     */
    public interface PayCallBack {
        /**
         * @param       订单信息Bean Description: TODO(支付成功回调)
         */
        public void paySucess(PaymentMessage pay);

        /**
         *
         * @Description: TODO(支付失败回调)
         * @param @param message      错误信息
         */
        public void payFail(String message);

        /**
         * @Description: TODO(支付取消回调)
         */
        public void payCancle();
    }

    /**
     *
     * @ClassName: GetWebIpCallBack
     * @Description: TODO(Web SDK 初始化获取游戏所需的信息)
     */
    public interface GetWebIpCallBack {
        /**
         * @Description: TODO(获取Web游戏IP成功回调)
         */
        public void GetWebIpdSuccess();

        /**
         * @Description: TODO(获取Web游戏IP失败回调)
         * @param @param message      错误信息
         */
        public void GetWebIpFail(String message);
    }

    /**
     * @ClassName: SendCodeCallBack
     * @Description: TODO(验证码请求)
     */
    public interface SendCodeCallBack {
        /**
         * @Description: TODO(成功发送验证码回调)
         */
        public void sendCodeSuccess();

        /**
         * @Description: TODO(发送验证码失败回调)
         * @param @param message      错误信息
         */
        public void sendCodeFail(String message);
    }

    /**
     * @ClassName: ResetPasswordCallBack
     * @Description: TODO(重置密码)
     */
    public interface ResetPasswordCallBack {
        /**
         * @Description: TODO(重置密码成功回调)
         */
        public void resetPasswordSuccess();

        /**
         * @Description: TODO(重置密码失败回调)
         * @param @param message      错误信息
         */
        public void resetPasswordFail(String message);
    }
}
