/*
 * A process-wide singleton that forwards tracking events to MyService by broadcast. start launches
 * MyService only when SDKManager reports isPaying, and then sets started. Each on* method sends a
 * "com.evvevia.sdk" broadcast whose "event" extra names the page function to call. Before start or
 * after stop they do nothing.
 */
package com.evvevia.sdk.tracking;

import android.content.Intent;
import android.os.Bundle;

import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.service.MyService;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * 通过广播把事件转发给 MyService 中的网页统计
 */
public class FbEventLogger {

    private boolean started;
    private static FbEventLogger instance = null;
    private Intent serviceIntent;

    /**
     * The instance is created on the first call, with no locking.
     */
    public static FbEventLogger getInstance() {
        if (instance == null)
            instance = new FbEventLogger();
        return instance;
    }

    /**
     * amount, currency and parameters are not put into the intent; only the event name reaches the
     * page.
     */
    public void onPaySuccess(BigDecimal amount, Currency currency, Bundle parameters) {
        if (!started)
            return;
        Intent intent = new Intent("com.evvevia.sdk");
        // Event names must match [A-Za-z0-9_]+, or MyService drops them.
        intent.putExtra("event", "pay_success");
        SDKManager.getInstance().appContext.sendBroadcast(intent);
    }

    public void start() {
        if (started)
            return;
        if (!SDKManager.getInstance().isPaying()) {
            SDKManager.logError("not open weblogger");
            return;
        }
        // The intent is kept so that stop targets the same service.
        serviceIntent = new Intent(SDKManager.getInstance().appContext, MyService.class);
        SDKManager.getInstance().appContext.startService(serviceIntent);
        started = true;
    }

    public void onInstallApp() {
        if (!started)
            return;
        Intent intent = new Intent("com.evvevia.sdk");
        intent.putExtra("event", "install_app");
        SDKManager.getInstance().appContext.sendBroadcast(intent);
    }

    public void onCreateRole() {
        if (!started)
            return;
        Intent intent = new Intent("com.evvevia.sdk");
        // MyService calls eventName + "()", so the page function must have this exact spelling.
        intent.putExtra("event", "creat_role");
        SDKManager.getInstance().appContext.sendBroadcast(intent);
    }

    public void onStartPay() {
        if (!started)
            return;
        Intent intent = new Intent("com.evvevia.sdk");
        intent.putExtra("event", "start_pay");
        SDKManager.getInstance().appContext.sendBroadcast(intent);
    }

    public void onPayError() {
        if (!started)
            return;
        Intent intent = new Intent("com.evvevia.sdk");
        intent.putExtra("event", "pay_error");
        SDKManager.getInstance().appContext.sendBroadcast(intent);
    }

    public void stop() {
        if (!started)
            return;
        // started is cleared only when stopService returns normally, but the log line is written
        // either way.
        try {
            SDKManager.getInstance().appContext.stopService(serviceIntent);
            started = false;
        } finally {
            SDKManager.logError("release fb web");
        }
    }


}
