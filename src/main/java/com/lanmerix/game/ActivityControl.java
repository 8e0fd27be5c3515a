/*
 * Stores the activity and sound manager in static fields and then calls nativeInit. The static
 * CloseActivity then shuts sound down, finishes the activity and kills this process, so it needs a
 * constructed instance first.
 */
package com.lanmerix.game;

import android.app.Activity;

import com.lanmerix.sound.SoundManager;

public class ActivityControl  {
	private static Activity mActivity = null;
	private static SoundManager mSoundManager = null;
	
	public ActivityControl(Activity activity, SoundManager soundManager) {
		mActivity = activity;
		mSoundManager = soundManager;
		nativeInit();
	}

	  public native void nativeInit();         
	  
	  static public int CloseActivity() {
	    mSoundManager.nativeShutdown();
	    mActivity.finish();
	    android.os.Process.killProcess(android.os.Process.myPid());
	    return 0;
	  }
	 
}
