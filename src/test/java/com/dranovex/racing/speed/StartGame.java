/*
 * Runs the app from launch to the main menu as a device would, printing each step. It builds
 * LogActivity, idles the main looper until an activity is started and follows the intents. The
 * tutorial is swiped until it starts the next activity, and Car3DActivity ends the loop once its
 * pay URLs point at the local server. No GL thread runs, so the test takes GameView's renderer by
 * reflection and calls onSurfaceCreated, onSurfaceChanged and onDrawFrame itself, idling 100 ms
 * after each frame. It stops when loading is at 100 and the menu has drawn three frames.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dranovex.racing.speed.view.GameView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import glstub.GLStandIn;
import payserver.PayServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: does the host's part (launch, main looper, the surface's renderer calls) and what a
 * user does on the tutorial (swipes), up to the main menu. Run: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        // Every media source reports a 1000 ms duration so the shadow MediaPlayer can prepare the
        // game's music.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The game's servers: the local stand-in (stubs/payserver).
        PayServerStandIn server = new PayServerStandIn();
        // Set before any activity is built, so the first pay requests already go to the local
        // server.
        PayManager.payUrl = server.url("gamePayjh.jsp");
        Activity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        System.out.println("start: LogActivity (splash) is up");
        Car3DActivity game = null;
        // Each pass waits up to 50 looper steps of 100 ms, 5 s in all, for the current activity to
        // start another, then builds that one. An activity of any other class is not built, so the
        // next pass finds no intent and the assertion stops the test.
        while (game == null) {
            Intent next = null;
            for (int i = 0; i < 50 && next == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                next = shadowOf(activity).getNextStartedActivity();
            }
            assertTrue("no activity was started by " + activity.getClass().getSimpleName(), next != null);
            String name = next.getComponent().getClassName();
            System.out.println("start: " + activity.getClass().getSimpleName() + " opened " + name);
            if (name.equals(Car3DTeachActivity.class.getName())) {
                activity = Robolectric.buildActivity(Car3DTeachActivity.class, next).setup().get();
                // At most seven swipes; peek leaves the intent in place so the outer loop's
                // getNextStartedActivity still finds it.
                for (int page = 1; page <= 7 && shadowOf(activity).peekNextStartedActivity() == null; page++) {
                    swipeLeft(activity);
                    System.out.println("start: tutorial swiped past page " + page);
                }
            } else if (name.equals(Car3DActivity.class.getName())) {
                game = Robolectric.buildActivity(Car3DActivity.class, next).setup().get();
                // Set once the game activity is up, pointing its buy and pay-code requests at the
                // local server.
                PayManager.instance.buyUrl = server.url("addPayjh.jsp");
                GameView.menuRenderer.payCodeUrl = server.url("payCode.jsp");
            }
        }
        System.out.println("start: Car3DActivity is up, loading dialog showing: " + game.loadingDialog.isShowing());

        // The surface's part: GLSurfaceView's GL thread never calls the renderer here.
        GameView view = (GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        GLSurfaceView.Renderer renderer = rendererOf(view);
        GL10 gl = GLStandIn.create();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        System.out.println("start: surface created, 800x480");
        int lastProgress = -1;
        int menuFrames = 0;
        // At most 200 frames, ending after three menu frames that drew. menu is computed before
        // the frame, so a frame counts only if the menu and full loading were in place when it
        // began.
        for (int frame = 1; frame <= 200 && menuFrames < 3; frame++) {
            boolean menu = GameView.screenState == 3 && Car3DActivity.loadProgress >= 100;
            // Draw counts are reset per frame, so glDrawArrays plus glDrawElements tells whether
            // this frame drew.
            GLStandIn.resetCounts();
            renderer.onDrawFrame(gl);
            // Lets main-thread work posted during the frame run before the next frame.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (Car3DActivity.loadProgress != lastProgress) {
                lastProgress = Car3DActivity.loadProgress;
                System.out.println("start: frame " + frame + ", loading " + lastProgress + "%");
            }
            if (menu) {
                int draws = GLStandIn.calls("glDrawArrays") + GLStandIn.calls("glDrawElements");
                System.out.println("start: frame " + frame + ", main menu (screen state 3) drew " + draws + " times");
                if (draws > 0) {
                    menuFrames++;
                }
            }
        }
        System.out.println("start: loading dialog showing: " + game.loadingDialog.isShowing());
        assertTrue("loading did not reach 100", Car3DActivity.loadProgress >= 100);
        assertTrue("the main menu did not draw", menuFrames > 0);
        System.out.println("start: reached the main menu");
        server.stop();
    }

    /** A user's swipe from right to left (next page). */
    private static void swipeLeft(Activity activity) {
        // Down at x 600, moves at 450 and 300, up at x 200: a 400 px drag to the left over 60 ms
        // at y 240.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 240, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 450, 240, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, 240, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 240, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** GLSurfaceView keeps its renderer in a private field. */
    private static GLSurfaceView.Renderer rendererOf(GLSurfaceView view) throws Exception {
        // mRenderer is GLSurfaceView's own field name; setAccessible lets the test read it.
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        return (GLSurfaceView.Renderer) f.get(view);
    }
}
