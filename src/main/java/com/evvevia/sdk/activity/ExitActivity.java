/*
 * Asks the user to confirm leaving the game. Confirming releases the SDK, waits 800 ms, sets
 * exitFlag and finishes, and onDestroy then kills the process. Declining reactivates the app and
 * only closes this screen.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evvevia.sdk.GameSDK;
import com.evvevia.sdk.R;
import com.evvevia.sdk.core.SDKManager;

/**
 *  退出提示界面
 */
public class ExitActivity extends Activity implements View.OnClickListener {

    private Button yesButton;
    private Button noButton;
    /**
     * Set only in the delayed confirm runnable, so the plain finish from the decline button never
     * ends the process.
     */
    private boolean exitFlag;

    @Override
    public void onClick(View v) {
        if (v.getId() == yesButton.getId()) {
            GameSDK.getInstance().release();
            // The Handler binds to the looper of the thread handling the click, the UI thread, so
            // the delayed runnable runs there after 800 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    exitFlag = true;
                    finish();
                }
            }, 800);
        } else if (v.getId() == noButton.getId()) {
            SDKManager.getInstance().activateApp();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.exit_notice_activity);
        yesButton = (Button) findViewById(R.id.btnExitYes);
        yesButton.setOnClickListener(this);
        noButton = (Button) findViewById(R.id.btnExiNo);
        noButton.setOnClickListener(this);
        exitFlag = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from the default Activity
        // handling, so only the two buttons leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitFlag) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        }
    }
}
