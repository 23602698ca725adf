/*
 * Sends GET and POST requests through one of two shared loopj clients: the synchronous one on
 * threads without a Looper and the asynchronous one otherwise. Before each request it logs the URL
 * and sets a User-Agent header built from the SDK's activity.
 */
package com.evvevia.sdk.tracking;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.evvevia.sdk.core.SDKManager;

public class HttpUtils {
	public static AsyncHttpClient syncClient = new SyncHttpClient(false, 80, 443);
	public static AsyncHttpClient asyncClient = new AsyncHttpClient(false, 80, 443);

	private static AsyncHttpClient getClient() {
		AsyncHttpClient client;
		// threads without a looper cannot receive async callbacks
		if (Looper.myLooper() == null) {
			// The synchronous client runs the request on the calling thread, so the handler's
			// callbacks fire before post or get returns.
			client = syncClient;
		} else {
			client = asyncClient;
		}
		client.addHeader("User-Agent", StringUtils.getUserAgent(SDKManager.getInstance().activity));

		return client;
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		SDKManager.logDebug("HttpUtils:url="+url);
		getClient().post(url, params, responseHandler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		SDKManager.logDebug("HttpUtils:geturl="+url);
		getClient().get(url, params, responseHandler);

	}
}
