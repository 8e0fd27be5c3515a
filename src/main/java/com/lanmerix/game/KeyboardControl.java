/*
 * Keeps the latest context and view in static fields and forwards each key code, with its down or
 * up state, to the native engine; the KeyEvent object itself is never passed on.
 */
package com.lanmerix.game;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/**
 * Hands key presses on to the engine.
 */
public class KeyboardControl {
	private static Context mContext = null;
	private static View mView = null;

	public KeyboardControl(Context context, View view) {
		mContext = context;
		mView = view;
	}

	/**
	 * state is 1 for a key going down and 0 for a key going up.
	 */
	public static void processKeyEvent(int keyCode, KeyEvent event, int state) {
		nativeKeyEvent(keyCode, state);
	}

	private static native void nativeKeyEvent(int keyCode, int state);
}
