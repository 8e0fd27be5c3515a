/*
 * Has no assertions, so it fails only if a call throws; its output is the printed call list. The
 * touch sequence follows the rule checked in GameTest: on each event every pointer is reported in
 * index order, the acting one as a click or release and the rest as moves.
 */
package com.prilelor.tracktrick;

import static com.prilelor.tracktrick.Harness.pointer;
import static com.prilelor.tracktrick.Harness.touch;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanmerix.video.AndroidGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, not one of the tests: launches Game in Robolectric as Android launches it, plays
 * the GL thread's part, touches the view with two fingers, presses BACK and one other key, then
 * pauses, stops and destroys the game, and prints what the engine's stand-in received, in order.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ActivityController<Game> controller = Harness.launch();
        AndroidGLSurfaceView view = Harness.view(controller.get());
        GLSurfaceView.Renderer renderer = Harness.renderer(controller.get());
        renderer.onSurfaceCreated(null, null);
        // The 800 by 480 surface reaches the engine as a resize.
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onDrawFrame(null);
        // idle runs the main-thread work posted by surface creation and the first frame before the
        // second frame is drawn.
        Harness.idle();
        renderer.onDrawFrame(null);

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        // This reports a move for id 0 at x 100 and a click for id 1 at x 200.
        view.dispatchTouchEvent(touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 1));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 1));
        // This reports a release for id 1 at x 200 after a move for id 0.
        view.dispatchTouchEvent(touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), 0, 1));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));

        view.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));

        // The list is read after destroy, so it also holds the calls made while pausing, stopping
        // and destroying.
        controller.pause().stop().destroy();
        for (String call : Harness.engine()) {
            System.out.println(call);
        }
    }
}
