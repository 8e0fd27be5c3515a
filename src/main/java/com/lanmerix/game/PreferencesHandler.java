/*
 * Each construction replaces the single static context, so the newest instance's context wins.
 */
package com.lanmerix.game;

import android.content.Context;

/**
 * Gives the game its preferences. The context is kept for the engine's static calls.
 */
public class PreferencesHandler {
	private static Context mContext = null;

	public PreferencesHandler(Context context) {
		mContext = context;
	}
}
