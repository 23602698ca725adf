/*
 * Sends the account, verification-code, public-IP and billing requests of the library to the
 * UserCenterApi and BillingApi endpoints, one small task class per request. Each task works the
 * same way: its constructor shows the shared LoadingDialog, and execute(String...) reads
 * positional arguments, builds a string map, signs most maps with the app key or pay secret, and
 * sends it with an anonymous JsonHttpResponseHandler. The handler parses the JSON reply with Gson,
 * branches on its error code, updates state held in the SDKManager, UserManager, AccountManager
 * and PaymentManager singletons, and reports through a callback, a toast or a new activity. Every
 * response path must dismiss the loading dialog, so each task object is created and executed once.
 */
package com.evvevia.sdk.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evvevia.sdk.R;
import com.evvevia.sdk.activity.ChargeOrderActivity;
import com.evvevia.sdk.activity.InAppBillingActivity;
import com.evvevia.sdk.activity.SDKMainActivity;
import com.evvevia.sdk.activity.UpgradeAccountActivity;
import com.evvevia.sdk.activity.UpgradeRemindActivity;
import com.evvevia.sdk.bean.AppInfo;
import com.evvevia.sdk.bean.InitBean;
import com.evvevia.sdk.bean.PaymentParams;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.constant.DeviceInfo;
import com.evvevia.sdk.constant.SDKChannelEnum;
import com.evvevia.sdk.constant.SDKConstant;
import com.evvevia.sdk.core.AccountManager;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.loading.LoadingDialog;
import com.evvevia.sdk.message.ChargeOrderMessage;
import com.evvevia.sdk.message.InitMessgae;
import com.evvevia.sdk.message.PaymentMessage;
import com.evvevia.sdk.tracking.HashUtils;
import com.evvevia.sdk.tracking.MessageUtils;
import com.evvevia.sdk.tracking.PaymentManager;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;
import com.evvevia.sdk.tracking.TransactionStore;
import com.evvevia.sdk.tracking.UserManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Only holds static state and nested task classes; callers create a task with its context and
 * callback and call execute once, passing arguments in the order each execute method reads them.
 */
public class NetworkTasks {
  /**
   * Used only by scheduleGc to post a delayed job. The no-argument Handler constructor binds to
   * the looper of the thread that first initialises this class, so that thread must have a looper,
   * which the Android main thread does.
   */
  public static Handler mainHandler = new Handler();
 
  
  /**
   * Fails the payment that is in progress when the network call fails outside these tasks. The
   * callback comes from PaymentManager rather than a parameter, so a pay callback must already be
   * stored there; the pay error is logged before the caller hears of it.
   */
  public static void payNetworkFailure() {
    CallBack.PayCallBack callback = PaymentManager.getInstance().getPayCallback();
    SDKManager.getInstance().logPayError();
    callback.payFail(ResUtils.getString(R.string.ORDER_STATUS_CODE_1005));
  }

  /**
   * Initialises the library against the server: sends the app id, key, platform, package name and
   * versions, and on a matching reply stores the returned init parameters into the shared AppInfo.
   * Nothing else in this class checks that init ran first, but the login and payment tasks all
   * read AppInfo and its app key.
   */
  public static class InitSdkTask {
    Context context;
    CallBack.InitSDKCallback callback;
    /**
     * The dialog shown here is dismissed only by the response handler, so execute must be called
     * after construction or the dialog stays up.
     */
    public InitSdkTask(Context context, CallBack.InitSDKCallback callback) {
      this.context = context;
      this.callback = callback;
      LoadingDialog.getInstance().show();
    }

    /**
     * Takes no arguments; everything it sends comes from the AppInfo already held by SDKManager
     * and from the package of the given context.
     */
    public void execute(String... args) {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("appkey", SDKManager.getInstance().getAppInfo().getAppKey());
      params.put("plattype", DeviceInfo.getInstance().getPlatform());
      params.put("packagename", StringUtils.getPackageName(context));
      params.put("sdk-version", SDKConstant.SDK_VERSION);//组件版本
      params.put("package_version" , StringUtils.getVersionName(context));//游戏版本号
      // The sign covers every entry put before this line, so any new request field has to be added
      // above it to be part of the signed map.
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      UserCenterApi.initUserCenter(requestParams, new JsonHttpResponseHandler() {
        // Called by the loopj handler when the error body is not JSON; it logs the status and raw
        // body, reports the network-error string and then dismisses the dialog.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          SDKManager.logError("init call error! error code is: " + statusCode+"====responseString"+responseString);
          callback.initFail(ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        // Called when the error body is JSON or absent; the log reads throwable.getMessage(), so
        // it depends on the library always passing a throwable here.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          SDKManager.logError("init call error! error code is: "+ statusCode + "====throwable"+throwable.getMessage());
          callback.initFail(ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          super.onSuccess(arg0, arg1, response);
          SDKManager.logDebug("初始化收到：" +response.toString());
          Gson gson = new Gson();
          // The whole reply is re-parsed from its string form into InitMessgae; fields Gson cannot
          // match are left at their defaults.
          InitMessgae message = gson.fromJson(response.toString(), InitMessgae.class);
          // Init fails on a missing message or any error code other than CODE_SUCCESS; the
          // user-facing text comes from SDKChannelEnum.getUserMessage keyed by the error code as a
          // string, while the log keeps the server's own message.
          if(message == null || message.getErrorCode()!=SDKConstant.CODE_SUCCESS){
            SDKManager.logError(message == null ? ResUtils.getString(R.string.msg_network_error) : message.getErrorMessage());
            callback.initFail(SDKChannelEnum.getUserMessage(context, message.getErrorCode() + ""));
          } else {
            AppInfo appInfo = SDKManager.getInstance().getAppInfo();
            InitBean bean = message.getInitBean();
            // Guards against a reply meant for another app: both ids are trimmed before comparing,
            // so "1001 " and "1001" match, while any other id fails init with the wrong-appid
            // message and the init parameters are not stored.
            if(appInfo.getAppId().trim().equals(bean.getAppid().trim())){
              // The init parameters must be stored before initAll runs and before the caller is
              // told of success, because later code such as GuestOrQuickLoginTask reads
              // getInitParams() from this same AppInfo.
              appInfo.setInitParams(bean);
              SDKManager.getInstance().initAll();
              SDKManager.getInstance().logInitSdk();
              callback.initSucess();
              // Queues a garbage collection two minutes after a successful init; failure paths do
              // not schedule it.
              scheduleGc();
            } else {
              SDKManager.logError(ResUtils.getString(R.string.msg_login_fail_wrong_appid));
              callback.initFail(ResUtils.getString(R.string.msg_login_fail_wrong_appid));
            }
          }
          // Runs after every branch of the success handler, so the dialog closes whether init
          // succeeded, failed on error code or failed on app id.
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Registers a new account with username and password plus device details, and on success logs
   * the user in at once and stores them as current.
   */
  public static class RegisterTask {

    Context context;
    CallBack.LoginCallBack callback;

    public RegisterTask(Context context, CallBack.LoginCallBack callback) {
      this.context = context;
      this.callback = callback;
      LoadingDialog.getInstance().show();
    }

    /**
     * Expects args[0] as username and args[1] as password; fewer than two arguments throws before
     * any request is made.
     */
    public void execute(String... args) {
      String username = args[0];
      String password = args[1];
      // Empty input ends the task silently: the dialog is closed but the callback is never called,
      // so the caller hears nothing back.
      if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
        LoadingDialog.getInstance().dismiss();
        return;
      }
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("username", username);
      params.put("password", password);
      // The eq_ fields describe the device and network; eq_ip is whatever public IP SDKManager
      // holds, which GetWebIpTask fills in, so it may be unset if that task has not succeeded yet.
      params.put("eq_ip", SDKManager.getInstance().getPublicIp());
      params.put("eq_country", DeviceInfo.getInstance().getCountry());
      params.put("eq_idfa", DeviceInfo.getInstance().getIdfa());
      params.put("eq_resolution", DeviceInfo.getInstance().getResolution());
      params.put("eq_operator", DeviceInfo.getInstance().getOperator());
      params.put("os_version", DeviceInfo.getInstance().getOsVersion());
      params.put("sdk_version", SDKConstant.SDK_VERSION);
      params.put("eq_manufacturer", DeviceInfo.getInstance().getManufacturer());
      params.put("eq_device", DeviceInfo.getInstance().getDevice());
      params.put("eq_platform", DeviceInfo.getInstance().getPlatform());
      params.put("eq_connection_type", DeviceInfo.getInstance().getConnectionType());
      params.put("eq_engine_version", DeviceInfo.getInstance().getEngineVersion());
      params.put("packagename", StringUtils.getPackageName(context));
      // Signed with the app key over all fields above, including the plain password.
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      // Unlike the other login tasks, this handler's failure overloads pass the server's own text
      // to the toast and callback instead of the generic network-error string.
      UserCenterApi.registerUser(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), responseString);
          callback.fail(responseString);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          // With no JSON body the generic network-error text is used; with one, the whole JSON
          // object is shown as a string.
          super.onFailure(statusCode, headers, throwable, errorResponse);
          LoadingDialog.getInstance().dismiss();
          String message = errorResponse == null ? ResUtils.getString(R.string.msg_network_error) : errorResponse.toString();
          MessageUtils.showToast(context.getApplicationContext(), message);
          callback.fail(message);
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          Gson gson = new Gson();
          // A reply that parses to a User with a non-success error code is treated as a failure
          // carrying the localised message for that code.
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            SDKManager.logError("registerUser.onSuccess：user == null");
            MessageUtils.showToast(context, ResUtils.getString(R.string.msg_network_error));
            callback.fail(ResUtils.getString(R.string.msg_network_error));
          } else if (user.getErrorCode() != SDKConstant.CODE_SUCCESS) {
            SDKManager.logError("注册失败：" + user.getErrorCode() + "-" + user.getErrorMessage());
            MessageUtils.showToast(context.getApplicationContext(),
                    SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
            callback.fail(SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
          } else {
            // The password kept on the stored user is md5 of (md5 of the typed password followed
            // by the app key), the same form RevisePasswordTask sends as oldpassword and
            // UserBindTask stores.
            user.setPassword(HashUtils.md5(HashUtils.md5(password) + SDKManager.getInstance().getAppInfo().getAppKey()));
            // Stores the new user as the current, logged-in user before the login activity is
            // finished and the registration event is logged, so the callback sees an up-to-date
            // UserManager.
            UserManager.getInstance().setCurrentUserLogin(user, true);
            SDKManager.getInstance().markLoggedIn();
            AccountManager.getInstance().finishActivity(context);
            // 记录注册事件
            SDKManager.getInstance().logRegistration(user.getUserid());
            // The caller is told last, after state, activity and tracking are all updated.
            callback.success(user);
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Performs either a guest login or a one-tap login with the stored current user, chosen by the
   * first argument, and handles the guest-only upgrade reminder after success.
   */
  public static class GuestOrQuickLoginTask {

    Context context;
    CallBack.LoginCallBack callback;
    /**
     * Set only for the guest path, it decides whether success is tracked as a registration or as a
     * login.
     */
    boolean isGuest = false;

    public GuestOrQuickLoginTask(Context context, CallBack.LoginCallBack callback) {
      this.context = context;
      this.callback = callback;
      isGuest = false;
      LoadingDialog.getInstance().show();
    }

    public void execute(String... args) {
      String isLogin = args[0];
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      // Only the exact string "1" selects one-tap login with the current user's id and name; null,
      // empty or any other value is a guest login with empty id and name. One-tap needs a current
      // user in UserManager.
      if (!StringUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
        // 一键登陆
        params.put("userid", UserManager.getInstance().getCurrentUser().getUserid());
        params.put("username", UserManager.getInstance().getCurrentUser().getUsername());
      } else {
        // 游客登录
        params.put("userid", "");
        params.put("username", "");
        isGuest = true;
      }
      params.put("eq_ip", SDKManager.getInstance().getPublicIp());
      params.put("eq_country", DeviceInfo.getInstance().getCountry());
      params.put("eq_idfa", DeviceInfo.getInstance().getIdfa());
      params.put("eq_resolution", DeviceInfo.getInstance().getResolution());
      params.put("eq_operator", DeviceInfo.getInstance().getOperator());// 移动运营商
      params.put("os_version", DeviceInfo.getInstance().getOsVersion());
      params.put("sdk_version", SDKConstant.SDK_VERSION);
      params.put("eq_manufacturer", DeviceInfo.getInstance().getManufacturer());
      params.put("eq_device", DeviceInfo.getInstance().getDevice());
      params.put("eq_platform", DeviceInfo.getInstance().getPlatform());
      params.put("eq_connection_type", DeviceInfo.getInstance().getConnectionType());
      params.put("packagename", StringUtils.getPackageName(context));
      // The empty userid and username of a guest login are still part of the signed map.
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      SDKManager.logDebug("GuestOrQuickLoginTask参数为:" + requestParams.toString());

      // Both failure overloads report the same generic network-error text, since the body is not
      // shown to the user.
      UserCenterApi.guestLogin(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          Gson gson = new Gson();
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            SDKManager.logError("quickLogin.onSuccess：null == user");
            MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
            callback.fail(ResUtils.getString(R.string.msg_network_error));
          } else if (user.getErrorCode() != SDKConstant.CODE_SUCCESS) {
            int errCode = user.getErrorCode();
            // This one error code opens SDKMainActivity on the host activity instead of failing;
            // in that branch the callback is not called, so the caller gets neither success nor
            // fail.
            if (errCode == Integer.parseInt(SDKChannelEnum.userCodes.get(SDKChannelEnum.UserCode.USER_CODE_22))) {
              Intent intent = new Intent(SDKManager.getInstance().activity, SDKMainActivity.class);
              SDKManager.getInstance().activity.startActivity(intent);
              SDKManager.getInstance().activity.overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
            } else {
              SDKManager.logError("登录失败：" + user.getErrorMessage());
              MessageUtils.showToast(context.getApplicationContext(), SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
              callback.fail(SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
            }
          } else {
            // Success is marked and tracked, then the caller is told, before the returned user is
            // stored further down, so during the callback UserManager may still hold the previous
            // user.
            SDKManager.getInstance().markLoggedIn();
            if (isGuest) {
              SDKManager.getInstance().logRegistration(user.getUserid());
            } else {
              SDKManager.getInstance().logLoginSdk();
            }
            callback.success(user);
            // True unless init parameters exist with check_version exactly 1; a missing AppInfo or
            // init parameters therefore also count as checking.
            boolean isCheckVersion = SDKManager.getInstance().getAppInfo() == null || SDKManager.getInstance().getAppInfo().getInitParams() == null || SDKManager.getInstance().getAppInfo().getInitParams().getCheck_version() != 1;
            // Example: a guest reply with check_version 0 opens UpgradeRemindActivity; the same
            // reply with check_version 1 does not, and a non-guest user never does.
            if (user.getUser_type() == User.USER_TYPE_GUSET && isCheckVersion) {
              Intent intent = new Intent(SDKManager.getInstance().activity, UpgradeRemindActivity.class);
              SDKManager.getInstance().activity.startActivity(intent);
              SDKManager.getInstance().activity.overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
            }

            // The reply carries no password, so the one already stored for the previous user is
            // copied over before the new user replaces it.
            User u = UserManager.getInstance().getCurrentUser();
            if (u != null) {
              user.setPassword(u.getPassword());
            }
            UserManager.getInstance().setCurrentUser(user);
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Logs in with username and password after a local format check and, on success, stores the user
   * with the given password and closes the login screen.
   */
  public static class UserLoginTask {

    Context context;
    CallBack.LoginCallBack callback;
    /**
     * When true, finishActivity receives null instead of the context.
     */
    boolean reuseContext;

    public UserLoginTask(Context context, boolean reuseContext, CallBack.LoginCallBack callback) {
      this.context = context;
      this.callback = callback;
      this.reuseContext = reuseContext;
      LoadingDialog.getInstance().show();
    }

    public void execute(String... args) {
      String username = args[0];
      String password = args[1];

      // Rejects empty input and usernames that fail StringUtils.isValidAccount without calling the
      // callback; only the dialog is closed.
      if (StringUtils.isEmpty(username) || !StringUtils.isValidAccount(username) || StringUtils.isEmpty(password)) {
        LoadingDialog.getInstance().dismiss();
        return;
      }
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("eq_ip", SDKManager.getInstance().getPublicIp());
      params.put("username", username);
      params.put("password", password);
      params.put("sdk-version", SDKConstant.SDK_VERSION);
      params.put("packagename", StringUtils.getPackageName(context));
      // Unlike registration, this request sends no device fields; the sign covers appid, eq_ip,
      // username, password, sdk-version and packagename.
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);

      UserCenterApi.userLogin(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          SDKManager.logDebug("UserLoginTask"+response.toString());
          Gson gson = new Gson();
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            SDKManager.logError("userLogin.onSuccess：user == null");
            MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
            callback.fail(ResUtils.getString(R.string.msg_network_error));
          } else if (user.getErrorCode() != SDKConstant.CODE_SUCCESS) {
            int errCode = user.getErrorCode();
            // Same redirect as the quick-login task: this code opens SDKMainActivity and leaves
            // the callback uncalled.
            if (errCode == Integer.parseInt(SDKChannelEnum.userCodes.get(SDKChannelEnum.UserCode.USER_CODE_22))) {
              Intent intent = new Intent(SDKManager.getInstance().activity, SDKMainActivity.class);
              SDKManager.getInstance().activity.startActivity(intent);
              SDKManager.getInstance().activity.overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
            } else {
              SDKManager.logError("登录失败：" + user.getErrorMessage());
              MessageUtils.showToast(context.getApplicationContext(), SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
              callback.fail(SDKChannelEnum.getUserMessage(context, "" + user.getErrorCode()));
            }
          } else {
            // The activity is finished before the user is stored, and the caller is told last,
            // after login is marked and tracked.
            AccountManager.getInstance().finishActivity(reuseContext ? null : context);
            // The password is stored exactly as it was passed to execute, unlike RegisterTask and
            // UserBindTask, which store a hashed form.
            user.setPassword(password);
            UserManager.getInstance().setCurrentUserLogin(user, true);
            SDKManager.getInstance().markLoggedIn();
            SDKManager.getInstance().logLoginSdk();
            callback.success(user);
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }

  /**
   * Logs in through an external account channel, sending the channel's user id, token and optional
   * profile fields, and chooses between registration and login tracking from a flag on SDKManager.
   */
  public static class LoginWithThirdPartyTask {

    Context context;
    CallBack.LoginCallBack callback;

    public LoginWithThirdPartyTask(Context context, CallBack.LoginCallBack callback) {
      this.context = context;
      this.callback = callback;
      LoadingDialog.getInstance().show();
    }

    public void execute(String... args) {
      // At least channel type, user id and token are required; with fewer arguments the task ends
      // with the dialog closed and no callback.
      if (args == null || args.length < 3) {
        LoadingDialog.getInstance().dismiss();
        return;
      }
      String channel_type = args[0];
      String channel_userid = args[1];
      String channel_token = args[2];
      String channel_username = "";
      String channel_email = "";
      String channel_businesstoken = "";
      // Optional fields come in a fixed order. With 3 args username, email and business token are
      // all empty; with 4 the fourth is ignored because username and email are read only as a
      // pair; with 5 both are used; with 6 or more args[5] is the business token.
      if (args.length >= 5) {
        channel_username = args[3];
        channel_email = args[4];
        if (args.length >= 6) {
          channel_businesstoken = args[5];
        }
      }
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("channel_type", channel_type);
      params.put("channel_userid", channel_userid);
      params.put("channel_token", channel_token);
      params.put("channel_username", channel_username);
      params.put("channel_email", channel_email);
      params.put("channel_businesstoken", channel_businesstoken);
      params.put("eq_ip", SDKManager.getInstance().getPublicIp());
      params.put("eq_country", DeviceInfo.getInstance().getCountry());
      params.put("eq_idfa", DeviceInfo.getInstance().getIdfa());
      params.put("eq_resolution", DeviceInfo.getInstance().getResolution());
      params.put("eq_operator", DeviceInfo.getInstance().getOperator());// 移动运营商
      params.put("os_version", DeviceInfo.getInstance().getOsVersion());
      params.put("sdk_version", SDKConstant.SDK_VERSION);
      params.put("eq_manufacturer", DeviceInfo.getInstance().getManufacturer());
      params.put("eq_device", DeviceInfo.getInstance().getDevice());
      params.put("eq_platform", DeviceInfo.getInstance().getPlatform());
      params.put("eq_connection_type", DeviceInfo.getInstance().getConnectionType());
      params.put("eq_engine_version", DeviceInfo.getInstance().getEngineVersion());
      params.put("packagename", StringUtils.getPackageName(context));
      // Empty optional fields are sent and signed as empty strings rather than left out.
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);

      UserCenterApi.channelLogin(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          SDKManager.logDebug("LoginWithThirdPartyAccount第三方账号登陆:response=" +response.toString());
          Gson gson = new Gson();
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            SDKManager.logError("loginWithThirdParty.onSuccess：null == user");
            MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
            callback.fail(ResUtils.getString(R.string.msg_network_error));
          } else {
            // Unlike the other login tasks there is no special error-code redirect here; every
            // non-success code is a plain failure.
            if (user.getErrorCode() == SDKConstant.CODE_SUCCESS) {
              SDKManager.getInstance().markLoggedIn();
              AccountManager.getInstance().finishActivity(context);
              UserManager.getInstance().setCurrentUserLogin(user, true);
              // loginPending is read and cleared here, so one pending flag turns exactly one
              // successful channel login into a registration event; later logins are tracked as
              // plain logins.
              if (SDKManager.getInstance().loginPending) {
                SDKManager.getInstance().loginPending = false;
                SDKManager.getInstance().logRegistration(user.getUserid());
              } else {
                SDKManager.getInstance().logLoginSdk();
              }
              callback.success(user);
            } else {
              SDKManager.logError("登录失败：" + user.getErrorMessage());
              MessageUtils.showToast(context.getApplicationContext(), SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
              callback.fail(SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
            }
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Binds a phone number to the current user with a verification code; the result is shown only as
   * a toast, since this task takes no callback.
   */
  public static class BindPhoneTask {

    Context context;

    public BindPhoneTask(Context context) {
      this.context = context;
      LoadingDialog.getInstance().show();
    }

    /**
     * Expects phone number, code and country code in that order; the country code is read before
     * the check and is sent even when empty.
     */
    public void execute(String... args) {
      String phoneNum = args[0];
      String code = args[1];
      String countryCode = args[2];
      if (StringUtils.isEmpty(phoneNum) || StringUtils.isEmpty(code)) {
        LoadingDialog.getInstance().dismiss();
        return;
      }
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("sdk-version", SDKConstant.SDK_VERSION);
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      // Needs a current user in UserManager, since its id and name are read while building the
      // request.
      params.put("userid", UserManager.getInstance().getCurrentUser().getUserid());
      params.put("username", UserManager.getInstance().getCurrentUser().getUsername());
      params.put("phone_num", phoneNum);
      params.put("code", code);
      params.put("country_code", countryCode);
      params.put("packagename", StringUtils.getPackageName(context));
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      SDKManager.logDebug("BindPhoneTask参数为:" + requestParams.toString());

      UserCenterApi.bindPhone(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          MessageUtils.showToast(context, ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          MessageUtils.showToast(context, ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          Gson gson = new Gson();
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            // Uses SDKManager's activity for this toast while the other branches use the task's
            // context.
            MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          } else if (user.getErrorCode() != SDKConstant.CODE_SUCCESS) {
            SDKManager.logError("绑定手机失败：" + user.getErrorMessage());
            MessageUtils.showToast(context, SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
          } else {
            // The reply is the updated user without a password, so the stored password is carried
            // over before the reply replaces the current user.
            AccountManager.getInstance().finishActivity(context);
            user.setPassword(UserManager.getInstance().getCurrentUser().getPassword());
            UserManager.getInstance().setCurrentUser(user);
            MessageUtils.showToast(context, ResUtils.getString(R.string.msg_phone_success));
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Upgrades the current guest account to a named account: username1 is the new account name,
   * while userid and username identify the account being upgraded.
   */
  public static class UserBindTask {

    Context context;
    CallBack.UserCenterCallBack callback;

    public UserBindTask(Context context, CallBack.UserCenterCallBack callback) {
      this.context = context;
      this.callback = callback;
      LoadingDialog.getInstance().show();
    }

    public void execute(String... args) {
      String username = args[0];
      String password = args[1];
      // Empty name or password ends the task with no callback.
      if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
        LoadingDialog.getInstance().dismiss();
        return;
      }
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("userid", UserManager.getInstance().getCurrentUser().getUserid());
      params.put("username", UserManager.getInstance().getCurrentUser().getUsername());
      params.put("username1", username);
      params.put("password", password);
      params.put("sdk-version", SDKConstant.SDK_VERSION);
      params.put("packagename", StringUtils.getPackageName(context));
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      UserCenterApi.guestToUser(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          LoadingDialog.getInstance().dismiss();
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          LoadingDialog.getInstance().dismiss();
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          LoadingDialog.getInstance().dismiss();
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          Gson gson = new Gson();
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            callback.fail(ResUtils.getString(R.string.msg_network_error));
          } else if (user.getErrorCode() != SDKConstant.CODE_SUCCESS) {
            SDKManager.logError("账号升级失败：" + user.getErrorCode() + "-" + user.getErrorMessage());
            callback.fail(SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
          } else {
            AccountManager.getInstance().finishActivity(context);
            // After a successful upgrade the stored password uses the same double-md5-with-app-key
            // form as RegisterTask, and the user is stored as logged in.
            user.setPassword(HashUtils.md5(HashUtils.md5(password) + SDKManager.getInstance().getAppInfo().getAppKey()));
            UserManager.getInstance().setCurrentUserLogin(user, true);
            SDKManager.getInstance().markLoggedIn();
            callback.success(user);
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Fetches the payment channels allowed for a product and hands them, with the payment
   * parameters, to PaymentManager.pay.
   */
  public static class ChargeChannelTask {

    Context context;
    CallBack.PayCallBack callback;
    PaymentParams params;

    public ChargeChannelTask(Context context, PaymentParams params, CallBack.PayCallBack callback) {
      this.context = context;
      this.callback = callback;
      this.params = params;
      LoadingDialog.getInstance().show();
    }

    public void execute(String... args) {
      // This request is not signed; it sends only user, app, product and package, and reads the
      // package from SDKManager's activity rather than the task context.
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("user_id", UserManager.getInstance().getCurrentUser().getUserid());
      params.put("app_id", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("product_id", this.params.getGameGoodsId());
      params.put("package_name", StringUtils.getPackageName(SDKManager.getInstance().activity));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      SDKManager.logDebug("GetChargeChannelList获取充值渠道列表参数：" + requestParams.toString());
      // The start-pay event is logged before the request is sent, so it is recorded even when
      // fetching the channels fails.
      SDKManager.getInstance().logStartPay();
      BillingApi.getChannels(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          callback.payFail(ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          callback.payFail(ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          callback.payFail(ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          SDKManager.logDebug("获取充值渠道列表参数：结果：" + response.toString());
          Gson gson = new Gson();
          PaymentMessage message = gson.fromJson(response.toString(), PaymentMessage.class);
          if (message == null) {
            callback.payFail(ResUtils.getString(R.string.msg_network_error));
          } else if (message.getCode() == SDKConstant.CODE_PAYMENT_SUCCESS) {
            // The channels value is turned into one string with toString() and split on commas,
            // and the resulting pieces are passed on as the channel list.
            String channel = message.getChannels().toString();
            String[] channelArray = channel.split(",");
            if (channelArray == null || channelArray.length < 1) {
              callback.payFail(ResUtils.getString(R.string.payment_channel_list_null));
            } else {
              // ChargeChannelTask.this.params is needed because the local map in execute is also
              // named params and would otherwise hide the field.
              PaymentManager.getInstance().pay(context, ChargeChannelTask.this.params, channelArray, callback);
            }
          } else {
            SDKManager.logError("获取充值渠道列表参数错误:" + message.getCode() + "--" + message.getMsg());
            callback.payFail(SDKChannelEnum.getPayMessage(context, message.getCode() + ""));
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Finds the device's public IP by calling one of two endpoints and reports through
   * GetWebIpCallBack; on success the address is stored in SDKManager, where later requests read it
   * as eq_ip or pay_ip.
   */
  public static class GetWebIpTask {
    CallBack.GetWebIpCallBack callback;
    /**
     * Chooses the endpoint and how the reply is parsed: "0" means the XML location query, anything
     * else the plain-text check.
     */
    String retry = null;

    public GetWebIpTask(CallBack.GetWebIpCallBack callback) {
      this.callback = callback;
    }

    public void execute(String... args) {
      // Missing, null-array or empty first argument all fall back to "1"; for example execute()
      // and execute("") both use the plain-text check, while execute("0") uses the XML query.
      if (args == null || args.length == 0) {
        retry = "1";
      } else {
        retry = args[0];
      }
      if (StringUtils.isEmpty(retry)) {
        retry = "1";
      }
      RequestParams httpParams = new RequestParams();
      // The same handler serves both endpoints, which is why each callback branches on retry
      // again.
      JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
          super.onSuccess(statusCode, headers, response);
          SDKManager.logDebug("onSuccess IP");
          callback.GetWebIpFail(retry);
        }

        // A plain-text or XML body cannot be parsed as JSON, so the loopj handler delivers the raw
        // body through this String overload; that is why the address is looked for here.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          SDKManager.logDebug("onFailure 1 IP:" + retry);
          // For the XML endpoint a parse error is printed and falls through to the failure
          // callback, just as when no valid address is found.
          if ("0".equals(retry)) {
            try {
              if (parseIpFromXml(responseString)) {
                callback.GetWebIpdSuccess();
                return;
              }
            } catch (XmlPullParserException e) {
              e.printStackTrace();
            } catch (IOException e) {
              e.printStackTrace();
            }
            callback.GetWebIpFail(retry);
          } else {
            boolean parsed = parseIpFromText(responseString);
            if (parsed) {
              callback.GetWebIpdSuccess();
            } else {
              callback.GetWebIpFail(retry);
            }
          }
        }

        // A JSON or empty error body never holds an address, so it always reports failure.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          SDKManager.logDebug("onFailure 2 IP:" + retry);
          callback.GetWebIpFail(retry);
        }
      };
      if ("0".equals(retry)) {
        UserCenterApi.queryIpLocation(httpParams, handler);
      } else {
        UserCenterApi.checkIp(httpParams, handler);
      }
    }
  }


  /**
   * Asks the server to send a verification code by SMS and reports through SendCodeCallBack; the
   * code type chooses which flow the code is for.
   */
  public static class SendCodeTask {

    Context context;
    CallBack.SendCodeCallBack callback;

    public SendCodeTask(Context context, CallBack.SendCodeCallBack callback) {
      this.context = context;
      this.callback = callback;
      LoadingDialog.getInstance().show();
    }

    public void execute(String... args) {
      String phoneNum = args[0];//手机号
      String codeType = args[1];
      String countryCode = args[2];//国家区号
      // The country code is not checked for emptiness, only the phone number and code type.
      if (StringUtils.isEmpty(phoneNum) || StringUtils.isEmpty(codeType)) {
        LoadingDialog.getInstance().dismiss();
        return;
      }
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("phone_num", phoneNum);
      params.put("country_code", countryCode);
      params.put("codetype", codeType);
      params.put("sdk-version", SDKConstant.SDK_VERSION);
      params.put("packagename", StringUtils.getPackageName(context));
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      SDKManager.logDebug("SendCodeTask参数为:" + requestParams.toString());

      UserCenterApi.sendCode(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          MessageUtils.showToast(context, ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
          callback.sendCodeFail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          MessageUtils.showToast(context, ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
          callback.sendCodeFail(ResUtils.getString(R.string.msg_network_error));
        }

        // The reply is parsed as a User only to read its error code; success shows the sent
        // message and calls sendCodeSuccess.
        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          Gson gson = new Gson();
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            MessageUtils.showToast(context, ResUtils.getString(R.string.msg_network_error));
            callback.sendCodeFail(ResUtils.getString(R.string.msg_network_error));
            SDKManager.logError("ForgetPasswordWithSendCodeTask发送验证码失误");
          } else if (user.getErrorCode() != SDKConstant.CODE_SUCCESS) {
            MessageUtils.showToast(context, SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
            SDKManager.logError(SDKChannelEnum.getUserMessage(context,user.getErrorCode() + ""));
            callback.sendCodeFail(SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
          } else {
            MessageUtils.showToast(context, ResUtils.getString(R.string.msg_code_sent_success));
            callback.sendCodeSuccess();
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Checks a password-reset verification code for a phone number; on success the returned User is
   * passed to the callback, where it can supply the userid and username that ResetPasswordTask
   * expects.
   */
  public static class ConfirmResetPasswordCodeTask {

    Context context;
    CallBack.UserCenterCallBack callback;

    public ConfirmResetPasswordCodeTask(Context context, CallBack.UserCenterCallBack callback) {
      this.context = context;
      this.callback = callback;
      LoadingDialog.getInstance().show();
    }

    /**
     * Expects phone number, code and country code in that order; empty phone or code ends the task
     * with no callback.
     */
    public void execute(String... args) {
      String phoneNum = args[0];//手机号
      String code = args[1];//验证码
      String countryCode = args[2];//国家区号
      if (StringUtils.isEmpty(phoneNum) || StringUtils.isEmpty(code)) {
        LoadingDialog.getInstance().dismiss();
        return;
      }
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("phone_num", phoneNum);
      params.put("code", code);
      params.put("country_code", countryCode);
      params.put("packagename", StringUtils.getPackageName(context));
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      SDKManager.logDebug("ConfirmResetPasswordCodeTask参数为:" + requestParams.toString());
      UserCenterApi.verifyForgetCode(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          callback.fail(ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          callback.fail(ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          Gson gson = new Gson();
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            callback.fail(ResUtils.getString(R.string.msg_network_error));
          } else if (user.getErrorCode() != SDKConstant.CODE_SUCCESS) {
            callback.fail(SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
            SDKManager.logError("重置密码错误：验证码验证失败--" + SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
          } else {
            // Nothing is stored here; the returned user only goes to the callback.
            callback.success(user);
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Sets a new password for the account given by user id and name, after the code step; the
   * password is sent as passed in.
   */
  public static class ResetPasswordTask {

    Context context;
    CallBack.ResetPasswordCallBack callback;

    public ResetPasswordTask(Context context, CallBack.ResetPasswordCallBack callback) {
      this.context = context;
      this.callback = callback;
      LoadingDialog.getInstance().show();
    }

    public void execute(String... args) {
      String userid = args[0];
      String username = args[1];
      String password = args[2];
      // Only the password is checked, so empty userid or username are still sent and signed.
      if (StringUtils.isEmpty(password)) {
        LoadingDialog.getInstance().dismiss();
        return;
      }
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("userid", userid);
      params.put("username", username);
      params.put("password", password);
      params.put("sdk-version", SDKConstant.SDK_VERSION);
      params.put("packagename", StringUtils.getPackageName(context));
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      UserCenterApi.resetPassword(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          SDKManager.logDebug(response.toString());
          Gson gson = new Gson();
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          } else if (user.getErrorCode() != SDKConstant.CODE_SUCCESS) {
            MessageUtils.showToast(context,  SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
            SDKManager.logError(SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
          } else {
            // Only success reaches the callback; failures show a toast and leave the caller
            // without a reply.
            AccountManager.getInstance().finishActivity(context);
            MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_reset_pwd_success));
            callback.resetPasswordSuccess();
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Changes the current user's password given the old and new one, then stores the new hashed
   * password on the current user; results are shown only as toasts.
   */
  public static class RevisePasswordTask {

    Context context;

    public RevisePasswordTask(Context context) {
      this.context = context;
      LoadingDialog.getInstance().show();
    }

    public void execute(String... args) {
      // Reads the user id before the argument check, so a current user must exist even when the
      // arguments are empty.
      String userid = UserManager.getInstance().getCurrentUser().getUserid();
      String oldpwd = args[0];
      String newpwd = args[1];
      if (StringUtils.isEmpty(userid) || StringUtils.isEmpty(oldpwd) || StringUtils.isEmpty(newpwd)) {
        LoadingDialog.getInstance().dismiss();
        return;
      }
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("userid", userid);
      params.put("sdk-version", SDKConstant.SDK_VERSION);
      params.put("username", UserManager.getInstance().getCurrentUser().getUsername());
      // The old password is sent in the same double-md5-with-app-key form that RegisterTask
      // stores, so it can be compared with the stored value.
      params.put("oldpassword", HashUtils.md5(HashUtils.md5(oldpwd) + SDKManager.getInstance().getAppInfo().getAppKey()));
      // The new password is sent as passed in, but after success it is stored in hashed form.
      params.put("newpassword", newpwd);
      params.put("packagename", StringUtils.getPackageName(context));
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      UserCenterApi.updatePassword(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          Gson gson = new Gson();
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          } else if (user.getErrorCode() != SDKConstant.CODE_SUCCESS) {
            MessageUtils.showToast(SDKManager.getInstance().activity, SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
            SDKManager.logError(SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
          } else {
            AccountManager.getInstance().finishActivity(context);
            // Changes the password on the current user object in place.
            UserManager.getInstance().getCurrentUser().setPassword(HashUtils.md5(HashUtils.md5(newpwd) + SDKManager.getInstance().getAppInfo().getAppKey()));//设置新密码
            // Storing the same object back is how the changed password is saved through
            // UserManager.
            UserManager.getInstance().setCurrentUser(UserManager.getInstance().getCurrentUser());
            MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_revise_pwd_success));
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }


  /**
   * Logs out the given user on the server and clears local login state; one error code instead
   * offers the account-upgrade dialog.
   */
  public static class UserLogOutTask {

    Context context;
    CallBack.LogOutCallBack callback;

    public UserLogOutTask(Context context, CallBack.LogOutCallBack callback) {
      this.context = context;
      this.callback = callback;
      LoadingDialog.getInstance().show();
    }

    public void execute(String... args) {
      String userId = args[0];
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("appid", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("userid", userId);
      params.put("packagename", StringUtils.getPackageName(context));
      params.put("sign", StringUtils.generateSign(params, SDKManager.getInstance().getAppInfo().getAppKey()));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      SDKManager.logDebug("UserLogOutTask参数为:" + requestParams.toString());

      UserCenterApi.logoutUser(requestParams, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          super.onFailure(statusCode, headers, responseString, throwable);
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
          callback.fail(ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          SDKManager.logDebug("UserLogOutTask"+ response.toString());
          Gson gson = new Gson();
          User user = gson.fromJson(response.toString(), User.class);
          if (user == null) {
            SDKManager.logError("userLogin.onSuccess：user == null");
            MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
            callback.fail(ResUtils.getString(R.string.msg_network_error));
          } else if (user.getErrorCode() != SDKConstant.CODE_SUCCESS) {
            // For this code the caller is failed first and then the upgrade dialog is shown, both
            // with the same localised message.
            if (user.getErrorCode() == Integer.parseInt(SDKChannelEnum.userCodes.get(SDKChannelEnum.UserCode.USER_CODE_55))) {
              callback.fail(SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
              showUpgradeDialog(context, SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
            } else {
              callback.fail(SDKChannelEnum.getUserMessage(context, user.getErrorCode() + ""));
            }
          } else {
            // Local state is cleared only after the server agrees: SDKManager's session first,
            // then UserManager's record of the current user, then the caller is told.
            SDKManager.getInstance().logout();
            UserManager.getInstance().logout(UserManager.getInstance().getCurrentUser());
            callback.success();
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }


    /**
     * Shows a cancellable dialog with the given text and two buttons: one opens
     * UpgradeAccountActivity on SDKManager's activity, the other just closes the dialog.
     */
    private void showUpgradeDialog(final Context context, String content) {
      LayoutInflater inflater = LayoutInflater.from(context);
      View view = inflater.inflate(R.layout.guest_update_dialog, null);
      final Dialog dialog = new AlertDialog.Builder(context, R.style.login_dialog).create();
      // Touching outside or pressing back closes the dialog without starting the upgrade screen.
      dialog.setCanceledOnTouchOutside(true);
      dialog.setCancelable(true);
      // The custom view is set after show() because AlertDialog builds its own layout when first
      // shown, which would otherwise replace this view.
      dialog.show();
      dialog.setContentView(view);
      TextView tvText = (TextView) view.findViewById(R.id.tv_text);
      tvText.setText(content);
      // 立即升级
      view.findViewById(R.id.but_updte).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The upgrade screen is started from SDKManager's activity, not from the dialog's
          // context, and the dialog is dismissed only after the activity is started.
          Intent intent = new Intent(SDKManager.getInstance().activity, UpgradeAccountActivity.class);
          SDKManager.getInstance().activity.startActivity(intent);
          SDKManager.getInstance().activity.overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
          dialog.dismiss();
        }
      });
      // 关闭
      view.findViewById(R.id.dialog_pre_entry_close).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  dialog.dismiss();
                }
              });
    }
  }


  /**
   * Fetches the current user's charge records and opens ChargeOrderActivity with the successful
   * and failed orders.
   */
  public static class ChargeRecordTask {

    Context context;

    public ChargeRecordTask(Context context) {
      this.context = context;
      LoadingDialog.getInstance().show();
    }

    public void execute(String... args) {
      // Like ChargeChannelTask, this request is not signed.
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("user_id", UserManager.getInstance().getCurrentUser().getUserid());
      params.put("app_id", SDKManager.getInstance().getAppInfo().getAppId());
      params.put("package_name", StringUtils.getPackageName(SDKManager.getInstance().activity));
      RequestParams requestParams = StringUtils.toRequestParams(params);
      SDKManager.logDebug("GetChargeChannelList获取充值记录参数：" + requestParams.toString());
      BillingApi.queryOrders(requestParams, new JsonHttpResponseHandler() {
        // Failures only close the dialog; no toast or callback tells the user the request failed.
        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
          super.onFailure(arg0, arg1, arg2, arg3);
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONObject arg3) {
          super.onFailure(arg0, arg1, arg2, arg3);
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONArray arg3) {
          super.onFailure(arg0, arg1, arg2, arg3);
          LoadingDialog.getInstance().dismiss();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          SDKManager.logDebug("获取充值记录结果：" + response.toString());
          Gson gson = new Gson();
          ChargeOrderMessage message = gson.fromJson(response.toString(), ChargeOrderMessage.class);
          // Any code other than CODE_PAYMENT_SUCCESS shows the pay message for that code.
          if (message == null || message.getCode() != SDKConstant.CODE_PAYMENT_SUCCESS) {
            SDKManager.logError("获取充值记录错误信息：" + message.getCode() + "--" + message.getMsg());
            MessageUtils.showToast(SDKManager.getInstance().activity, SDKChannelEnum.getPayMessage(context, message.getCode() + ""));
          } else {
            // The two lists travel as intent extras under "successList" and "failList", the keys
            // ChargeOrderActivity has to read.
            Intent intent = new Intent(SDKManager.getInstance().activity, ChargeOrderActivity.class);
            intent.putExtra("successList", message.getSuccessList());
            intent.putExtra("failList", message.getFailureList());
            SDKManager.getInstance().activity.startActivity(intent);
            SDKManager.getInstance().activity.overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }

  /**
   * 向服务器确认 Google Play 订单
   */
  public static class ConfirmOrderTask {

    /**
     * The purchase data, sign and order ids come from this object, filled in by the billing flow
     * before the task runs.
     */
    PaymentParams params;
    CallBack.PayCallBack callback;

    public ConfirmOrderTask(PaymentParams params, CallBack.PayCallBack callback) {
      this.params = params;
      this.callback = callback;
      LoadingDialog.getInstance().show();
    }

    /**
     * Sends a completed Google Play purchase to the server for confirmation; on success the order
     * is marked done in TransactionStore and the purchase is tracked.
     */
    public void execute(String... args) {
      try {
        // Purchase data must be JSON with an orderId field; if it is not, or the field is missing,
        // the JSONException is caught below and the payment fails.
        JSONObject purchase = new JSONObject(params.getPurchaseData());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", UserManager.getInstance().getCurrentUser().getUserid());
        map.put("app_id", SDKManager.getInstance().getAppInfo().getAppId());
        map.put("order_id", params.getOrderId());
        map.put("cp_order_id", params.getCpOrderId());
        // channel_order_id is the store's own order id from the receipt, while order_id is this
        // server's order id created by RegisterOrderTask.
        map.put("channel_order_id", purchase.getString("orderId"));
        map.put("product_id", params.getGameGoodsId());
        map.put("pay_channel", SDKChannelEnum.channelCodes.get(SDKChannelEnum.AccountChannel.GOOGLE));
        map.put("receipt", params.getPurchaseData());
        map.put("google_sign", params.getPurchaseCode());
        map.put("package_name", StringUtils.getPackageName(SDKManager.getInstance().activity));
        // Payment requests are signed with the pay secret, not the app key, and only over the
        // entries above.
        map.put("sign", StringUtils.generateSign(map, SDKManager.getInstance().getAppInfo().getPaysecret()));
        // server_id is always sent empty, and like role_id it is put after the sign, so neither is
        // part of the signed map.
        String serverId = "";
        map.put("server_id",serverId);
        map.put("role_id", params.getRoleId());
        RequestParams request = StringUtils.toRequestParams(map);
        SDKManager.logDebug("ConfirmOrderTask确认订单信息:" + request.toString());

        BillingApi.confirmGooglePlayIap(request, new JsonHttpResponseHandler() {

          @Override
          public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            super.onFailure(arg0, arg1, arg2, arg3);
            callback.payFail(ResUtils.getString(R.string.msg_network_error));
            SDKManager.getInstance().logPayError();
            LoadingDialog.getInstance().dismiss();
            MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          }

          @Override
          public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONObject arg3) {
            super.onFailure(arg0, arg1, arg2, arg3);
            callback.payFail(ResUtils.getString(R.string.msg_network_error));
            SDKManager.getInstance().logPayError();
            LoadingDialog.getInstance().dismiss();
            MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          }

          @Override
          public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONArray arg3) {
            super.onFailure(arg0, arg1, arg2, arg3);
            callback.payFail(ResUtils.getString(R.string.msg_network_error));
            SDKManager.getInstance().logPayError();
            LoadingDialog.getInstance().dismiss();
            MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_network_error));
          }

          @Override
          public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
            SDKManager.logDebug("ConfirmOrderTask支付请求返回:" + response.toString());
            Gson gson = new Gson();
            PaymentMessage message = gson.fromJson(response.toString(), PaymentMessage.class);
            // The dialog is dismissed before the branches and again at the end.
            LoadingDialog.getInstance().dismiss();
            if (message == null) {
              SDKManager.getInstance().logPayError();
              MessageUtils.showToast(SDKManager.getInstance().activity,
                      ResUtils.getString(R.string.msg_network_error));
              callback.payFail(ResUtils.getString(R.string.msg_network_error));
            } else if (message.getCode() != SDKConstant.CODE_PAYMENT_SUCCESS) {
              SDKManager.logError("确认订单信息错误:" + message.getCode() + "--" + message.getMsg());
              SDKManager.getInstance().logPayError();
              MessageUtils.showToast(SDKManager.getInstance().activity,
                      SDKChannelEnum.getPayMessage(SDKManager.getInstance().activity, message.getCode() + ""));
              callback.payFail(SDKChannelEnum.getPayMessage(SDKManager.getInstance().activity, message.getCode() + ""));
            } else {
              // The order is marked done before tracking and the callback, so it is recorded even
              // if either of them throws.
              TransactionStore.getInstance().markTransactionDone(params.getOrderId());
              // Price is turned into a BigDecimal from its string and currency must be an ISO 4217
              // code; Currency.getInstance throws for unknown codes.
              SDKManager.getInstance().logPurchase(new BigDecimal(message.getPrice()), Currency.getInstance(message.getCurrency()), null);
              callback.paySucess(message);
            }
            LoadingDialog.getInstance().dismiss();
          };
        });
      } catch (JSONException e) {
        // A bad receipt fails the payment with a fixed English message and a toast.
        SDKManager.logError("ConfirmOrderTaskConfirmOrderTask erore : this.args.getPurchaseData()");
        e.printStackTrace();
        SDKManager.getInstance().logPayError();
        callback.payFail("Google Play Store invalid purchase response.");
        MessageUtils.showToast(SDKManager.getInstance().activity, "Google Play Store invalid purchase response.");
      }
    }
  }

  /**
   * Creates a server order for the chosen product and channel, copies the returned order id, token
   * and any amount or currency into the payment parameters, and opens InAppBillingActivity with
   * them.
   */
  public static class RegisterOrderTask {

    Context context;
    CallBack.PayCallBack callback;
    PaymentParams paymentParams;

    public RegisterOrderTask(Context context, PaymentParams paymentParams, CallBack.PayCallBack callback) {
      this.context = context;
      this.callback = callback;
      this.paymentParams = paymentParams;
      LoadingDialog.getInstance().show();
    }

    /**
     * The request needs a current user and an SDKManager activity, since both are read while
     * building the map.
     */
    public void execute(String... args) {
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("user_id", UserManager.getInstance().getCurrentUser().getUserid());
      map.put("app_id", SDKManager.getInstance().getAppInfo().getAppId());
      map.put("cp_order_id", paymentParams.getCpOrderId());
      map.put("product_id", paymentParams.getGameGoodsId());
      map.put("pay_channel", paymentParams.getChannelId());
      map.put("pay_ip", SDKManager.getInstance().getPublicIp());
      map.put("package_name", StringUtils.getPackageName(SDKManager.getInstance().activity));
      // The sign uses the pay secret and covers only the entries above; pay_data, server_id and
      // role_id are added after it and are sent without being signed.
      map.put("sign", StringUtils.generateSign(map, SDKManager.getInstance().getAppInfo().getPaysecret()));
      map.put("pay_data", paymentParams.getExtData());
      map.put("server_id",paymentParams.getServerId());
      map.put("role_id", paymentParams.getRoleId());
      RequestParams param = StringUtils.toRequestParams(map);
      SDKManager.logDebug("RegisterOrderTask创建订单：" + param.toString());
      BillingApi.createOrder(param, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
          super.onFailure(arg0, arg1, arg2, arg3);
          callback.payFail(ResUtils.getString(R.string.msg_network_error));
          SDKManager.getInstance().logPayError();
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONObject arg3) {
          super.onFailure(arg0, arg1, arg2, arg3);
          callback.payFail(ResUtils.getString(R.string.msg_network_error));
          SDKManager.getInstance().logPayError();
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONArray arg3) {
          super.onFailure(arg0, arg1, arg2, arg3);
          callback.payFail(ResUtils.getString(R.string.msg_network_error));
          SDKManager.getInstance().logPayError();
          LoadingDialog.getInstance().dismiss();
          MessageUtils.showToast(context.getApplicationContext(), ResUtils.getString(R.string.msg_network_error));
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
          SDKManager.logDebug(response.toString());
          Gson gson = new Gson();
          PaymentMessage message = gson.fromJson(response.toString(), PaymentMessage.class);
          if (message == null) {
            SDKManager.getInstance().logPayError();
            MessageUtils.showToast(context.getApplicationContext(),
                    ResUtils.getString(R.string.msg_network_error));
            callback.payFail(ResUtils.getString(R.string.msg_network_error));
          } else if (message.getCode() != SDKConstant.CODE_PAYMENT_SUCCESS) {
            SDKManager.logError("创建订单错误："+ message.getCode() + "--" + message.getMsg());
            SDKManager.getInstance().logPayError();
            MessageUtils.showToast(context.getApplicationContext(),
                    SDKChannelEnum.getPayMessage(context, message.getCode() + ""));
            callback.payFail(SDKChannelEnum.getPayMessage(context, message.getCode() + ""));
          } else {
            // 放入信息进入参数
            paymentParams.setOrderId(String.valueOf(message.getPlat_order_id()));
            // The token is stored as text, whatever type the reply gives it.
            paymentParams.setToken(String.valueOf(message.getToken()));
            // Amount and currency from the reply replace the caller's values only when non-empty;
            // otherwise the caller's values are kept.
            if(!TextUtils.isEmpty(message.getAmount())){
              paymentParams.setAmount(message.getAmount());
            }
            if(!TextUtils.isEmpty(message.getCurrency())){
              paymentParams.setCurrency(message.getCurrency());
            }
            // 创建订单后中间页
            Intent intent = new Intent(context, InAppBillingActivity.class);
            // putSerializable needs PaymentParams to be Serializable; InAppBillingActivity has to
            // read it back under the key "payArgs".
            Bundle bundle = new Bundle();
            bundle.putSerializable("payArgs", paymentParams);
            intent.putExtras(bundle);
            context.startActivity(intent);
          }
          LoadingDialog.getInstance().dismiss();
        }
      });
    }
  }

  /**
   * Walks the XML reply and stores the first <b> element whose trimmed text is a valid IPv4 or
   * IPv6 address, returning true at once.
   */
  private static boolean parseIpFromXml(String response) throws IOException, XmlPullParserException {
    boolean found = false;
    if (!StringUtils.isEmpty(response)) {
      // 取第一个内容为有效 IP 的 <b> 标签
      XmlPullParser parser = Xml.newPullParser();
      // The bytes are read back with the parser set to UTF-8.
      InputStream stream = new ByteArrayInputStream(response.getBytes());
      parser.setInput(stream, "UTF-8");
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
          case XmlPullParser.START_TAG:
            String tag = parser.getName();
            // Tag names are matched ignoring case, so <B> counts as well.
            if (tag.equalsIgnoreCase("b")) {
              String webIPstr = parser.nextText().trim();
              if (InetAddressValidator.getInstance().isValid(webIPstr)) {
                SDKManager.getInstance().setPublicIp(webIPstr);
                found = true;
                return found;
              } else {
                // Invalid text is logged and the walk goes on to later tags.
                SDKManager.logError(webIPstr);
              }
            }
            break;
        }
        eventType = parser.next();
      }
      stream.close();
    }
    // False for an empty reply or when no <b> element held a valid address.
    return found;
  }

  private static boolean parseIpFromText(String response) {
    boolean result = false;
    if (!StringUtils.isEmpty(response)) {
      String webIPstr = response.trim();
      if (InetAddressValidator.getInstance().isValid(webIPstr)) {
        SDKManager.getInstance().setPublicIp(webIPstr);
        result = true;
      }
    }
    return result;
  }

  /**
   * Posts one System.gc() on mainHandler after 2 * 60 * 1000 = 120000 ms, two minutes; it is
   * called only after a successful init.
   */
  private static void scheduleGc() {
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        System.gc();
      }
    }, 2 * 60 * 1000L);
  }

  /**
   * Finishes a payment from a payment message that arrives outside ConfirmOrderTask, using the pay
   * callback stored in PaymentManager; unlike ConfirmOrderTask it does not mark any transaction
   * done.
   */
  public static void handlePaymentMessage(PaymentMessage msg) {
    CallBack.PayCallBack callback = PaymentManager.getInstance().getPayCallback();
    // A null message counts as a network failure, and the pay error is logged before the caller is
    // told.
    if (msg == null) {
      SDKManager.getInstance().logPayError();
      callback.payFail(ResUtils.getString(R.string.msg_network_error));
      return;
    }
    // Only CODE_PAYMENT_SUCCESS counts as paid; every other code fails the payment with the pay
    // message for that code.
    if (msg.getCode() == SDKConstant.CODE_PAYMENT_SUCCESS) {
      // As in ConfirmOrderTask, the price must be a numeric string and the currency a valid ISO
      // code, or these constructors throw before the callback is reached.
      SDKManager.getInstance().logPurchase(new BigDecimal(msg.getPrice()),
              Currency.getInstance(msg.getCurrency()), null);
      callback.paySucess(msg);
    } else {
      SDKManager.logError("确认订单信息错误:" + msg.getCode() + "--" + msg.getMsg());
      SDKManager.getInstance().logPayError();
      callback.payFail(SDKChannelEnum.getPayMessage(SDKManager.getInstance().activity, msg.getCode() + ""));
    }
  }

}
