/*
 * Builds the game activity under Robolectric, takes the renderer out of its GLSurfaceView and
 * drives frames and input by hand, so time and drawing advance only when a test asks. Construction
 * resets the engine's frame clock and timers, builds the activity, points the payment URLs at a
 * local PayServerStandIn, then creates and sizes the surface. launch stops there; start runs
 * frames until the menu is ready. Every frame draws once and then idles the main looper 100 ms, so
 * each test step moves the clock by a known amount.
 */
package com.dranovex.racing.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.view.GameView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import glstub.GLStandIn;
import payserver.PayServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the tests: starts Car3DActivity as Android would, plays the GL surface's
 * part with the GL stand-in (GLSurfaceView's own GL thread never calls the renderer here), and
 * hands touches and keys to the game view as a user's finger and keys would. Each test class runs
 * in a JVM of its own (surefire reuseForks=false); call start() once per test.
 */
final class GameHarness {

    final ActivityController<Car3DActivity> controller;
    final Car3DActivity activity;
    final GameView view;
    /**
     * Read from GLSurfaceView's private mRenderer field through reflection.
     */
    final GLSurfaceView.Renderer renderer;
    /**
     * One GL object per harness, passed to every renderer callback.
     */
    final GL10 gl = GLStandIn.create();
    final PayServerStandIn server;

    private GameHarness(PayServerStandIn server) throws Exception {
        this.server = server;
        // The looper clock starts again with each test: so does the game's frame clock and its timers.
        ReflectionHelpers.setStaticField(BaseRenderer.class, "lastFrameMs", 0L);
        // Long.MIN_VALUE marks each timer as never fired, so timerElapsed fires on the first ask.
        Arrays.fill((long[]) ReflectionHelpers.getStaticField(BaseRenderer.class, "timers"), Long.MIN_VALUE);
        controller = Robolectric.buildActivity(Car3DActivity.class).setup();
        activity = controller.get();
        // The game view is the first child of the content frame.
        view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        renderer = (GLSurfaceView.Renderer) f.get(view);
        // This runs after setup, so the activity must have made PayManager.instance again; launch
        // and start clear it first.
        PayManager.instance.buyUrl = server.url("addPayjh.jsp");
        GameView.menuRenderer.payCodeUrl = server.url("payCode.jsp");
        renderer.onSurfaceCreated(gl, null);
        // tap works in this 800x480 space and scales by BaseRenderer.width / 800 and height / 480;
        // with a width of 1600, x 680 would become 1360.
        renderer.onSurfaceChanged(gl, 800, 480);
    }

    /** Launches the game and creates its surface, but draws no frame yet (the loading dialog shows). */
    static GameHarness launch() throws Exception {
        // Every media source reports 200000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        PayServerStandIn server = new PayServerStandIn();
        PayManager.payUrl = server.url("gamePayjh.jsp");
        PayManager.instance = null;
        return new GameHarness(server);
    }

    /** Starts the game up to the main menu; the servers are the local stand-in. */
    static GameHarness start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        PayServerStandIn server = new PayServerStandIn();
        PayManager.payUrl = server.url("gamePayjh.jsp");
        PayManager.instance = null;
        GameHarness game = new GameHarness(server);
        // Stops once the menu screen (3) is up and loading has reached 100, or after ten frames
        // either way; the extra frame below then draws a menu frame.
        for (int i = 0; i < 10 && !(GameView.screenState == 3 && Car3DActivity.loadProgress >= 100); i++) {
            game.frame();
        }
        game.frame();
        return game;
    }

    /** One frame of the surface, then 100 ms of the main looper. */
    void frame() {
        renderer.onDrawFrame(gl);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** A finger down and up at (x, y) of the game's 800x480 space, then two frames. */
    void tap(float x, float y) {
        float sx = x * BaseRenderer.width / 800F;
        float sy = y * BaseRenderer.height / 480F;
        // Down and up share the same down time; the up event is stamped 50 ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        // The frame in between lets the game see the finger down before it is lifted.
        frame();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx, sy, 0));
        // Two frames after the lift let the menu act on it.
        frames(2);
    }

    /** From the main menu: career, the first track, the first car; the level-0 race starts. */
    void startCareerRace() {
        // Career, then the first level's confirm, then the car's confirm.
        tap(680, 135);
        tap(100, 440);
        tap(100, 440);
    }

    /** A key pressed on the game activity. */
    boolean key(int keyCode) {
        // Goes straight to onKeyDown without view dispatch; idling then runs any work the handler
        // posted.
        boolean handled = activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ShadowLooper.idleMainLooper();
        return handled;
    }

    /** The newest alert dialog, or null. */
    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the newest alert dialog. */
    static void click(int which) {
        // performClick runs the button's listener; idling then runs what it posted.
        alert().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The newest dialog of any kind, or null. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Sets the main looper going until nothing is due. */
    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The activity that the game started last, or null. */
    String startedActivity() {
        // getNextStartedActivity also removes that intent, so a second call returns the next one
        // or null.
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
