/*
 * Shows Mobclix banner and full-screen ads for native game code, and reports ad events back to
 * that code and to Flurry. The constructor stores the activity, parent view and a Handler in
 * static fields, so one instance must be built before any static method is called. Each of show,
 * hide, refresh and showFull posts its work to that Handler. The first posted task runs
 * initialize, which builds both ad views once. The mFullScreen flag is set by showFull and cleared
 * by show, and it tells the banner callbacks whether to touch banner visibility.
 */
package com.lanmerix.game;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.mobclix.android.sdk.Mobclix;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;

import java.util.HashMap;

public class Ads implements MobclixAdViewListener, MobclixFullScreenAdViewListener
{
	private static MobclixAdView mMCAdView;
	private static MobclixFullScreenAdView mMCFullAdView;
	private static Activity mActivity;
	private static View mParentView;
	/**
	 * One layout object is shared by the banner: initialize gives it bottom-centred gravity, and
	 * each show overwrites the gravity and reapplies it.
	 */
	private static FrameLayout.LayoutParams params;
	private static Handler mHandler;
	private static boolean mIsInitialised = false;
	private static boolean mUseMobclix = false;
	private static Ads mListener = null;
	 private static boolean mFullScreen = false;
	
	    public Ads(Activity activity, View parentView) {
			mListener = this;
			mActivity = activity;
			// A Handler built with no arguments binds to the constructing thread's Looper, so
			// every posted task runs on that thread whatever thread calls the static methods.
			mHandler = new Handler();
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			mUseMobclix = true;
			mParentView = parentView;
		}		        

        static public void initialize() {
    		if (mIsInitialised == false) {
    			// The flag is set before the views are built, so later posted tasks skip creation
    			// however often initialize is reached.
    			mIsInitialised = true;
    			
    	        if (mUseMobclix) {
    	        	params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    	    		
    	    		Mobclix.onCreate(mActivity);
    	    		mMCAdView = new MobclixIABRectangleMAdView(mActivity);		  
    	    		mMCAdView.addMobclixAdViewListener(mListener);
    	            // The banner starts paused and hidden; only show resumes it and makes it
    	            // visible.
    	            mMCAdView.pause();
    	            mMCAdView.setVisibility(View.GONE);
    	            
    	            mActivity.addContentView(mMCAdView, params);
    	            
    	    		// The full-screen view is created here but asked for an ad only when showFull
    	    		// runs.
    	    		mMCFullAdView = new MobclixFullScreenAdView(mActivity);
    				mMCFullAdView.addMobclixAdViewListener(mListener);
    	        }
    		}
        }

        /**
         * Fetches a banner without changing visibility itself; onSuccessfulLoad makes the banner
         * visible unless full-screen mode is on.
         */
        static public void refresh() {
            mHandler.post(new Runnable() {
                public void run() {
                    initialize();
                    if (mUseMobclix) {
                    	mMCAdView.getAd();
                    }
                }
            });
        }
        
        static public void showFull() {
        	Log.v("ads", "showfull . empty");
        	// The flag is set on the calling thread before posting, so banner callbacks that
        	// arrive in the meantime already leave visibility alone.
        	mFullScreen = true;
            mHandler.post(new Runnable() {
                public void run() {
                    initialize();
                    if (mUseMobclix) {
                    	// An ad already fetched, such as the one onDismissAd requests, is
                    	// displayed at once; otherwise one is requested and displayed once loaded.
                    	if (mMCFullAdView.hasAd()) {
                    		mMCFullAdView.displayRequestedAd();
                    	} else {
                    		mMCFullAdView.requestAndDisplayAd();
                    	}
		            }
                }
            });

        }
        
        /**
         * showTop, showBottom and show() differ only in the gravity they pass to the private show.
         */
        static public void showTop() {
        	show(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        
        static public void showBottom() {
        	show(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        
        static public void show() {
        	show(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        }
        
        /**
         * The gravity is set after initialize(), whose default would otherwise win on the first show.
         */
        static private void show(final int gravity) {
        	Log.v("ads", "show");
        	// Clearing the flag lets banner load callbacks change banner visibility again.
        	mFullScreen = false;
            mHandler.post(new Runnable() {
                public void run() {
                    initialize();
                    params.gravity = gravity;
                    if (mUseMobclix) {
                    	mMCAdView.resume();
			            mMCAdView.getAd();
                    	// Every show resets the refresh time and reapplies the shared params, so
                    	// the gravity just written takes effect on the existing view.
                    	mMCAdView.setRefreshTime(5000);
			            mMCAdView.setLayoutParams(params);
			            mMCAdView.requestLayout();
			            mMCAdView.setVisibility(View.VISIBLE);
		            }
                }
            });

        }
        
        static public void hide() {
        	Log.v("ads", "hide");
            mHandler.post(new Runnable() {
                public void run() {
                    // Acts only after initialize has run, so hiding before any show creates no
                    // views and does nothing.
                    if (mIsInitialised) {
                        if (mUseMobclix) {
			            	mMCAdView.pause();
				            mMCAdView.setVisibility(View.GONE);
                        }
		            }
                }
            });

        }

        /* MobclixAdViewListener methods */

        public void onSuccessfulLoad(MobclixAdView view){
            logEvent("ADS_onSuccesfulLoad");
        	Log.v("mobclix", "The ad request was successful!");
            // In full-screen mode a banner load leaves the banner's visibility as it was.
            if (!mFullScreen)
            	mMCAdView.setVisibility(View.VISIBLE);
            onLoadedCB();
        }

        public void onAdClick(MobclixAdView adView) {
            logEvent("ADS_onAdClick");
            Log.v("mobclix", "Ad clicked!");
            onClickedCB();
        }
        public void onCustomAdTouchThrough(MobclixAdView adView, String string) {
            Log.v("mobclix", "The custom ad responded with '" + string + "' when touched!");
        }

        public void onFailedLoad(MobclixAdView view, int errorCode) {
            // The error code goes into mValues, then logEventParams sends it and resets the map;
            // errorCode 3 is logged as {error=3}.
            addParam("error", Integer.toString(errorCode));
            logEventParams("ADS_onFailedLoad");
            
            Log.v("mobclix", "The ad request failed with error code: " + errorCode);
            if (!mFullScreen)
            	mMCAdView.setVisibility(View.GONE);
            onFailedCB(errorCode);
        }

        public boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode) {
            Log.v("mobclix", "The ad request returned open allocation code: " + openAllocationCode);
            // Only logs the code and always returns false.
            return false;
        }

        public String keywords() {
            return "olympics,fitness,sport,games,racing,toys,financial,betting,gambling,multiplayer,geeks";
        }

        public String query() {
            return "query";
        }
        
        /* MobclixFullScreenAdViewListener methods */


        public void onDismissAd(MobclixFullScreenAdView adview) {
            logEvent("ADS_onDismissAD_Fullscreen");
            Log.v("mobclix", "MobclixFullScreenAdView dismissed.");
            // Requests the next ad right after dismissal, so a later showFull can find hasAd true
            // and display without waiting.
            adview.requestAd();
            onDismissCB();
        }

        public void onFailedLoad(MobclixFullScreenAdView adview, int errorCode) {
            logEvent("ADS_onFailedLoadAD_Fullscreen");
            Log.v("mobclix", "MobclixFullScreenAdView failed to load with error code: " + errorCode);
            // Full-screen failures are logged without an error parameter, unlike banner failures.
            onFailedCB(errorCode);
        }

        public void onFinishLoad(MobclixFullScreenAdView adview) {
            logEvent("ADS_onFinishLoadAD_Fullscreen");
            Log.v("mobclix", "MobclixFullScreenAdView loaded.");
            onLoadedCB();
        }

        public void onPresentAd(MobclixFullScreenAdView adview) {
            logEvent("ADS_onPresentAD_Fullscreen");
        	Log.v("mobclix", "MobclixFullScreenAdView presented.");
        	onPresentCB();
        }
        
        /*** CALLBACKS ***/
        
        native public void onFailedCB(int error);
        /**
         * onLoadedCB and onFailedCB are called for both banner and full-screen events, so native
         * code gets no indication of which view fired.
         */
        native public void onLoadedCB();
        native public void onClickedCB();
        native public void onDismissCB();
        native public void onPresentCB();        
        
        /**
         * Parameters gathered by addParam for the next logEventParams; a repeated key overwrites
         * the earlier value.
         */
        public static HashMap<String,String> mValues = new HashMap<String, String>();
        
    	public static void logEvent(String _event) {
	        Log.v("geAnalytics", _event);
    		FlurryAgent.logEvent(_event);		
    	}

    	public static void addParam(String _key, String _value) {
    		mValues.put(_key, _value);
    	}

    	public static void logEventParams(String _event) {
	        Log.v("geAnalytics", _event + " - " + mValues);
    		FlurryAgent.logEvent(_event, mValues);		
    		// A new map replaces the one just sent rather than clearing it, so the map passed to
    		// FlurryAgent is not changed by later addParam calls.
    		mValues = new HashMap<String, String>();
    	}

}
