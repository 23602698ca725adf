/*
 * Small UI helpers: a centered policy popup that its confirm button closes, and a centered short
 * toast that replaces any toast shown before by this class.
 */
package com.evvevia.sdk.tracking;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evvevia.sdk.R;

public class MessageUtils {
	/**
	 * The last toast from showToast, kept so the next call can cancel it instead of queuing behind
	 * it.
	 */
	public static Toast toast;

	public static PopupWindow showConfirmPolicy(Activity ctx) {
		LayoutInflater mLayoutInflater = ctx.getLayoutInflater();
		View masterPopupContent = mLayoutInflater.inflate(R.layout.comfirm_policy, null);

		final PopupWindow popup = new PopupWindow(masterPopupContent, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// 按钮事件
		Button btnConfirm = (Button) masterPopupContent.findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		popup.showAtLocation(masterPopupContent, Gravity.CENTER, 0, 0);

		// The popup is returned already showing, so the caller can also dismiss it without the
		// button.
		return popup;
	}

	public static void showToast(final Context context, final String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
