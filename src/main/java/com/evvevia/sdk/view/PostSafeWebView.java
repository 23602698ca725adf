/*
 * On API 24 and later, post calls made while this WebView is detached go to its own Handler on the
 * calling thread's Looper, so the runnable runs without waiting for attachment; all other post
 * calls behave as in WebView.
 */
package com.evvevia.sdk.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

public class PostSafeWebView extends WebView{

    private Handler handler;

    public PostSafeWebView(Context context) {
        super(context);
    }

    @Override
    @Deprecated
    public boolean post(Runnable action) {
        boolean result;
        if (Build.VERSION.SDK_INT >= 24)
        {
            if(action != null && !isAttachedToWindow()){
                if(handler == null){
                    handler = new Handler();
                }
                result = handler.post(action);
            }else {
                result = super.post(action);
            }
        }else {
            result = super.post(action);
        }
        return result;
    }
}
