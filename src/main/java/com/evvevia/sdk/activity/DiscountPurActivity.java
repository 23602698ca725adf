/*
 * Runs a web-page purchase flow. The account, role, server and product values from the Intent are
 * encoded into a query string, a wait dialog is shown, and a JavaScript-enabled WebView loads the
 * pay page through BillingApi with that string. The page reports back through PayJsInterface,
 * registered as "demo". Closewin only stores a result, which onCloseClick later turns into a
 * success or failure report, while web_paysuccess and web_payerror report and close at once. Back
 * steps through web history first and only then closes.
 */
package com.evvevia.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.evvevia.sdk.R;
import com.evvevia.sdk.api.BillingApi;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.constant.SDKChannelEnum;
import com.evvevia.sdk.constant.SDKConstant;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.message.PaymentMessage;
import com.evvevia.sdk.tracking.MessageUtils;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;
import com.evvevia.sdk.view.LoadingDialog;

public class DiscountPurActivity extends Activity {

	private WebView webView;
	private String params;
	private PaymentMessage payResult;
	/**
	 * Non-null only while the wait dialog is up. It is cleared once the page finishes loading,
	 * which also ends the dialog's back-key handling.
	 */
	Dialog progressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_pur);
        
        // readParams must run before initWebView, because configureWebView passes params to the
        // page load.
        readParams();
        initWebView();
    }

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webviw_pur);
		configureWebView(webView);
	}

	private void readParams() {
		Intent intent = getIntent();
		// Values are URL-encoded, and a missing extra appears as the text "null".
		StringBuilder paramBuilder = new StringBuilder(1 << 7);
		paramBuilder.append("app_id=").append(Uri.encode(intent.getStringExtra("app_id")));
		paramBuilder.append("&user_id=").append(Uri.encode(intent.getStringExtra("user_id")));
		paramBuilder.append("&username=").append(Uri.encode(intent.getStringExtra("username")));
		paramBuilder.append("&role_id=").append(Uri.encode(intent.getStringExtra("role_id")));
		paramBuilder.append("&role_name=").append(Uri.encode(intent.getStringExtra("role_name")));
		paramBuilder.append("&server_id=").append(Uri.encode(intent.getStringExtra("server_id")));
		paramBuilder.append("&server_name=").append(Uri.encode(intent.getStringExtra("server_name")));
		paramBuilder.append("&produect_id=").append(Uri.encode(intent.getStringExtra("produect_id")));
		
		params = paramBuilder.toString();
		
		showWaitDialog();
	}
	
    /**
     * 显示网页支付等待对话框
     */
    private void showWaitDialog() {

        progressDialog = LoadingDialog.showProgress(this, ResUtils.getString(R.string.web_pay_wait), true, false, false, null);
        
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog,
					int keyCode, KeyEvent event) {

				// Acts only on the back key's press. It steps back in web history when it can and
				// otherwise closes as if the close control were tapped. Any other key, or the
				// key's release, returns false so the dialog handles it normally.
				boolean result = true;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						onCloseClick(null);
					}
				} else {
					result = false;
				}

				return result;
			}

		});
    }

    @SuppressLint({ "SetJavaScriptEnabled"})
    public void configureWebView(WebView page) {
        page.getSettings().setJavaScriptEnabled(true);
        page.getSettings().setAppCacheEnabled(false);
        page.getSettings().setDomStorageEnabled(true);
        page.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        page.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Dismisses the wait dialog once loading reaches 100 percent, then drops the
                // reference so later loads do not touch it.
                if (progressDialog != null && newProgress == 100) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
        page.setWebViewClient(new WebViewClient() {

            private WebView lastWebView;
            private SslErrorHandler lastHandler;
            private SslError lastError;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView itself load every link the page opens.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                lastWebView = view;
                lastHandler = handler;
                lastError = error;
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });
        page.addJavascriptInterface(new PayJsInterface(), "demo");
        // The load starts only after both clients and the "demo" bridge are attached, so the page
        // can reach them from its first script.
        BillingApi.loadPayWebPage(page, params);
    }

    /**
     * Ends the flow from the result stored by Closewin. Only a result whose code equals
     * SDKConstant.CODE_PAYMENT_SUCCESS goes to handlePaymentMessage. No result, or any other code,
     * shows the message for status "1005" and reports a network failure. The activity finishes in
     * every case.
     */
    public void onCloseClick(View v) {
		if(payResult == null) {
			MessageUtils.showToast(getApplicationContext(),
					SDKChannelEnum.getOrderStatusMessage(
							getApplicationContext(),
							"1005"));
			NetworkTasks.payNetworkFailure();
			
		}else if(payResult.getCode() == SDKConstant.CODE_PAYMENT_SUCCESS){
			NetworkTasks.handlePaymentMessage(payResult);
		} else {
			MessageUtils.showToast(getApplicationContext(),
					SDKChannelEnum.getOrderStatusMessage(
							getApplicationContext(),
							"1005"));
			NetworkTasks.payNetworkFailure();
		}
		
        finish();	
	}
    
    /**
     * 网页支付的 JS 回调接口
     */
    public class PayJsInterface {
    	/**
    	 * Runs on the WebView's bridge thread, not the UI thread, and only records the result. An
    	 * empty message clears it, and JSON that fails to parse is logged and leaves the earlier
    	 * value in place.
    	 */
    	@JavascriptInterface
    	public void Closewin(String msg){
    		if(StringUtils.isEmpty(msg)) {
    			payResult = null;
    		} else {
    			try {
					payResult = new Gson().fromJson(msg, PaymentMessage.class);
				} catch (Exception e) {
					SDKManager.logDebug("get status error:"+e.toString());
				}
    		} 
    	}
        
        @JavascriptInterface
        public void web_payerror(final String msg){
            // Bridge calls arrive off the UI thread, so the failure report, the toast and finish
            // are posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
        			NetworkTasks.payNetworkFailure();
        			MessageUtils.showToast(getApplicationContext(),
        					SDKChannelEnum.getOrderStatusMessage(
        							getApplicationContext(),
        							"1005"));
        			finish();
                }
            });
        }

        @JavascriptInterface
        public void web_paysuccess(final String msg){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// An empty message is treated as an error. The parsed result goes into a local
                	// variable, not the payResult field, and is reported at once. A parse failure
                	// is logged and sent to web_payerror.
                	if(StringUtils.isEmpty(msg)) {
                		web_payerror("");
                	} else {
                		try {
							PaymentMessage payResult = new Gson().fromJson(msg, PaymentMessage.class);
							NetworkTasks.handlePaymentMessage(payResult);
							finish();
						} catch (Exception e) {
							SDKManager.logDebug("buy success but:"+e.toString());
							web_payerror("");
							finish();
						}
                	}
                }
            });
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back walks the web history while it has entries; otherwise normal Activity handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //点击返回网页的上一个页面
            webView.goBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    @Override
    protected void onDestroy() {
        // Clears the cache, disk files included, and destroys the WebView before the Activity goes
        // away. Any failure here is only printed.
        if (webView != null) {
            try {
                webView.clearCache(true);
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        super.onDestroy();
    }
}
