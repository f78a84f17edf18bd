/*
 * Builds the splash LogActivity and the tutorial Car3DTeachActivity with Robolectric and advances
 * the main looper's clock by set amounts. The splash test follows the timed logo swap and which
 * activity opens on a first and a later launch. The tutorial test swipes pages with swipe, taps
 * skip, and checks the page dots, the music, and that the last swipe opens the game once. logo,
 * dot and next read which drawable a view was made from and which activity class an intent
 * started.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.altarel.sp.ca.R;
import com.gamesdk.stats.AdManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashAndTutorialTest {

    @Test
    public void splashLogsInSwapsLogoThenOpensTutorialOnFirstRunAndGameLater() {
        // The events list is static, so it is cleared first to see that this launch logs in.
        AdManager.events.clear();
        LogActivity splash = Robolectric.buildActivity(LogActivity.class).setup().get();
        assertTrue(AdManager.events.contains("login/login/0"));
        // The splash saves the display width in its own preferences under screenW.
        assertEquals(splash.getWindowManager().getDefaultDisplay().getWidth(),
                splash.getPreferences(0).getInt("screenW", 0));

        // The first logo still shows at 1900 ms and the second by 2050 ms. Nothing starts until
        // 2150 ms, when a first run opens the tutorial and the splash finishes.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.logo_loading, logo(splash));
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.startlogo2, logo(splash));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Car3DTeachActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // teach_log in the date1 preferences holds this value after the first run; the second
        // launch below then goes straight to Car3DActivity.
        assertEquals(98768, RuntimeEnvironment.getApplication().getSharedPreferences("date1", 0).getInt("teach_log", 0));

        LogActivity later = Robolectric.buildActivity(LogActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        assertEquals(Car3DActivity.class.getName(), next(later));
        // getNextStartedActivity removes the intent it returns, so null here means only one
        // activity was started.
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void tutorialPagesSwipeBackSkipDotsMusicAndGameOnce() {
        // Every media source reports a 1000 ms duration so the shadow MediaPlayer can prepare and
        // play the tutorial's music.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Car3DTeachActivity teach = Robolectric.buildActivity(Car3DTeachActivity.class).setup().get();
        ViewFlipper flipper = teach.findViewById(R.id.viewflipper);
        // music is a private field, read by reflection.
        MediaPlayer music = ReflectionHelpers.getField(teach, "music");
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        swipe(teach, 200, 600);  // back on the first page: stays
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(R.drawable.ui_dot_01, dot(teach, R.id.teach_1));
        swipe(teach, 600, 560);  // 40 px: not a page turn
        assertEquals(0, flipper.getDisplayedChild());
        // A 400 px drag to the left turns to page 1, and the first dot's drawable becomes
        // ui_dot_02.
        swipe(teach, 600, 200);
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(R.drawable.ui_dot_02, dot(teach, R.id.teach_1));
        swipe(teach, 200, 600);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(R.drawable.ui_dot_01, dot(teach, R.id.teach_1));

        View skip = teach.findViewById(R.id.skipteach);
        long t = SystemClock.uptimeMillis();
        // Tapping skip on page 0 moves to page 1, and the second dot shows ui_dot_01.
        skip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        skip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(R.drawable.ui_dot_01, dot(teach, R.id.teach_2));

        // Pages 2 to 6 follow; on page 6 the seventh dot is lit and nothing has started yet, so
        // the next swipe is the one that opens the game.
        for (int page = 2; page <= 6; page++) {
            swipe(teach, 600, 200);
            assertEquals(page, flipper.getDisplayedChild());
        }
        assertEquals(R.drawable.ui_dot_01, dot(teach, R.id.teach_7));
        assertNull(shadowOf(teach).peekNextStartedActivity());
        swipe(teach, 600, 200);
        assertEquals(Car3DActivity.class.getName(), next(teach));
        // Null after one read shows the last swipe started the game exactly once; leaving the
        // tutorial also stopped the music.
        assertNull(shadowOf(teach).getNextStartedActivity());
        assertTrue(teach.isFinishing());
        assertFalse(music.isPlaying());
    }

    /**
     * Resource id the splash's startLogo background was created from.
     */
    private static int logo(LogActivity splash) {
        return shadowOf(splash.startLogo.getBackground()).getCreatedFromResId();
    }

    private static int dot(Activity teach, int id) {
        return shadowOf(teach.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Takes the next started intent and returns its class name, or null when none was started.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A finger moving from x0 to x1 across the screen. */
    static void swipe(Activity activity, float x0, float x1) {
        // One move at the midpoint of the down and up points at y 240, then 400 ms of looper time
        // so work posted by the touch runs before the test checks.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 240, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 240, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, 240, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }
}
