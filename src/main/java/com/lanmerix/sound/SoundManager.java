/*
 * Keeps the context and asset manager for the engine and exposes only the native shutdown call.
 */
package com.lanmerix.sound;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * The game's sound, played by the engine from the assets.
 */
public class SoundManager {
	private Context mContext;
	private AssetManager mAssets;

	public SoundManager(Context context, AssetManager assets) {
		mContext = context;
		mAssets = assets;
	}

	public native void nativeShutdown();
}
