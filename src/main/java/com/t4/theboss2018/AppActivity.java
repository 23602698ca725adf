/*
 * Cocos2d-x activity that hosts the Lua game and bridges it to a third-party platform layer.
 * Lifecycle events, activity results and unhandled requests go to the ThirdpartySupporter
 * singleton. Requests from the game arrive in handlePlatformRequest, where opening a web view and
 * confirming exit are handled locally. Replies go back to Lua through LuaJavaBridge, queued onto
 * the GL thread. The activity also keeps the window in immersive full screen. Leaving the game
 * ends the whole process rather than just closing the activity.
 */
package com.t4.theboss2018;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cocos2dx.lua.LuaJavaBridge;
import com.valroza.support.ThirdpartyResponseSupporter;
import com.valroza.thirdparty.join.ThirdpartyHandler;
import com.valroza.thirdparty.join.ThirdpartyHelper;
import com.valroza.thirdparty.join.ThirdpartySupporter;
import com.evvevia.sdk.GameSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity  implements ThirdpartyHandler,ThirdpartyHelper {

	private String OU;
	private String OC;
	private boolean mGooglePayInit = false;

	public static final int STATUS_None = 0;
	public static final int STATUS_WaitingReady = 2;
	public static final int STATUS_Ready = 3;
	public static final int STATUS_Speaking = 4;
	public static final int STATUS_Recognition = 5;

	public String mOrderID;
	public String productName;
	public String monny;
	private boolean isLogin = false;
	String filePath = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
		if(getContext() == null){
			hideNavigationBar();
			super.onCreate(savedInstanceState);
			String[] sp = new String[1];
			sp[0] = getString(R.string.app_name);
			// The new supporter is not kept in a field. Later code reaches the platform layer only
			// through ThirdpartySupporter.getSupporter().
			ThirdpartyResponseSupporter sup = new ThirdpartyResponseSupporter(this, this, this, sp );
		}

    }

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
        LuaGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
		// use custom EGLChooser to enable stencil
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}





    @Override
    protected  void  onResume(){
        super.onResume();
		// Re-applied on every resume, since the system bars can come back while the activity is
		// paused.
		hideNavigationBar();

		ThirdpartySupporter.getSupporter().resume();
    }

	@Override
	protected void onPause() {
        super.onPause();
		ThirdpartySupporter.getSupporter().pause();
	}

    @Override
    protected void onStop(){
        super.onStop();
    }

	@Override
	protected void onStart() {
		super.onStart();
		ThirdpartySupporter.getSupporter().start();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		ThirdpartySupporter.getSupporter().destroy();
	}

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-hides the bars whenever the window regains focus, for example after a dialog closes.
		if(hasFocus ){
			hideNavigationBar();
		}
	}


	@Override
	protected  void toBack(boolean killjvm) {
		super.toBack(killjvm);
		// Lua is told about the logout directly, not via runOnGLThread, and just before this
		// process kills itself. Nothing after killProcess is expected to run.
		LuaJavaBridge.handlePlatformResponse(ThirdpartySupporter.CC_LOGOUTGAME, "", 0);
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	@SuppressLint("NewApi")
	public void hideNavigationBar() {
		// These flags hide the status and navigation bars and lay the content out behind them, so
		// the layout does not jump when the bars show.
		int uiFlags = View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

		// From API 19, IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
		// Older versions only dim them through LOW_PROFILE.
		if (Build.VERSION.SDK_INT >= 19) {
			uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiFlags);
	}


	@Override
	public void  destory(){
		handlePlatformRequest(0, ThirdpartySupporter.SYS_EXIT_APPLICATION, "");
        super.destory();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}catch (Exception e){

		}
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
		System.exit(0);
	}
	@Override
	public void finish(){
		super.finish();
		destory();
	}
	@Override
	public void handleMessage(Message msg) {
		// Codes -1001 and -1000 are passed on as nParam1 with request 0; every other code goes to
		// the base class.
		switch (msg.what) {
			case -1001:
			case -1000:
				handlePlatformRequest(0, msg.what, "");
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}

	@Override
	public void handlePlatformRequest(int request, int nParam1, String nParam2) {
		// Only two codes are handled here; every other request goes unchanged to the supporter.
		if (nParam1 == ThirdpartySupporter.CC_OPEN_URL_LAYOUT) {
			openWebview(nParam2);
		} else if(nParam1 == ThirdpartySupporter.CC_GAME_EXIT_DETERMINE){
			// release the SDK and leave the game
			GameSDK.getInstance().release();
			toBack(true);
			System.gc();
		}else {
			ThirdpartySupporter.getSupporter().handlePlatformRequest(request, nParam1, nParam2);
		}

	}



	@Override
	public void handlePlatformResponse(int response, String pText, int value) {
		// Callers may be on any thread; queuing onto the GL thread keeps the LuaJavaBridge call on
		// the thread that runs the engine.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LuaJavaBridge.handlePlatformResponse(response, pText, value);
			}
		});
	}

	@Override
	public void showExitDialog() {
		showExitDialog("prompt", "Exit the game？", "YES", "NO");
	}

	@Override
	public void thirdpartyPlatformResponse(int response, String pText, int value) {
		// Takes the same path as handlePlatformResponse, so both kinds of reply reach Lua
		// identically.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LuaJavaBridge.handlePlatformResponse(response, pText, value);
			}
		});
	}

	@Override
	public String getApplicationName() {
		return Cocos2dxHelper.SystemInfoHelper.getApplicationName();
	}

	@Override
	public String getDisplayMetrics() {
		return Cocos2dxHelper.SystemInfoHelper.getDisplayMetrics();
	}

	@Override
	public String getValroZaIMEI() {
		// Masks out the screen-size bits. Large and extra-large screens, for example SIZE_XLARGE
		// (4) >= SIZE_LARGE (3), get the literal "imei"; smaller screens get SystemInfoHelper's
		// value.
		return ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE)?"imei": Cocos2dxHelper.SystemInfoHelper.getValroZaIMEI();

	}

	@Override
	public String[] getVersion() {
		return Cocos2dxHelper.SystemInfoHelper.getVersion();
	}

	@Override
	public void sendMessage(int what) {
		// The code fills both integer arguments of the base sendMessage.
		super.sendMessage(what, what);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The supporter sees the result before the base class handles it.
		ThirdpartySupporter.getSupporter().activityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


}
