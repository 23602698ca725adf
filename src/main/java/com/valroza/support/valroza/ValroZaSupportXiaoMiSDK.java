/*
 * Bridges platform request codes to the GameSDK singleton and reports outcomes through the
 * inherited handlePlatformResponse with result codes. handlePlatformRequest dispatches each
 * request code to a private handler, and most handlers post their SDK calls to the UI thread by
 * casting getContext() to an Activity. A successful login stores userid and username, and
 * platformRecharge later reads them to build payment parameters, so a login is expected before a
 * recharge. The static initSDK flag makes SDK initialisation lazy and one-time, done on the first
 * login. Activity lifecycle callbacks forward resume and pause to the SDK.
 */
package com.valroza.support.valroza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valroza.thirdparty.join.ThirdpartyHandler;
import com.valroza.thirdparty.join.ThirdpartyHelper;
import com.valroza.thirdparty.join.ThirdpartyResponse;
import com.valroza.thirdparty.join.ThirdpartySupporter;
import com.evvevia.sdk.GameSDK;
import com.evvevia.sdk.bean.PaymentParams;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.message.PaymentMessage;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class ValroZaSupportXiaoMiSDK extends ThirdpartySupporter {

    private static final String TAG = "GPlusFragent";

    public static boolean sInitCheckLogin = false;
    public static boolean sCheckLogin = true;
    public static boolean initSDK = false;

    public static boolean isLogin = false;
    public static String sResult;

    public static String FB_ID = "YOUR_FACEBOOK_APP_ID";

    String gameName = null;

    int currentMessageCode = -1;

    public ValroZaSupportXiaoMiSDK() {
    }

    /**
     * Dispatch depends only on sdkRequestCode; resType reaches nothing but the superclass in the
     * default branch. Two codes share the account-manager handler. The three CC_ codes before the
     * tracking case are accepted without any action or response, and unknown codes fall through to
     * the superclass.
     */
    @Override
    public void handlePlatformRequest(int resType, int sdkRequestCode,
                                      String paramString) {
        switch (sdkRequestCode) {
            case SYS_EXIT_APPLICATION://退出游戏
                platformApplicationExit();
                break;
            case LOGIN://第三方账号登录
                platformAccountLogin(paramString);
                break;
            case LOGIN_AGAIN://再次登入
                platformAccountAgainLogin();
                break;
            case LOGOUT://账号注销
                platformAccountLogout();
                break;
            case ENTERPLATFORM://账号管理
            case PLATFORM_ACCOUNT_MANAGER:
                platformAccountManager();
                break;
            case PLATFORMRECHARGE://账号支付
                platformRecharge(paramString);
                break;
            case REGISTER://账号注册
                platformRegister(paramString);
                break;
            case INIT_APP_NAME:
                requestAppName();
                break;
            case CC_OPEN_URL_LAYOUT:
            case CC_ROLE_CREATION:
            case CC_DATA_STATISTICS:
                break;
            case CC_GAME_DAYA_TRACKING:
                play800LoginSDK(paramString);
                break;
            case CC_FACEBOOK_APPEVENTSLOGGER://facebook
                platformFaceBookAppEventsConstants(paramString);
                break;
            default:
                super.handlePlatformRequest(resType, sdkRequestCode, paramString);
                break;
        }
    }

    //初始化SDK
    public void create(Context context, ThirdpartyResponse sThirdpartyResponse, ThirdpartyHandler sThirdpartyHandler, ThirdpartyHelper sThirdpartyHelper, String[] sInitData) {
        // The superclass runs first so that getContext() and the response wiring exist before
        // initPlatformSDK uses them.
        super.create(context, sThirdpartyResponse, sThirdpartyHandler, sThirdpartyHelper, sInitData);

        initPlatformSDK(context, sInitData);
    }

    //登录
    private void platformAccountLogin(final String serverId) {
        Log.d(TAG, "platformAccountLogin: ");
        ((Activity) getContext()).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // initSDK is static, so initialisation runs once per
                                                        // process. It is set only on success, so after
                                                        // initFail the next login attempt tries
                                                        // initialisation again.
                                                        if (!initSDK){
                                                            String appid="YOUR_APP_ID";
                                                            String appkey="YOUR_APP_KEY";
                                                            String pay_secret="YOUR_PAY_SECRET";
                                                            GameSDK.getInstance().initialization(getContext(), appid, appkey, pay_secret, new CallBack.InitSDKCallback() {
                                                                @Override
                                                                public void initSucess() {
                                                                    Log.d(TAG, "platformAccountLogin: initSucess");
                                                                    initSDK=true;
                                                                    // Login starts only inside the init success
                                                                    // callback, so it never runs against an
                                                                    // uninitialised SDK.
                                                                    GameSDK.getInstance().login(getContext(), new CallBack.LoginCallBack(){
                                                                        @Override
                                                                        public void success(User paramResultInfo) {
                                                                            // The response is sent before userid and username
                                                                            // are stored, so code that runs synchronously from
                                                                            // LOGIN_SUCCESS still sees the previous values.
                                                                            handlePlatformResponse(LOGIN_SUCCESS, paramResultInfo.getUserid(), 0);
                                                                            username=paramResultInfo.getUsername();
                                                                            userid=paramResultInfo.getUserid();
                                                                        }

                                                                        @Override
                                                                        public void fail(String s) {
                                                                            // The SDK failure message is passed through
                                                                            // unchanged as the response string.
                                                                            handlePlatformResponse(LOGIN_LOSE,s, 0);

                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void initFail(String paramString) {
                                                                    // An init failure is logged and answered as a login
                                                                    // failure.
                                                                    Log.d("GameSDK", "initFail:" + paramString);
                                                                    handlePlatformResponse(LOGIN_LOSE, paramString, 0);
                                                                }
                                                            });

                                                        }else {
                                                            // Already initialised, so it logs in directly with
                                                            // the same success and failure handling as the
                                                            // first-time path.
                                                            GameSDK.getInstance().login(getContext(), new CallBack.LoginCallBack(){
                                                                @Override
                                                                public void success(User paramResultInfo) {
                                                                    handlePlatformResponse(LOGIN_SUCCESS, paramResultInfo.getUserid(), 0);
                                                                    username=paramResultInfo.getUsername();
                                                                    userid=paramResultInfo.getUserid();
                                                                }

                                                                @Override
                                                                public void fail(String s) {
                                                                    handlePlatformResponse(LOGIN_LOSE,s, 0);
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
        );
    }

    private void play800LoginSDK(String openUrl) {
    }

    private void platformAccountManager() {
        // No response code is sent back for this request.
        GameSDK.getInstance().showUserCenter();
    }

    //充值
    private void platformRecharge(final String datas) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // datas must be pipe-separated with at least 14 fields. The fields read are 0
                // (extData, containing an underscore), 2 (price), 3 (commodity info), 6 (role
                // name), 7 (role id), 8 (server name), 9 (product number) and 13 (server id).
                String[] data = datas.split("\\|");//分割数据
                Log.d("platformRecharge", "run: data:" + Arrays.toString(data));
                final String[] mProductIDs = {"gold60.t4.com", "gold300.t4.com", "gold680.t4.com",
                        "gold1980.t4.com", "gold3280.t4.com", "gold6480.t4.com", "yueka.t4.com", "nianka.t4.com"};

                // Field 9 is a 1-based product number. For example, "3" selects index 2, which is
                // "gold680.t4.com". A value outside 1 to 8 throws ArrayIndexOutOfBoundsException,
                // and non-numeric text throws NumberFormatException, both on the UI thread.
                String gameGoodsId = mProductIDs[Integer.parseInt(data[9]) - 1];
                Log.d(TAG, "run: gameGoodsId:" + gameGoodsId);
                Log.d("platformRecharge", "gameGoodsId:" + gameGoodsId);
                // The order id is the piece after the first underscore. For example, "a_123_b"
                // gives "123". A field 0 without an underscore throws
                // ArrayIndexOutOfBoundsException.
                String gameOrderId = data[0].split("\\_")[1];

                String orderId=gameOrderId;
                // This comes from the last successful login and is an empty string if none has
                // happened.
                String userId=userid;
                String serverId=data[13];
                String roleid=data[7];
                String extData=data[0];
                String userName=username;
                String roleName=data[6];
                String serverName=data[8];

                PaymentParams params = new PaymentParams(gameGoodsId, orderId);
                params.setUid(userId);
                params.setServerId(serverId);
                params.setRoleId(roleid);
                params.setExtData(extData);//extData透传参数
                // The price field is sent with a "$" prefix.
                params.setPriceInfo("$" + data[2]);//美元
                params.setCommodityInfo(data[3]);
                // This uses the appid field. The login path initialises with its own local copies
                // of the keys.
                params.setAppId(appid);
                params.setUserName(userName);
                params.setRoleName(roleName);
                params.setServerId(serverId);
                params.setServerName(serverName);
                params.setGameGoodsId(gameGoodsId);

                GameSDK.getInstance().pay(getContext(), params, new CallBack.PayCallBack() {
                    @Override
                    public void paySucess(PaymentMessage payment) {
                        payment.getPay_type();//支付方式
                        // A successful payment is reported with an empty message.
                        handlePlatformResponse(RECHARGESUCCESS, "", 0);
                    }

                    @Override
                    public void payFail(String arg0) {
                        handlePlatformResponse(RECHARGELOSE,arg0, 0);
                    }

                    @Override
                    public void payCancle() {
                        // A cancellation uses the same RECHARGELOSE code as a failure, with an
                        // empty message.
                        handlePlatformResponse(RECHARGELOSE,"", 0);
                    }
                });

            }
        });
    }

    //登出
    private void platformAccountLogout() {
        // Only success sends LOGOUT_SUCCESS. userid and username keep their values after logout.
        GameSDK.getInstance().loginOut(new CallBack.LogOutCallBack() {
            @Override
            public void success() {
                handlePlatformResponse(LOGOUT_SUCCESS, "", 0);
            }

            @Override
            public void fail(String s) {

            }
        });
    }

    private void platformApplicationExit() {
    }

    private void platformRegister(String account) {
    }

    public void requestAppName() {

    }

    //再次登入
    private void platformAccountAgainLogin() {
        // Re-login is handled as a logout only, so the caller receives LOGOUT_SUCCESS and must
        // request LOGIN itself.
        platformAccountLogout();
    }

    public static String myUserId;
    public static String myPaymonny;
    public static String ordereInfo;

    /**
     * The runnable posted here is empty. SDK initialisation actually happens on the first login.
     */
    public void initPlatformSDK(Context context, String[] data) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * paramString的第一个值为事件序号：
     * 1：startLoading
     * 2：finishLoading
     * 4：startGame
     * 5：createRole
     * 6：finishNewTask
     *
     * @param paramString 以逗号分隔的事件数据
     */
    private void platformFaceBookAppEventsConstants(final String paramString) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only data[0] is read, and it must be an integer, or Integer.valueOf throws
                // NumberFormatException on the UI thread. Code 3 and any unlisted number log
                // nothing.
                String[] data = paramString.split("\\,");
                Log.d(TAG, "platformFaceBookAppEventsConstants:run: index" + Integer.valueOf(data[0]));
                switch (Integer.valueOf(data[0])) {
                    case 1:
                        GameSDK.getInstance().logStartLoadingEvent();
                        break;
                    case 2:
                        GameSDK.getInstance().logFinishLoadingEvent();
                        break;
                    case 3:

                        break;
                    case 4:
                        GameSDK.getInstance().startGameEvent();
                        break;
                    case 5:
                        GameSDK.getInstance().logCreateRoleEvent();
                        break;
                    case 6:
                        GameSDK.getInstance().finishNewTaskEvent();
                        break;
                }
            }
        });
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void resume() {
        // The SDK is resumed after the superclass and paused after it in pause(), so it follows
        // the activity lifecycle.
        super.resume();
        GameSDK.getInstance().onResume();


    }

    @Override
    public void pause() {
        super.pause();
        GameSDK.getInstance().onPause();
    }

    @Override
    public void destroy() {
        super.destroy();

    }

    public long uid;

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        super.activityResult(requestCode, resultCode, data);
    }

    /**
     * run() cancels the Timer it was built with. After its first run the timer accepts no more
     * tasks, though the current execution still completes.
     */
    public class XMCheckLoginTask extends TimerTask {
        Timer timer;

        public XMCheckLoginTask(Timer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            timer.cancel();
        }
    }

    public boolean isLoginPlatformAccount = false;
    private int login_mtype = -1;
    public boolean endnew = true;

    public String[] initData;

    /**
     * These keys are read by platformRecharge through setAppId.
     */
    private String appid = "YOUR_APP_ID";
    private String appkey = "YOUR_APP_KEY";
    private String pay_secret = "YOUR_PAY_SECRET";

    /**
     * userid and username are set on login success and read by platformRecharge.
     */
    private String userid = "";
    private String username = "";

    final int OPEN_URL = 0xbe;
}
