/*
 * Each construction replaces the one static context shared by every instance.
 */
package com.lanmerix.game;

import android.content.Context;

/**
 * Gives the game its files. The context is kept for the engine's static calls.
 */
public class FileHandler {
	private static Context mContext = null;

	public FileHandler(Context context) {
		mContext = context;
	}
}
