/*
 * Drives a purchase from the game's pay request through to order registration. pay stores the
 * activity, params, product ids and callback in the singleton and then picks a route: a single id
 * leads to Google payment or to DiscountPurActivity, and several ids lead to a PrePurchaseDialog
 * or straight to the other channel. The Google, other-channel and dialog purchase routes all end
 * in startChannelPay, which checks the order fields and Google Play services and then runs
 * RegisterOrderTask. Others read the stored callback and params later through the getters, so each
 * pay call replaces them for every later reader.
 */
package com.evvevia.sdk.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evvevia.sdk.R;
import com.evvevia.sdk.activity.DiscountPurActivity;
import com.evvevia.sdk.api.NetworkTasks.RegisterOrderTask;
import com.evvevia.sdk.bean.PaymentParams;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.constant.SDKConstant;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.view.PrePurchaseDialog;

public class PaymentManager {
	private Activity activity;

	private static PaymentManager instance = null;
	private CallBack.PayCallBack payCallback;
	private String[] productIds;
	private PaymentParams paymentParams;

	/**
	 * Kept in a field so the dialog's own listener callbacks can dismiss it.
	 */
	PrePurchaseDialog purchaseDialog;

	/**
	 * If isPaySdk is false, DiscountPurActivity opens directly. If it is true, a dialog is shown
	 * whose close, preferential and purchase buttons cancel the payment, open that same activity,
	 * or start channel payment.
	 */
	private void showPurchaseOptions(boolean isPaySdk) {
		if( !isPaySdk ){
			Intent intent = new Intent(SDKManager.getInstance().activity, DiscountPurActivity.class);
			intent.putExtra("app_id", paymentParams.getAppId());
			intent.putExtra("user_id", paymentParams.getUid());
			intent.putExtra("username", paymentParams.getUserName());

			intent.putExtra("role_id", paymentParams.getRoleId());
			intent.putExtra("role_name", paymentParams.getRoleName());
			intent.putExtra("server_id", paymentParams.getServerId());
			intent.putExtra("server_name", paymentParams.getServerName());

			// The extra key is spelled produect_id, and anything reading this intent must use that
			// same spelling.
			intent.putExtra("produect_id", paymentParams.getGameGoodsId());
			SDKManager.getInstance().activity.startActivity(intent);
		}else{

		purchaseDialog = new PrePurchaseDialog(SDKManager.getInstance().activity, paymentParams.getPriceInfo(), paymentParams.getCommodityInfo())
					.setActionListener(new PrePurchaseDialog.PrePurchaseListener() {
						@Override
						public void onCloseClicked() {
							payCallback.payCancle();
							purchaseDialog.dismiss();
						}

						@Override
						public void onPreferentialClicked() {
							Intent intent = new Intent(SDKManager.getInstance().activity, DiscountPurActivity.class);
							intent.putExtra("app_id", paymentParams.getAppId());
							intent.putExtra("user_id", paymentParams.getUid());
							intent.putExtra("username", paymentParams.getUserName());

							intent.putExtra("role_id", paymentParams.getRoleId());
							intent.putExtra("role_name", paymentParams.getRoleName());
							intent.putExtra("server_id", paymentParams.getServerId());
							intent.putExtra("server_name", paymentParams.getServerName());

							intent.putExtra("produect_id", paymentParams.getGameGoodsId());
							SDKManager.getInstance().activity.startActivity(intent);

							purchaseDialog.dismiss();
						}

						@Override
						public void onPurchaseClicked() {
							purchaseDialog.dismiss();
							// The first entry of productIds is passed here as the channel id.
							startChannelPay(productIds[0]);
						}
					});
			purchaseDialog.show();
		}
	}
	private boolean checkGooglePlayServices(final Activity activity) {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			// Shows Google's resolution dialog for the error code and returns false; the caller
			// then reports the failure.
			googleApiAvailability.getErrorDialog(activity, resultCode,11100).show();
			return false;
		} else {
			return true;
		}
	}


	public static PaymentManager getInstance() {
		if (null == instance) {
			instance = new PaymentManager();
		}
		return instance;
	}

	public void release() {

	}

	/**
	 * context must be an Activity because it is cast. productIds decides the route: a single entry
	 * equal to the Google pay code with check_version other than 1 goes to Google payment, and a
	 * single entry of any other value opens the discount activity.
	 */
	public void pay(Context context, PaymentParams params, String[] productIds, CallBack.PayCallBack callback) {
		this.activity = (Activity) context;
		this.productIds = productIds;
		this.payCallback = callback;
		this.paymentParams = params;

		// A check_version of 1 forces Google payment, whatever the single id is.
		if (this.productIds.length == 1) {
			if(SDKManager.getInstance().getAppInfo()!=null && SDKManager.getInstance().getAppInfo().getInitParams()!=null
					&& SDKManager.getInstance().getAppInfo().getInitParams().getCheck_version()==1 ){
				startChannelPay(SDKConstant.CODE_PAYTYPE_GOOGLE);
			}else if(!this.productIds[0].equals(SDKConstant.CODE_PAYTYPE_GOOGLE) ){
				showPurchaseOptions(false);
			}else{
				startChannelPay(SDKConstant.CODE_PAYTYPE_GOOGLE);
			}



		} else if(SDKManager.getInstance().getAppInfo()!=null && SDKManager.getInstance().getAppInfo().getInitParams()!=null
				&& !StringUtils.isEmpty(SDKManager.getInstance().getAppInfo().getInitParams().getApp_url())){
			// Zero or several ids reach this point. A non-empty app_url shows the dialog; without
			// it, payment goes straight to the other channel.
			showPurchaseOptions(true);
		} else {
			startChannelPay(SDKConstant.CODE_PAYTYPE_OTHER);


		}


	}

	public void startChannelPay(String channelId) {
		if ( null == paymentParams
				|| StringUtils.isEmpty(paymentParams.getGameGoodsId())
				|| StringUtils.isEmpty(paymentParams.getCpOrderId())
				) {
			// A missing goods id or CP order id stops here with only a log entry, and payCallback
			// is not called.
			SDKManager.logError( "支付参数错误! 请传入productid 等参数");
			return;
		}
		// The chosen channel is written into the shared params, so RegisterOrderTask sees it.
		paymentParams.setChannelId(channelId);

		if (!checkGooglePlayServices(activity)) {
			MessageUtils.showToast( activity.getApplicationContext(), ResUtils.getString(R.string.ORDER_STATUS_CODE_1005));
			// The same localized message is shown as a toast and passed to payFail.
			payCallback.payFail(ResUtils.getString(R.string.ORDER_STATUS_CODE_1005));
		}else{

			RegisterOrderTask task = new RegisterOrderTask(activity, this.paymentParams , payCallback);
			task.execute();

		}
	}

	public String[] getProductIds() {
		return productIds;
	}

	public CallBack.PayCallBack getPayCallback() {
		return payCallback;
	}

	public PaymentParams getPaymentParams() {
		return paymentParams;
	}
}
