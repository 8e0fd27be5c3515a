/*
 * Shared helpers: launching Game, finding its GL view and renderer, running queued main-thread
 * work, reading logged messages by tag, building multi-pointer touch events, and reaching private
 * fields by reflection. Both message lists come from ShadowLog, so clear resets them together.
 */
package com.prilelor.tracktrick;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanmerix.video.AndroidGLSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** What the start and the tests share: the host's part, and what reached the engine. */
final class Harness {
    /** Game launched as Android launches it: created, started and resumed. */
    static ActivityController<Game> launch() {
        // setup runs create, start, post-create, resume and makes the activity visible, in the
        // order a normal launch does.
        return Robolectric.buildActivity(Game.class).setup();
    }

    static AndroidGLSurfaceView view(Game game) {
        // The view is looked up by id 1 << 12, which must match the id given to the GL view;
        // otherwise findViewById returns null.
        return (AndroidGLSurfaceView) game.findViewById(1 << 12);
    }

    /** The view's renderer, whose callbacks the GL thread would make. */
    static GLSurfaceView.Renderer renderer(Game game) throws Exception {
        AndroidGLSurfaceView view = view(game);
        // field uses getDeclaredField on the view's own class, so mRenderer must be declared by
        // AndroidGLSurfaceView itself, not only inherited.
        return (GLSurfaceView.Renderer) field(view, "mRenderer").get(view);
    }

    /** Runs the work posted to the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the engine's stand-in received, in order; clear() starts the list anew. */
    static List<String> engine() {
        // Each call builds a new list from the log, so a list taken earlier does not change
        // afterwards.
        return messages("libgame");
    }

    /** What reached the analytics stand-in, in order. */
    static List<String> analytics() {
        return messages("FlurryAgent");
    }

    static void clear() {
        ShadowLog.clear();
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** A touch whose pointers have these ids, in this order, at x = 100 + 100 * id, y = 200. */
    static MotionEvent touch(int action, int... ids) {
        long time = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            // For example, id 2 lands at x 300 and y 200, so an asserted x coordinate names the
            // pointer.
            coords[i].x = 100 + 100 * ids[i];
            coords[i].y = 200;
        }
        // The pointer count is the number of ids; meta state, button state, device id, edge flags,
        // source and flags are all 0, with x and y precision 1.
        return MotionEvent.obtain(time, time, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The action of the pointer at that index. */
    static int pointer(int action, int index) {
        // With the index shift of 8, ACTION_POINTER_DOWN (5) at index 1 becomes 5 | 256 = 261.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** A private field of owner's class, or a static one where owner is a class. */
    static Field field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared by that exact class, not by its superclasses;
        // setAccessible opens the private ones.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
