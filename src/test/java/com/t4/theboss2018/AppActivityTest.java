package com.t4.theboss2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos2dx.lua.LuaJavaBridge;
import com.valroza.support.valroza.ValroZaSupportXiaoMiSDK;
import com.valroza.thirdparty.join.ThirdpartySupporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startsAndAnswersAPlatformRequest() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(ThirdpartySupporter.getSupporter() instanceof ValroZaSupportXiaoMiSDK);

        controller.get().handlePlatformRequest(0, 4000, "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4000|en|0", LuaJavaBridge.RESPONSES.get(LuaJavaBridge.RESPONSES.size() - 1));
        controller.pause().stop().destroy();
    }
}
