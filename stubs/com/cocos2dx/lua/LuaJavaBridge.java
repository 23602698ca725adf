// Stand-in for the engine's Lua bridge: there is no Lua runtime, so each platform response is
// printed as the Lua side would receive it and kept in RESPONSES for whoever reads them.
package com.cocos2dx.lua;

import java.util.ArrayList;
import java.util.List;

public class LuaJavaBridge {
    public static final List<String> RESPONSES = new ArrayList<String>();

    public static void handlePlatformResponse(int code, String text, int value) {
        String response = code + "|" + text + "|" + value;
        RESPONSES.add(response);
        System.out.println("lua <- " + response);
    }
}
