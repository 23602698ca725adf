package com.evvevia.sdk.tracking;

import com.evvevia.sdk.R;
import com.evvevia.sdk.core.SDKManager;

public class ResUtils {

	public static int getSlideInLeftAnim() {
		return R.anim.slide_in_left;
	}

	/**
	 * Depends on SDKManager already holding an activity to resolve the string.
	 */
	public static String getString(int resid) {
		return SDKManager.getInstance().activity.getString(resid);
	}

	public static int getSlideOutRightAnim() {
		return R.anim.slide_out_right;
	}

}
