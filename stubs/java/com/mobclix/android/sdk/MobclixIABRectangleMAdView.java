package com.mobclix.android.sdk;

import android.app.Activity;

/**
 * Stand-in for the Mobclix ad SDK's IAB rectangle banner: a 300 x 250 dp placeholder.
 */
public class MobclixIABRectangleMAdView extends MobclixAdView {
	public MobclixIABRectangleMAdView(Activity activity) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (300 * density));
		setMinimumHeight((int) (250 * density));
	}
}
