package com.mobclix.android.sdk;

/**
 * Stand-in for the Mobclix ad SDK's banner listener: the methods its users implement.
 */
public interface MobclixAdViewListener {
	void onSuccessfulLoad(MobclixAdView view);
	void onFailedLoad(MobclixAdView view, int errorCode);
	void onAdClick(MobclixAdView adView);
	void onCustomAdTouchThrough(MobclixAdView adView, String string);
	boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode);
	String keywords();
	String query();
}
