/*
 * Cocos2d-x GL surface subclass that adds nothing beyond its context-only constructor.
 */
package com.t4.theboss2018;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's GL view.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
