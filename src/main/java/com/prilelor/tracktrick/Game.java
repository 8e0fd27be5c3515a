/*
 * Activity that hosts the game: it loads the native library, builds the helper objects and the GL
 * view, and keeps native code in step with the lifecycle. Two wake locks that are not reference
 * counted keep the screen on, taken in onCreate and onResume and released in onPause. onResume
 * puts off the GL and native resume while the lock screen is up, and a receiver for
 * ACTION_USER_PRESENT finishes it later. onPause pauses the GL view, waits until a runnable queued
 * on the GL thread has run, and then saves the game before calling nativeOnPause.
 */
package com.prilelor.tracktrick;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import com.lanmerix.game.ActivityControl;
import com.lanmerix.game.Ads;
import com.lanmerix.game.DeviceInfo;
import com.lanmerix.game.FileHandler;
import com.lanmerix.game.PreferencesHandler;
import com.lanmerix.sound.SoundManager;
import com.lanmerix.store.Store;
import com.lanmerix.video.AndroidGLSurfaceView;
import com.flurry.android.FlurryAgent;

public class Game extends Activity {

    private FileHandler mFileHandler;
    private PreferencesHandler mPrefs;
    private DeviceInfo mDeviceStat;
    private Store mStore;
    private SoundManager m_soundManager;
    private ActivityControl mActivityController;
    private Ads mAds;

    private AndroidGLSurfaceView mGLView;
    private WakeLock mBrightWakeLock;
    private WakeLock mDimWakeLock;

    /**
     * True only while the receiver is registered, so unregisterReceiver is called only for a
     * registered receiver; unregistering one that is not registered throws
     * IllegalArgumentException.
     */
    private boolean mWaitingForUserPresent = false;
    private boolean mIsPaused = false;
    private BroadcastReceiver mBroadcastUserPresentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Runs on the main thread. It unregisters itself first so that a second
          // ACTION_USER_PRESENT cannot resume twice.
          Log.d("APP", "onReceive(ACTION_USER_PRESENT)");
          // So now the user has given their PIN number or passed the gesture test, we can continue
          unregisterReceiver(this);
          mWaitingForUserPresent = false;

          // Finish the resume that onResume() deferred
          doResume();
        }
    };

    //---------------------------------------------------------------------------
    static { //Load libs in static initializer.
        // Runs once when the class loads, before onCreate, so the native methods declared below
        // can resolve.
        System.loadLibrary("game");
    }

    //---------------------------------------------------------------------------
    // NATIVE METHOD DECLARATIONS
    public native void nativeOnPause();
    public native void nativeOnResume();
    public native void nativeSaveGame();
    public native void nativeRemoveSavedGame();
    public native void nativeOnKeyDown(int keyCode);

    // LIFECYCLE ------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("APP", "-- init game ");

        // Passed unchanged as the expansion file path to the renderer's nativeInit.
        String obbFileName = "/sdcard/Android/obb/com.prilelor.tracktrick/main.1.com.nebula.tracktrick.obb";

        mDeviceStat = new DeviceInfo();
        mFileHandler = new FileHandler(this);
        mPrefs = new PreferencesHandler(this);
        // Four catalog entries: one MANAGED and three UNMANAGED.
        mStore = new Store(this, new Store.CatalogEntry[] {
             new Store.CatalogEntry("killads", "com.prilelor.tracktrick.killads", Store.Managed.MANAGED)
            ,new Store.CatalogEntry("pack1", "com.prilelor.tracktrick.pack1", Store.Managed.UNMANAGED)
            ,new Store.CatalogEntry("pack2", "com.prilelor.tracktrick.pack2", Store.Managed.UNMANAGED)
            ,new Store.CatalogEntry("pack3", "com.prilelor.tracktrick.pack03", Store.Managed.UNMANAGED)
        });

        m_soundManager = new SoundManager(getApplicationContext(), getResources().getAssets());
        mActivityController = new ActivityControl(this, m_soundManager);

        // The APK path comes from sourceDir.
        mGLView = new AndroidGLSurfaceView(this,
                                           getPackageManager(),
                                           getApplicationInfo().sourceDir,
                                           obbFileName);
        setContentView(mGLView);

        // Built after setContentView, so the GL view is already the content view when Ads receives
        // it.
        mAds = new Ads(this, mGLView);

        mIsPaused = false;

        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);

        mBrightWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                                                   "TRNBWL");
        // Not reference counted, so onResume's acquire and onPause's release pair up with this one.
        mBrightWakeLock.setReferenceCounted(false);
        mBrightWakeLock.acquire();

        // The dim lock is held together with the bright lock and follows the same acquire and
        // release pattern.
        mDimWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                                                "T2DDWL");
        mDimWakeLock.setReferenceCounted(false);
        mDimWakeLock.acquire();
     }

    @Override
    protected void onDestroy() {
        mStore.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The screen may sleep while the game is in the background; onResume takes the locks again.
        mBrightWakeLock.release();
        mDimWakeLock.release();

        // If the activity is paused while still waiting for the unlock, the receiver is removed
        // here, so a later unlock cannot resume a paused game.
        if (mWaitingForUserPresent) {
            unregisterReceiver(mBroadcastUserPresentReceiver);
            mWaitingForUserPresent = false;
        }

        if (mGLView != null) {
            // A one-element array serves as a flag the GL-thread runnable can set, and also as the
            // monitor for the handshake.
            final boolean[] is_pausing = new boolean[1];

            synchronized (mGLView) {
                mGLView.onPause();
                // The runnable runs on the GL thread after the onPause call above has been issued,
                // and it signals this thread through the flag.
                mGLView.queueEvent(new Runnable() {
                    public final void run() {
                        synchronized (is_pausing) {
                            is_pausing[0] = true;
                            is_pausing.notify();
                        }
                    }
                });
            }

            synchronized (is_pausing) {
                // The flag is checked before each wait, so no wait happens if the runnable already
                // ran. Spurious wakeups and interrupts just loop until the flag is true.
                while (!is_pausing[0]) {
                    try {
                        is_pausing.wait();
                    } catch (InterruptedException e) {}
                }
            }

            // Saving starts only after the GL-thread runnable above has run.
            nativeSaveGame();
        }

        nativeOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mBrightWakeLock.acquire();
        mDimWakeLock.acquire();

        KeyguardManager kg = (KeyguardManager)getSystemService(Activity.KEYGUARD_SERVICE);
        // While the lock screen is up, only the wake locks are taken back; the GL view and native
        // code resume once the user unlocks.
        if (kg.inKeyguardRestrictedInputMode()) {
            mWaitingForUserPresent = true;
            registerReceiver(mBroadcastUserPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } else {
            doResume();
        }
    }

    /**
     * Called directly from onResume, or from the receiver once the user unlocks.
     */
    private void doResume() {
        if (mGLView != null) {
            mGLView.onResume();
            // The back state is set on down and up by onKeyPreIme. An up that arrived while paused
            // was never seen, so the state is cleared here to keep Back from staying pressed.
            mGLView.mTouchHandler.setBackButtonState(false);
        }

        nativeOnResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts an analytics session that onStop ends. The Store is started and stopped in the
        // same pair.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        mStore.onStart();
    }

    @Override
    protected void onStop() {
        mStore.onStop();
        // The game is saved here as well as in onPause, on every stop.
        nativeSaveGame();
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
}
