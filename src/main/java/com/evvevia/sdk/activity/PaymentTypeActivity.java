/*
 * Picks a payment channel from the product ids held by PaymentManager. A single id starts that
 * channel's payment at once and closes the screen. Several ids open a PrePurchaseDialog on
 * SDKManager's activity with the current price and commodity info. A null or empty list leaves the
 * screen open, and clicks close it or pay by view id.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.evvevia.sdk.R;
import com.evvevia.sdk.bean.PaymentParams;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.tracking.PaymentManager;
import com.evvevia.sdk.view.PrePurchaseDialog;

/**
 * 支付选项
 */
public class PaymentTypeActivity extends Activity implements View.OnClickListener {
	private TableLayout channelTable;

	private ImageView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.paymenttypeactivity);
		initViews();
	}

	private void initViews() {
		closeButton = (ImageView) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		channelTable = (TableLayout) findViewById(R.id.payChannelTableLayout);
		String[] productIds = PaymentManager.getInstance().getProductIds();
		if (productIds != null && productIds.length > 0) {
			int channelCount = productIds.length;
			SDKManager.logDebug("PaymentTypeActivitychannel count: " + channelCount);
			// With exactly one channel no choice is shown: productIds[0] is paid and the activity
			// finishes.
			if (channelCount == 1) {
				PaymentManager.getInstance().startChannelPay(productIds[0]);
				finish();
			} else {
				final PaymentParams paymentParams = PaymentManager.getInstance().getPaymentParams();
				// The dialog is attached to SDKManager's activity rather than this one, and its
				// listener callbacks take no action here.
				new PrePurchaseDialog(SDKManager.getInstance().activity,
						paymentParams.getPriceInfo(),
						paymentParams.getCommodityInfo())
					.setActionListener(new PrePurchaseDialog.PrePurchaseListener() {
						@Override
						public void onCloseClicked() {
						}
						@Override
						public void onPurchaseClicked() {
						}
						@Override
						public void onPreferentialClicked() {
						}
					}).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than close is treated as a channel, and its numeric view id
		// becomes the product id string: id 12 is sent as "12".
		int id = v.getId();
		if(id == closeButton.getId()){
			finish();
		} else {
			PaymentManager.getInstance().startChannelPay("" + id);
			finish();
		}
	}
}
