/*
 * Shows a modal spinner dialog with an optional message. showProgress builds, configures and shows
 * it in one call, then returns it so the caller can dismiss it later. The spinner image's frame
 * animation is started whenever the window focus changes.
 */
package com.evvevia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevia.sdk.R;

public class LoadingDialog extends Dialog {

    private boolean blockTouch;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
      
    public static LoadingDialog showProgress(Context context,
                                             CharSequence message,
                                             boolean cancelable,
                                             boolean canceledOnTouchOutside,
                                             boolean block,
                                             DialogInterface.OnCancelListener cancelListener) {  
        LoadingDialog dialog = new LoadingDialog(context, R.style.progess_dialog);  
        dialog.setTitle("");  
        dialog.setContentView(R.layout.webpay_progressdialog);

        // A null or empty message hides the text view, leaving only the spinner.
        if (message == null || message.length() == 0) {  
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {  
            TextView txt = (TextView) dialog.findViewById(R.id.message);  
            txt.setText(message);  
        }

        dialog.blockTouch = block;

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // lp and lParams are the same window attribute object. The single setAttributes call
        // therefore applies both the centre gravity set through lp and the light 0.2 dim, on a
        // scale where 0 is none and 1 is fully black.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //此处可以设置dialog显示的位置
        lp.gravity = Gravity.CENTER;
        //设置一个背景昏暗度
        WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();  
        lParams.dimAmount = 0.2f;  
        dialog.getWindow().setAttributes(lParams);
        dialog.show();
        return dialog;  
    }
  
    @Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        // The spinner view exists only after setContentView. start does nothing while the
        // animation is already running, so repeated focus changes do not restart it.
        ImageView imageView = findViewById(R.id.spinnerImageView);  
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();  
        spinner.start();  
    }


}
