/*
 * A lazily created singleton. Its init starts TCAgent with the key from SDKManager's AppInfo init
 * params, turns on uncaught-exception reporting, and records an "init" event. If AppInfo, its init
 * params or the key is null, it logs an error and does nothing more.
 */
package com.evvevia.sdk.tracking;

import com.evvevia.sdk.bean.AppInfo;
import com.evvevia.sdk.core.SDKManager;
import com.tendcloud.tenddata.TCAgent;

public class TalkingDataInit {

    //单例对象
    private static TalkingDataInit instance = null;

    public static TalkingDataInit getInstance() {
        if (instance == null) {
            instance = new TalkingDataInit();
        }
        return instance;
    }

    public void init() {

        AppInfo appInfo = SDKManager.getInstance().getAppInfo();

        if (appInfo == null || appInfo.getInitParams() == null || appInfo.getInitParams().getTalkingdatakey() == null) {
            SDKManager.logError("---------------init Talkingdatakey error : Talkingdatakey is null!");
            return;
        }

        // The third argument, fixed to "test", is the channel passed to TCAgent.
        TCAgent.init(SDKManager.getInstance().appContext, appInfo.getInitParams().getTalkingdatakey(), "test");
        //上报未捕获的异常
        TCAgent.setReportUncaughtExceptions(true);
        // The event uses SDKManager's activity rather than appContext, with a label from
        // StringUtils.getEventLabel.
        TCAgent.onEvent(SDKManager.getInstance().activity, "init", StringUtils.getEventLabel(SDKManager.getInstance().activity));
    }
}
