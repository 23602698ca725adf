/*
 * Prompt that offers a guest an account upgrade. Upgrade opens UpgradeAccountActivity, and both
 * choices then finish this prompt. Later just finishes, with no other effect.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.evvevia.sdk.R;
import com.evvevia.sdk.tracking.ResUtils;

public class UpgradeRemindActivity extends Activity implements OnClickListener {
	
	private Button upgradeButton;
	private Button laterButton;


	@Override
	public void onClick(View v) {
		if (v.getId() == upgradeButton.getId()) {
			startActivity(new Intent(this, UpgradeAccountActivity.class));
			overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
			finish();
		} else if (v.getId() == laterButton.getId()) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.upgrade_remind_activity);
        // Listeners are attached only after setContentView, since findViewById returns views from
        // that layout.
        upgradeButton = (Button) findViewById(R.id.upgrade);
        upgradeButton.setOnClickListener(this);
        laterButton = (Button) findViewById(R.id.later);
        laterButton.setOnClickListener(this);
	}
}
