package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the Mobclix ad SDK's banner view. The "ad" is a plain solid placeholder; getAd()
 * loads it at once, without network, and tells the listeners, and a click on it reaches them as
 * an ad click.
 */
public abstract class MobclixAdView extends TextView {
	private final ArrayList<MobclixAdViewListener> mListeners = new ArrayList<MobclixAdViewListener>();
	private long mRefreshTime;

	public MobclixAdView(Context context) {
		super(context);
		setText("Ad");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0, 102, 153));
		setGravity(Gravity.CENTER);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (MobclixAdViewListener listener : mListeners) {
					listener.onAdClick(MobclixAdView.this);
				}
			}
		});
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Never reports onFailedLoad, which the real SDK calls when no ad can be fetched.
	 */
	public void getAd() {
		for (MobclixAdViewListener listener : mListeners) {
			listener.onSuccessfulLoad(this);
		}
	}

	/** The SDK would load a new ad every refreshTime milliseconds; the placeholder never changes. */
	public void setRefreshTime(long refreshTime) {
		mRefreshTime = refreshTime;
	}

	public void pause() {
	}

	public void resume() {
	}
}
