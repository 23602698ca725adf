/*
 * Supplies one shared loading dialog, built from the loading_dialog layout with the login_dialog
 * style, and created lazily from the SDK manager's activity on the first getInstance call. Because
 * show is overridden to do nothing, calling show on an instance of this class never puts it on
 * screen.
 */
package com.evvevia.sdk.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevia.sdk.R;
import com.evvevia.sdk.core.SDKManager;

public class LoadingDialog extends Dialog {
    /**
     * Cached by the first getInstance call, and nothing in this class resets it, so it stays bound
     * to whatever activity the manager held at that moment.
     */
    private static LoadingDialog instance = null;
    
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        // 不显示加载框
    }

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = LoadingDialog.createLoadingDialog(SDKManager.getInstance().activity);
        }
        return instance;
    }

    public static LoadingDialog createLoadingDialog(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LoadingDialog loadingDialog = new LoadingDialog(context,R.style.login_dialog);// 创建自定义样式dialog

        View layout = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        loadingDialog.addContentView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingDialog.setCanceledOnTouchOutside(false);// 点击对话框外部不可取消
        loadingDialog.setContentView(layout);

        return loadingDialog;

    }
}
