package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry analytics' FlurryAgent (the served library has no
 * onStartSession(Context, String)). Sessions and events are reported through android.util.Log
 * under the tag "FlurryAgent".
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		// Only logs; the real agent starts a session whose data it sends to Flurry's servers.
		Log.i(TAG, "onStartSession(" + apiKey + ")");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent(" + eventId + ")");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "logEvent(" + eventId + ", " + parameters + ")");
	}
}
