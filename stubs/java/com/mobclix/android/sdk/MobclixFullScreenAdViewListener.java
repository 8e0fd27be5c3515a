package com.mobclix.android.sdk;

/**
 * Stand-in for the Mobclix ad SDK's full-screen listener: the methods its users implement.
 */
public interface MobclixFullScreenAdViewListener {
	void onFinishLoad(MobclixFullScreenAdView adview);
	void onFailedLoad(MobclixFullScreenAdView adview, int errorCode);
	void onPresentAd(MobclixFullScreenAdView adview);
	void onDismissAd(MobclixFullScreenAdView adview);
}
