/*
 * Robolectric tests for Game's lifecycle, input and shutdown. Each test launches the activity
 * through Harness, usually clears the logged messages, drives the activity or its GL view, and
 * compares the ordered list of engine calls. The lifecycle tests also check the two wake locks,
 * the wait for the keyguard, the store's registration and billing binding, and the analytics
 * session.
 */
package com.prilelor.tracktrick;

import static com.prilelor.tracktrick.Harness.engine;
import static com.prilelor.tracktrick.Harness.pointer;
import static com.prilelor.tracktrick.Harness.touch;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanmerix.game.ActivityControl;
import com.lanmerix.store.Store;
import com.lanmerix.video.AndroidGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    @Test
    public void launchBuildsThePartsAndInitsTheEngine() throws Exception {
        Game game = Harness.launch().get();

        assertTrue(Harness.view(game).isShown());
        assertTrue(((PowerManager.WakeLock) Harness.field(game, "mBrightWakeLock").get(game)).isHeld());
        assertTrue(((PowerManager.WakeLock) Harness.field(game, "mDimWakeLock").get(game)).isHeld());
        assertTrue(Store.userCanMakePayments());
        // Launch order: the activity's native init, the multi-touch flag read from the package
        // manager, the renderer's init with the APK path and an .obb path, then the back-button
        // reset just before the engine resumes.
        assertEquals(asList("ActivityControl.nativeInit",
                "TouchHandler.setMultitouchSupport(false)",
                "MainRenderer.nativeInit(" + game.getApplicationInfo().sourceDir
                        + ", /sdcard/Android/obb/com.prilelor.tracktrick/main.1.com.nebula.tracktrick.obb)",
                "TouchHandler.setBackButtonState(false)",
                "Game.nativeOnResume"), engine());
    }

    @Test
    public void pauseSavesAndResumeClearsTheBackButton() throws Exception {
        ActivityController<Game> controller = Harness.launch();
        Game game = controller.get();
        PowerManager.WakeLock bright = (PowerManager.WakeLock) Harness.field(game, "mBrightWakeLock").get(game);
        PowerManager.WakeLock dim = (PowerManager.WakeLock) Harness.field(game, "mDimWakeLock").get(game);
        Harness.clear();

        // Pausing saves before pausing the engine and releases both wake locks; resuming takes
        // them again and clears the back button before nativeOnResume.
        controller.pause();
        assertEquals(asList("Game.nativeSaveGame", "Game.nativeOnPause"), engine());
        assertFalse(bright.isHeld() || dim.isHeld());
        controller.resume();
        assertTrue(bright.isHeld() && dim.isHeld());
        assertEquals(asList("Game.nativeSaveGame", "Game.nativeOnPause",
                "TouchHandler.setBackButtonState(false)", "Game.nativeOnResume"), engine());
    }

    @Test
    public void resumeWaitsWhileTheKeyguardIsUp() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // With restricted input mode reported by the keyguard, launch must not resume the engine
        // until the user-present broadcast arrives.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        Harness.launch();
        assertFalse(engine().contains("Game.nativeOnResume"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Harness.idle();
        // A second unlock broadcast must not resume again, so nativeOnResume is counted exactly
        // once.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Harness.idle();
        assertEquals(1, engine().stream().filter("Game.nativeOnResume"::equals).count());

        // A pause while waiting drops the receiver: unlocking no longer resumes.
        ActivityController<Game> second = Harness.launch();
        second.pause();
        Harness.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Harness.idle();
        assertEquals(asList(), engine());
    }

    @Test
    public void startAndStopRunTheStoreSaveAndAnalytics() throws Exception {
        ActivityController<Game> controller = Harness.launch();
        // Starting opens the analytics session with the configured key.
        assertEquals(asList("onStartSession(YOUR_FLURRY_API_KEY)"), Harness.analytics());

        controller.pause();
        Harness.clear();
        // Stopping after the cleared pause logs one more save and ends the analytics session.
        controller.stop();
        assertEquals(asList("Game.nativeSaveGame"), engine());
        assertEquals(asList("onEndSession"), Harness.analytics());
        // The stopped store hears no more answers.
        Store.purchaseContent("pack1");
        Harness.idle();
        assertEquals(asList("Game.nativeSaveGame"), engine());

        controller.destroy();
        // After destroy the billing service's bound service is null, so billing was unbound.
        Object billing = Harness.field(Store.sInstance, "mBillingService").get(Store.sInstance);
        assertEquals(null, Harness.field(billing, "mService").get(billing));
    }

    @Test
    public void renderShowsLoadingUntilTheFirstFrame() throws Exception {
        ActivityController<Game> controller = Harness.launch();
        GLSurfaceView.Renderer renderer = Harness.renderer(controller.get());
        Harness.clear();

        // The loading dialog is shown through the main thread, so idle must run before checking
        // it; the first drawn frame posts its dismissal.
        renderer.onSurfaceCreated(null, null);
        Harness.idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        renderer.onSurfaceChanged(null, 640, 360);
        renderer.onDrawFrame(null);
        Harness.idle();
        assertFalse(loading.isShowing());

        // Pause stops the renderer before saving, and resume restarts it before the back-button
        // reset.
        controller.pause().resume();
        assertEquals(asList("MainRenderer.nativeSurfaceCreated", "MainRenderer.nativeResize(640, 360)",
                "MainRenderer.nativeRender", "MainRenderer.nativePauseRenderer", "Game.nativeSaveGame",
                "Game.nativeOnPause", "MainRenderer.nativeResumeRenderer",
                "TouchHandler.setBackButtonState(false)", "Game.nativeOnResume"), engine());
    }

    @Test
    public void everyPointerReachesTheEngineWithItsId() {
        AndroidGLSurfaceView view = Harness.view(Harness.launch().get());
        Harness.clear();

        // The pointer that acts is found by its index; the engine hears each pointer's id.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        // Each event reports every pointer in index order: the acting one as a click or release,
        // the others as moves. Here index 1 is id 1, so id 0 moves at x 100 and id 1 clicks at x
        // 200.
        view.dispatchTouchEvent(touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 1));
        // POINTER_UP at index 0 releases id 0 at x 100 and moves id 1, which is then the only
        // pointer left.
        view.dispatchTouchEvent(touch(pointer(MotionEvent.ACTION_POINTER_UP, 0), 0, 1));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1));
        // In this event index 1 holds id 2, not id 1, so id 1 moves at x 200 and id 2 clicks at x
        // 300: the engine hears ids, never indexes.
        view.dispatchTouchEvent(touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 1, 2));
        view.dispatchTouchEvent(touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), 1, 2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));

        assertEquals(asList("TouchHandler.screenClickedNative(100.0, 200.0, 0)",
                "TouchHandler.screenMovedNative(100.0, 200.0, 0)",
                "TouchHandler.screenClickedNative(200.0, 200.0, 1)",
                "TouchHandler.screenReleasedNative(100.0, 200.0, 0)",
                "TouchHandler.screenMovedNative(200.0, 200.0, 1)",
                "TouchHandler.screenMovedNative(200.0, 200.0, 1)",
                "TouchHandler.screenMovedNative(200.0, 200.0, 1)",
                "TouchHandler.screenClickedNative(300.0, 200.0, 2)",
                "TouchHandler.screenMovedNative(200.0, 200.0, 1)",
                "TouchHandler.screenReleasedNative(300.0, 200.0, 2)",
                "TouchHandler.screenReleasedNative(200.0, 200.0, 1)"), engine());
    }

    @Test
    public void multiTouchSupportComesFromThePackageManager() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
        Harness.launch();
        // The feature set on the shadow package manager flows through TouchHandler's static flag
        // into the engine at launch.
        assertTrue(engine().contains("TouchHandler.setMultitouchSupport(true)"));
    }

    @Test
    public void backSetsItsStateAndOtherKeysGoToTheEngine() {
        AndroidGLSurfaceView view = Harness.view(Harness.launch().get());
        Harness.clear();

        view.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A repeated BACK down, with repeat count 1, sends nothing, so the engine hears exactly
        // one true and one false.
        view.dispatchKeyEventPreIme(KeyEvent.changeTimeRepeat(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1));
        view.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Other keys go through dispatchKeyEvent to KeyboardControl as key code 29, with state 1
        // for down and 0 for up.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));

        assertEquals(asList("TouchHandler.setBackButtonState(true)", "TouchHandler.setBackButtonState(false)",
                "KeyboardControl.nativeKeyEvent(29, 1)", "KeyboardControl.nativeKeyEvent(29, 0)"), engine());
    }

    @Test
    public void closeShutsSoundDownAndFinishes() {
        Game game = Harness.launch().get();
        Harness.clear();

        // Closing shuts the sound down through SoundManager and finishes the activity.
        ActivityControl.CloseActivity();
        assertEquals(asList("SoundManager.nativeShutdown"), engine());
        assertTrue(game.isFinishing());
    }
}
