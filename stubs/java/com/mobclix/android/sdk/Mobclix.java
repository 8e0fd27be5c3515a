package com.mobclix.android.sdk;

import android.app.Activity;

/**
 * Stand-in for the Mobclix ad SDK's entry point (the SDK is not served). Called members only;
 * there is no network and nothing to set up.
 */
public class Mobclix {
	public static void onCreate(Activity activity) {
	}
}
