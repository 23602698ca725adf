// Stand-in for the cocos2d-x engine's activity: no GL renderer and no Lua runtime. It keeps the
// context, shows onCreateView's view, runs "GL thread" work on the UI thread, delivers engine
// messages, shows the exit dialog and the web view, and plays the Lua side's platform requests
// from a text file (playRequests).
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Cocos2dxActivity.this.handleMessage(msg);
        }
    };

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sContext == this) {
            sContext = null;
        }
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        // Runs on the UI thread here, while the engine queues this onto the GL render thread.
        runOnUiThread(runnable);
    }

    public void handleMessage(Message msg) {
        System.out.println("engine: message " + msg.what);
    }

    public void sendMessage(int what, int arg) {
        handler.sendMessage(handler.obtainMessage(what, arg, 0));
    }

    /** The Lua side's platform request. */
    public void handlePlatformRequest(int request, int nParam1, String nParam2) {
    }

    /**
     * Sends each "code|param" line of the file as a platform request, in order, running
     * afterEach after each one.
     */
    public void playRequests(File requests, Runnable afterEach) throws IOException {
        for (String line : Files.readAllLines(requests.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|", 2);
            System.out.println("lua -> " + line);
            handlePlatformRequest(0, Integer.parseInt(parts[0].trim()), parts.length > 1 ? parts[1] : "");
            afterEach.run();
        }
    }

    protected void toBack(boolean killjvm) {
        moveTaskToBack(true);
    }

    public void destory() {
        System.out.println("engine: destroyed");
    }

    public void showExitDialog(String title, String message, String yes, String no) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, (dialog, which) -> destory())
                .setNegativeButton(no, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void openWebview(String url) {
        WebView webView = new WebView(this);
        addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }
}
