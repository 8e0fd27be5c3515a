/*
 * Reads multi-touch support from the package manager into a static flag when constructed. The
 * native methods carry that flag, the back-button state and each pointer's position and id to the
 * engine.
 */
package com.lanmerix.game;

import android.content.pm.PackageManager;

/**
 * Hands touches, the back-button state and multi-touch support on to the engine.
 */
public class TouchHandler {
	/** Whether the device has a multi-touch screen, found by the latest constructor. */
	public static boolean multiTouchSupported = false;

	public TouchHandler(PackageManager pm) {
		multiTouchSupported = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}

	public native void setMultitouchSupport(boolean supported);
	public native void setBackButtonState(boolean pressed);

	/* x and y are in pixels. */
	public native void screenClickedNative(float x, float y, int pointerId);
	public native void screenMovedNative(float x, float y, int pointerId);
	public native void screenReleasedNative(float x, float y, int pointerId);
}
