/*
 * Routes integer request codes, each paired with a string value, to platform actions, and answers
 * most of them by echoing the code through the stored ThirdpartyResponse with empty text and value
 * 0. create stores the instance, context, response, handler and helper in static fields, which the
 * static getters expose and handlePlatformRequest reads. create or the setters must therefore run
 * before any request arrives. A few codes act locally: opening a URL, showing the exit dialog,
 * reporting the app name or language, and scheduling or cancelling local notifications through
 * Notifier. The lifecycle methods are empty and left for subclasses to override.
 */
package com.valroza.thirdparty.join;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public abstract class ThirdpartySupporter implements ThirdpartyRequest {

	// / Meaning: Platform request form c/c++
	// / Parameter: request
	public static final int SHOW_EXIT_DIALOG = -1;
	public static final int SHOW_SYS_EXIT_DIALOG = -2;
    public static final int SHOW_EDITBOX = -100;//show edit box
    public static final int SYS_EXIT_APPLICATION = -200;//sys exit application

	/**
	 * UPDATEVERSION is the update request and 1 to 5 are its results. Only the request has its own
	 * case; the results fall to default, which echoes them the same way.
	 */
	public static final int UPDATEVERSION = 0;
	public static final int UPDATE_NO_NEW_VERSION = 1;
	public static final int UPDATE_FORCE_UPDATE_CANCEL_BY_USER = 2;
	public static final int UPDATE_NORMAL_UPDATE_CANCEL_BY_USER = 3;
	public static final int UPDATE_NEW_VERSION_DOWNLOAD_FAIL = 4;
	public static final int UPDATE_CHECK_NEW_VERSION_FAIL = 5;
	
	/**
	 * Codes mostly come in blocks of ten, with the round value as the request and the next ones as
	 * its outcomes, such as LOGIN 10 with LOGIN_SUCCESS 11. None of the outcome codes has a case
	 * of its own.
	 */
	public static final int LOGIN = 10;
	public static final int LOGIN_SUCCESS = 11;
	public static final int LOGIN_CANCEL = 12;
	public static final int LOGIN_LOSE = 13;
	public static final int LOGIN_AGAIN = 14;
	
	public static final int LOGOUT = 20;
	public static final int LOGOUT_SUCCESS = 21;

	public static final int ENTERPLATFORM = 30;
	public static final int PLATFORM_SHARE = 31;
	public static final int PLATFORM_INVITE_FRIENDS = 32;
	public static final int PLATFORM_POP_UP_AD = 33;

	public static final int PLATFORMRECHARGE = 40;
	public static final int RECHARGESUCCESS = 41;
	public static final int RECHARGELOSE = 42;
    /**
     * This code sits in the recharge block at 43 and, unlike the other outcomes there, has its own
     * echo case.
     */
    public static final int CC_INITIALIZE_RECHARGE_PARAM = 43;

	public static final int RETURNLOGINFACE = 50;
	
	public static final int REGISTER = 60;
	public static final int REGISTER_USER_ALREADER_EXIST = 61;
	public static final int REGISTER_SUCCESS = 62;
	public static final int REGISTER_LOSE = 63;

	public static final int CHECK_USER = 70;
	public static final int CHECK_USER_ALREADER_EXIST = 71;
	public static final int CHECK_USER_NONEXISTENT = 72;

	public static final int VERIFY_RECEIPT_SOUCCESS = 80;
	public static final int SAVE_RECEIPT = 81;
	public static final int CLEAR_RECEIPT = 82;
	
	public static final int REGISTER_ONEREGISTER = 90;
	public static final int REGISTER_ONEREGISTER_SUCCESS = 91;
	public static final int REGISTER_ONEREGISTER_LOSE = 92;
	
	public static final int BINDACCOUNT = 100;
	public static final int BINDACCOUNT_SUCCESS = 101;
	public static final int BINDACCOUNT_LOSE = 102;
	
	public static final int COLLECT_CRASH_REPORT = 110;
	public static final int COLLECT_CRASH_REPORT_END = 111;

	public static final int OURPALM_FINDONEUSER = 120;
	public static final int OURPALM_JUDGEUSER = 121;
	
	public static final int ENTERED_THE_GAME = 130;
	
	public static final int BUG_FEEDBACK = 150;
    public static final int BUG_SUBMIT_TO_91PLATFORM = 151;
	
	/**
	 * Values are not declared in numeric order here or below (140 follows 151, and 193 precedes
	 * 191). Scan the whole list for a free value before adding a code; the switch also rejects a
	 * duplicate case label at compile time.
	 */
	public static final int INIT_APP_NAME = 140;
	public static final int INIT_PLATFORM_EXTRAS = 160;
	public static final int INIT_OPERATION_PARAMS = 161;
	public static final int PLATFORM_ACCOUNT_MANAGER = 170;

	public static final int CC_MARKETPLACE_REVIEW_TASK = 180;
	public static final int CC_OPEN_URL = 190;
	public static final int CC_PLATFORM_TYPE = 193;
	public static final int FOUND_ROLE = 191;
    public static final int CC_OPEN_URL_LAYOUT = 192;
	
	public static final int CC_EXIT_PLATFORM = 200;
	public static final int CC_LOGOUTGAME = 210;
	
	public static final int CC_INIT_PLATFORM_PARAM = 220;
	public static final int CC_CLEAN_PLATFORM_PARAM = 230;
	public static final int CC_PLATFORM_PAUSE = 240;
	public static final int CC_PLATFORM_RESUME = 250;
	public static final int CC_DESTORY_PLATFORM = 260;
	public static final int CC_ENTER_PLATFORM_BBS = 270;
	public static final int CC_MARKETPLACE_DETAIL_TASK = 280;
	
	public static final int CC_SHOW_GAME_CENTER = 290;
	public static final int CC_SHOW_GLEADERBOARD = 300;
	public static final int CC_SHOWACHIEVEMENT = 310;
	public static final int CC_ADD_DOWNLOAD_URL = 320;
	public static final int CC_DELETE_DOWNLOAD_FOLDER = 321;
	public static final int CC_TRANSFER_PROGRESS = 322;
	public static final int CC_TRANSFER_ERROR = 323;
	public static final int CC_TRANSFER_FILE_UNZIP = 324;
	public static final int CC_SYSTEM_PAUSE = 325;
	public static final int CC_EXIT_APPLICATION = 326;
    /**
     * TalkingData codes 330 to 348 form one contiguous run, and every one of them shares the
     * language case in the switch.
     */
    public static final int CC_INIT_TALKINGDATA = 330;
    public static final int CC_RESUME_TALKINGDATA = 331;
    public static final int CC_PAUSE_TALKINGDATA = 332;
    public static final int CC_TALKINGDATA_SET_ACCOUNT = 333;
    public static final int CC_TALKINGDATA_SET_ACCOUNT_TYPE = 334;
    public static final int CC_TALKINGDATA_SET_ACCOUNT_NAME = 335;
    public static final int CC_TALKINGDATA_SET_LEVEL = 336;
    public static final int CC_TALKINGDATA_SET_GENDER = 337;
    public static final int CC_TALKINGDATA_SET_AGE = 338;
    public static final int CC_TALKINGDATA_SET_GAME_SERVER = 339;
    public static final int CC_TALKINGDATA_RECHARGE_CHANGE_REQUEST = 340;
    public static final int CC_TALKINGDATA_RECHARGE_CHANGE_SUCCESS = 341;
    public static final int CC_TALKINGDATA_REWARD_GOLD = 342;
    public static final int CC_TALKINGDATA_PURCHASE = 343;
    public static final int CC_TALKINGDATA_USE = 344;
    public static final int CC_TALKINGDATA_TASK_BEGIN = 345;
    public static final int CC_TALKINGDATA_TASK_COMPLETED = 346;
    public static final int CC_TALKINGDATA_TASK_FAILED = 347;
    public static final int CC_TALKINGDATA_CUSTOM_EVENT = 348;


	public static final int CC_FACEBOOK_CLOSE = 400;
	public static final int CC_GET_SERVERS_ID = 401;
	public static final int CC_GET_PAY_INFO = 2500;
	public static final int CC_PAY_INFO_OVER = 2501;

	/**
	 * From 2500 upward, codes come in looser groups in the 2500s, 2600s, 3000s and 4000s, with
	 * gaps such as 4008 that no constant takes.
	 */
	public static final int CC_GET_CURRENT_LANGUAGE = 4000;
	public static final int CC_GET_PUSH_NOTIFICATION = 4001;
	public static final int CC_GET_EXTERNAL_PATH = 4002;
	public static final int CC_OPEN_FANS_PAGE = 4003;
	public static final int CC_FACEBOOK_FRIENDS_REQUEST = 4004;
	public static final int CC_FACEBOOK_FRIENDS_RETURN = 4005;
	public static final int CC_FACEBOOK_FRIENDS_INVITE = 4006;
	public static final int CC_FACEBOOK_FRIENDS_INVITE_SUCCESS = 4007;
	public static final int CC_SHARE_REQUEST = 3005;
	public static final int CC_SHARE_SUCCESS = 3006;
	public static final int CC_GET_SIGNAL_AND_NETWORK = 4025;
	public static final int CC_GET_RETURN_SIGNAL_AND_NETWORK = 4026;
	public static final int CC_COPY_PASTE_TEXT_START = 4015;
	public static final int CC_DATA_STATISTICS = 4028;
	
	public static final int CC_VOICE_SEND_REQUEST = 4009;
	public static final int CC_VOICE_SEND_OVER = 4010;
	public static final int CC_VOICE_RECEIVE_SUCCESS = 4011;
	public static final int CC_VOICE_URL_PLAY = 4012;

	public static final int CC_PREVENT_DECOMPILE_ONE = 4013;
	public static final int CC_PREVENT_DECOMPILE_TWO = 4014;

	public static final int CC_GOTO_EVALUATEGAME = 4018;	
	public static final int CC_FACEBOOK_LIKES = 4019;
	public static final int CC_FACEBOOK_APPEVENTSLOGGER = 4020;
	public static final int CC_FACEBOOK_ACTIVITY = 4017;

	public static final int CC_GAME_DAYA_TRACKING = 3000;//等级统计
	public static final int CC_GAME_PAYSUCCESS_TRACKING = 3001;//充值成功回调
	public static final int CC_ROLE_CREATION = 3002;//角色创建
	public static final int CC_ROLE_UPGRADE = 3003;//角色升级
	//游戏退出
	public static final int CC_GAME_OPEN_EXIT = 2602;//游戏调用退出弹窗
	public static final int CC_GAME_EXIT_DETERMINE = 2603;
	public static final int CC_PLATFORM_SHOW_BUOY = 2600;//显示平台浮游框
	public static final int CC_PLATFORM_HIDE_BUOY = 2601;//隐藏平台浮游框

	public static final int CC_SENT_INPUT_INFO = 4027;
	//评分追踪
	public static final int CC_SCORE_START = 3007;
	public static final int CC_SCORE_SUCCESS = 3008;
	//禁止拷贝和粘贴
	public static final int CC_COPY_PASTE_TEXT_OVER = 4016;	
	public static final int CC_SHOW_NT = 4021;	
	public static final int CC_FACEBOOK_HOME = 4024;	
	public static final int CC_FACEBOOK_BE_INVITED = 4022;	
	//Engine调用游戏的系统GC
	public static final int CC_CALL_SYSTEM_GC_COLLECT = -300;
	//remove PushNotification
	public static final int CC_REMOVE_PUSH_NOTIFICATION = 4023;
	
	
	/**
	 * Process-wide state shared by every instance. Each create call overwrites these fields, so
	 * the most recent create wins and getSupporter returns that instance.
	 */
	private static ThirdpartySupporter sSupporter = null;
	private static Context sContext = null;
	/**
	 * Set only by the second create overload or by setContextClass; the first overload leaves any
	 * earlier value in place, null if none was ever set.
	 */
	private static Class<?> sContextClass = null;
	private static ThirdpartyResponse sThirdpartyResponse = null;
	/**
	 * Optional: the SHOW_SYS_EXIT_DIALOG case checks it for null before use.
	 */
	private static ThirdpartyHandler sThirdpartyHandler = null;
	/**
	 * Optional: INIT_APP_NAME falls back to an empty name when this is null.
	 */
	private static ThirdpartyHelper sThirdpartyHelper = null;

	public static void setSupporter(ThirdpartySupporter supporter) {
		sSupporter = supporter;
	}

	public static ThirdpartySupporter getSupporter() {
		return sSupporter;
	}

	public static void setContext(Context context) {
		sContext = context;
	}
	
	public static void setContextClass(Class<?> ContextClass) {
		sContextClass = ContextClass;
	}

	public static void setThirdpartyHandler(ThirdpartyHandler handler) {
		sThirdpartyHandler = handler;
	}

	public static void setThirdpartyHelper(ThirdpartyHelper helper) {
		sThirdpartyHelper = helper;
	}

	/**
	 * The URL, fans-page, language and push-notification paths call this without a null check, so
	 * the context must be set before those requests arrive.
	 */
	public static Context getContext() {
		return sContext;
	}
	
	public static Class<?> getContextClass() {
		return sContextClass;
	}

	public static ThirdpartyResponse getThirdpartyResponse() {
		return sThirdpartyResponse;
	}


	public static ThirdpartyHandler getThirdpartyHandler() {
		return sThirdpartyHandler;
	}

	public static ThirdpartyHelper getThirdpartyHelper() {
		return sThirdpartyHelper;
	}
	
	public static void setThirdpartyResponse(ThirdpartyResponse response) {
		sThirdpartyResponse = response;
	}

	/**
	 * Stores its arguments in the static fields in this order, without touching the context class;
	 * params is not read by this method.
	 */
	public void create(Context context, ThirdpartyResponse response,
			ThirdpartyHandler handler, ThirdpartyHelper helper, String[] params) {
		setSupporter(this);
		setContext(context);
		setThirdpartyResponse(response);
		setThirdpartyHandler(handler);
		setThirdpartyHelper(helper);
	}
	
	/**
	 * Same as the other overload, but also records ContextClass.
	 */
	public void create(Context context,Class<?> ContextClass, ThirdpartyResponse response,
			ThirdpartyHandler handler, ThirdpartyHelper helper, String[] params) {
		setSupporter(this);
		setContext(context);
		setContextClass(ContextClass);
		setThirdpartyResponse(response);
		setThirdpartyHandler(handler);
		setThirdpartyHelper(helper);
	}

	/**
	 * Each lifecycle hook below does nothing here. onNewIntent and newIntent take the same
	 * argument, as do onActivityResult and activityResult, but neither member of a pair calls the
	 * other. A caller therefore reaches a subclass override only through the exact name that was
	 * overridden.
	 */
	public void onNewIntent(Intent newIntent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void finish() {
	}

	public void destroy() {
	}

	public void backPressed() {
	}

	public void newIntent(Intent intent) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onCreate(Bundle SaveInstanceState) {
	}

	public void restart() {
	}
	// / Meaning: Platform request form c/c++
	// / Parameter: request
	@Override
	public void handlePlatformRequest(int pThirdpartyID, int request, String pValue) {
	// Requests without a case of their own, including every outcome code, reach default, which
	// answers exactly like the cases whose body only calls handlePlatformResponse(request, "", 0).
	switch (request) {
		case UPDATEVERSION :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}				
		case LOGIN :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case LOGOUT :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}				
		case SHOW_EDITBOX :
			handlePlatformResponse(request, "", 0);
			break;
		case SHOW_EXIT_DIALOG :
			handlePlatformResponse(request, "", 0);
			break;
		case SHOW_SYS_EXIT_DIALOG :
			// No response is sent for this code, and when no handler is set nothing happens at
			// all.
			if (getThirdpartyHandler() != null) {
				// show exit dialog
				getThirdpartyHandler().showExitDialog();
			}
			break;
		case ENTERPLATFORM :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case PLATFORMRECHARGE :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}				
		case RETURNLOGINFACE :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case ENTERED_THE_GAME :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}				
		case CHECK_USER :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}						
		case BINDACCOUNT :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}				
		case REGISTER :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}				
		case VERIFY_RECEIPT_SOUCCESS :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case SAVE_RECEIPT :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case CLEAR_RECEIPT :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case COLLECT_CRASH_REPORT :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}				
		case OURPALM_FINDONEUSER :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}				
		case BUG_FEEDBACK :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}				
		case INIT_APP_NAME :
			{
				// Responds under INIT_APP_NAME with the helper's application name, or with an
				// empty string when no helper is set.
				String app_name="";
				if (getThirdpartyHelper() != null) {
					 app_name = getThirdpartyHelper().getApplicationName();
					}
				handlePlatformResponse(INIT_APP_NAME, app_name, 0);
				break;
			}
        case CC_INITIALIZE_RECHARGE_PARAM:
            handlePlatformResponse(request, "", 0);
            break;
		case CC_EXIT_PLATFORM :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case CC_LOGOUTGAME :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case CC_INIT_PLATFORM_PARAM :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case CC_CLEAN_PLATFORM_PARAM :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case CC_PLATFORM_PAUSE :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case CC_PLATFORM_RESUME :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case CC_DESTORY_PLATFORM :
			{
				handlePlatformResponse(request, "", 0);	
				break;
			}
		case CC_ENTER_PLATFORM_BBS :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case CC_MARKETPLACE_REVIEW_TASK :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		case CC_MARKETPLACE_DETAIL_TASK :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
        case CC_PLATFORM_TYPE:
            {
				handlePlatformResponse(request, "", 0);
            	break;
            }
        // open a web url on web browser
        case CC_OPEN_URL:
        	{
        		// pValue is the URL to view. The ACTION_VIEW intent is started from the stored
        		// context, and this case sends no response.
        		Uri uri = Uri.parse(pValue);
        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
        		getContext().startActivity(it);
                break;
        	}
        case FOUND_ROLE: 
        	{
				handlePlatformResponse(request, "", 0);
				break;
        	}
        case CC_OPEN_URL_LAYOUT:
        	{
				handlePlatformResponse(request, "", 0);
				break;
        	}
        case PLATFORM_POP_UP_AD:
        	{
				handlePlatformResponse(request, "", 0);
				break;
        	}
        case PLATFORM_INVITE_FRIENDS:
        	{
				handlePlatformResponse(request, "", 0);
				break;
        	}
        case PLATFORM_SHARE:
        	{
				handlePlatformResponse(request, "", 0);
				break;
        	}		
		// talkingData requests answer with the current language
		case CC_INIT_TALKINGDATA:
		case CC_RESUME_TALKINGDATA:
		case CC_PAUSE_TALKINGDATA:
        case CC_TALKINGDATA_SET_ACCOUNT:
        case CC_TALKINGDATA_SET_ACCOUNT_TYPE:
        case CC_TALKINGDATA_SET_ACCOUNT_NAME:
        case CC_TALKINGDATA_SET_LEVEL:
        case CC_TALKINGDATA_SET_GENDER:
        case CC_TALKINGDATA_SET_AGE:
        case CC_TALKINGDATA_SET_GAME_SERVER:
        case CC_TALKINGDATA_RECHARGE_CHANGE_REQUEST:
        case CC_TALKINGDATA_RECHARGE_CHANGE_SUCCESS:
        case CC_TALKINGDATA_REWARD_GOLD:
        case CC_TALKINGDATA_PURCHASE:
        case CC_TALKINGDATA_USE:
        case CC_TALKINGDATA_TASK_BEGIN:
        case CC_TALKINGDATA_TASK_COMPLETED:
        case CC_TALKINGDATA_TASK_FAILED:
        case CC_TALKINGDATA_CUSTOM_EVENT:
		case CC_GET_CURRENT_LANGUAGE:
			{
				// locale.getLanguage gives only the language part, e.g. "en" for an English
				// locale. Every request in this group answers with code CC_GET_CURRENT_LANGUAGE
				// (4000) rather than its own code.
				String language = getContext().getResources().getConfiguration().locale.getLanguage();
				 handlePlatformResponse(CC_GET_CURRENT_LANGUAGE, language, 0);	
				break;
			}
		case CC_GET_PUSH_NOTIFICATION:
        {
			System.out.println("进入本地推送============");
        	// Schedules a notification described by pValue and sends no response.
        	this.getPushNotifiation(pValue);
         break;
        }
		case CC_OPEN_FANS_PAGE:
        {
        	this.openFansPage(pValue);
         break;
        }
		case CC_REMOVE_PUSH_NOTIFICATION:
        {
			// Cancels pending posts for the id in pValue and sends no response.
			this.removePushNotification(pValue);
			break;
        }
        case SYS_EXIT_APPLICATION:
        	{
				// This case only echoes the code; no exit happens in this class.
				handlePlatformResponse(request, "", 0);
        		break;
        	}
        default :
			{
				handlePlatformResponse(request, "", 0);
				break;
			}
		}
	}
	//打开粉丝页
	private void openFansPage(String pValue) {
    		// Same view-intent path as CC_OPEN_URL: pValue is parsed as a URI and opened from the
    		// stored context.
    		Uri uri = Uri.parse(pValue);
    		Intent it = new Intent(Intent.ACTION_VIEW, uri);
    		getContext().startActivity(it);
	}
	//removePushNotification
	public void removePushNotification(String pValue){
		// pValue must be a decimal integer, or Integer.parseInt throws NumberFormatException. Only
		// posts still pending under that id are dropped.
		Notifier.cancelLocalNotification(Integer.parseInt(pValue));
	}
	//获得本地推送
	public void getPushNotifiation(String pValue){
		System.out.print("data==================" + pValue);
		/**
		 * 小时-分钟[-...]|推送信息|几天后推送|通知编号
		 * 例：2-00-24|30天最低消费|30|2
		 */ 
		String[] arrData = pValue.split("\\|");
		// Only the fourth field is read here, plus 1000, so "2-00-24|...|30|2" schedules id 1002.
		// The whole pValue is passed on and re-split by Notifier, and fewer than four fields
		// throws ArrayIndexOutOfBoundsException.
		Notifier.registerLocalNotificationAll(getContext(), pValue, Integer.parseInt(arrData[3])+1000);
		}
	
	/**
	 * This throws NullPointerException when no ThirdpartyResponse has been set through create or
	 * setThirdpartyResponse.
	 */
	protected void handlePlatformResponse(int response, String pText, int value) {
		// Every response sent from handlePlatformRequest passes through here, so a subclass can
		// override this one method to see or change all of them.
		sThirdpartyResponse.handlePlatformResponse(response, pText, value);
	}

}
