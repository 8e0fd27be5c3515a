package com.mobclix.android.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the Mobclix ad SDK's full-screen ad. Loading succeeds at once, without network;
 * the ad is a plain solid placeholder over the activity, and a click on it dismisses it.
 */
public class MobclixFullScreenAdView {
	private final ArrayList<MobclixFullScreenAdViewListener> mListeners = new ArrayList<MobclixFullScreenAdViewListener>();
	private final Activity mActivity;
	private boolean mHasAd = false;

	public MobclixFullScreenAdView(Activity activity) {
		mActivity = activity;
	}

	public void addMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
		mListeners.add(listener);
	}

	public boolean hasAd() {
		return mHasAd;
	}

	public void requestAd() {
		mHasAd = true;
		for (MobclixFullScreenAdViewListener listener : mListeners) {
			listener.onFinishLoad(this);
		}
	}

	public void requestAndDisplayAd() {
		requestAd();
		displayRequestedAd();
	}

	/** Shows the loaded ad, which is then used up. */
	public void displayRequestedAd() {
		if (!mHasAd) {
			return;
		}
		mHasAd = false;
		TextView ad = new TextView(mActivity);
		ad.setText("Ad");
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(Color.rgb(255, 204, 0));
		ad.setGravity(Gravity.CENTER);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ViewGroup) v.getParent()).removeView(v);
				for (MobclixFullScreenAdViewListener listener : mListeners) {
					listener.onDismissAd(MobclixFullScreenAdView.this);
				}
			}
		});
		mActivity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (MobclixFullScreenAdViewListener listener : mListeners) {
			listener.onPresentAd(this);
		}
	}
}
