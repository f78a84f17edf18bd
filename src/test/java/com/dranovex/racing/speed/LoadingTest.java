/*
 * Starts the game from scratch with preset preferences. Checks the loading dialog, the first-run
 * values stored during setup, the two frames that finish GL loading, and whether the forced update
 * dialog follows. Update checks read the "update" flag and the "upversion" code from the "car3d"
 * preferences. The dialog shows only for flag "y" with a code above LogActivity.appVersionCode,
 * and only once loading has ended.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.altarel.sp.ca.R;
import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.view.GameView;

import glstub.GLStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The loading dialog, first-run defaults, GL loading and the forced update. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    @Before
    public void freshProcess() {
        // loadProgress is static and start waits on it, so each test begins with loading not done.
        Car3DActivity.loadProgress = 0;
    }

    /** What a server would have stored: the update flag and the newest version code. */
    private static void storeUpdate(String flag, int version) {
        // commit writes at once, before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("car3d", Context.MODE_PRIVATE).edit()
                .putString("update", flag).putInt("upversion", version).commit();
    }

    @Test
    public void firstStartShowsProgressLoadsAndClosesTheDialog() throws Exception {
        // The same version as the app, so loading must end with no dialog.
        storeUpdate("y", LogActivity.appVersionCode);
        GameHarness game = GameHarness.launch();
        Dialog loading = game.activity.loadingDialog;
        TextView percent = loading.findViewById(R.id.step1);
        assertTrue(loading.isShowing());
        assertEquals("0%", percent.getText().toString());
        // These defaults are already stored when launch returns, before any frame is drawn.
        assertEquals(100000, ActivityHolder.getInt("money", -1));
        assertEquals(1, ActivityHolder.getInt("car0", 0));
        assertEquals(23, ActivityHolder.getInt("sdunlock", 0));
        assertEquals(1000, ActivityHolder.getInt("sdunlock2", 0));
        assertEquals(2, ActivityHolder.getInt("unlockedtracks", 0));
        assertEquals(2, ActivityHolder.getInt("unlockedsolotracks", 0));

        GLStandIn.resetCounts();
        // The first frame draws only the loading logo and deletes one texture; the dialog stays
        // open.
        game.frame();
        assertEquals("only the loading logo", 1, GLStandIn.calls("glDrawArrays"));
        assertEquals(1, GLStandIn.calls("glDeleteTextures"));
        assertTrue(loading.isShowing());

        // The second frame finishes loading: progress 100, screen 3, and the dialog closed at
        // 100%.
        game.frame();
        assertEquals(100, Car3DActivity.loadProgress);
        assertEquals(3, GameView.screenState);
        assertFalse(loading.isShowing());
        assertEquals("100%", percent.getText().toString());
        // The bar at full progress is 260 wide.
        assertEquals(260, loading.findViewById(R.id.step).getLayoutParams().width);
        assertNull("upversion not above the version code: no update dialog", GameHarness.alert());

        ShadowLog.clear();
        int drawn = -1;
        // Three menu frames each draw more than five arrays, and all draw the same number.
        for (int i = 0; i < 3; i++) {
            GLStandIn.resetCounts();
            game.frame();
            assertTrue(GLStandIn.calls("glDrawArrays") > 5);
            assertTrue(drawn < 0 || drawn == GLStandIn.calls("glDrawArrays"));
            drawn = GLStandIn.calls("glDrawArrays");
        }
        assertTrue("the menu names a sprite it never made", ShadowLog.getLogsForTag("studio.error").isEmpty());
    }

    @Test
    public void newerVersionShowsTheForcedUpdateDialogOnceLoaded() throws Exception {
        storeUpdate("y", LogActivity.appVersionCode + 1);
        GameHarness game = GameHarness.launch();
        // After one frame loading is not done, so there is no dialog yet; it appears with the
        // second frame.
        game.frame();
        assertNull(GameHarness.alert());
        game.frame();
        AlertDialog update = GameHarness.alert();
        assertTrue(update.isShowing());
        assertEquals("A new version is available, please update.", shadowOf(update).getMessage().toString());
        assertEquals("update", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("exit", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(game.activity.loadingDialog.isShowing());
        // A full Back press, down then up, followed by idling leaves the dialog showing.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GameHarness.idle();
        assertTrue("Back must not dismiss the forced update", update.isShowing());
    }

    @Test
    public void laterStartKeepsStoredValues() throws Exception {
        // A newer code but flag "n", so no dialog.
        storeUpdate("n", LogActivity.appVersionCode + 1);
        GameHarness.start();
        assertNull("update flag not y: no update dialog", GameHarness.alert());
        ActivityHolder.putInt("money", 500);
        ActivityHolder.putInt("car0", 0);
        ActivityHolder.putInt("unlockedtracks", 6);
        ActivityHolder.putBoolean("party_pay", true);

        // Resetting loadProgress lets the second start load again, as a new process would.
        Car3DActivity.loadProgress = 0;
        GameHarness again = GameHarness.start();
        // ActivityHolder follows the newest activity.
        assertSame(again.activity, ActivityHolder.activity);
        assertEquals(500, ActivityHolder.getInt("money", -1));
        assertEquals(0, ActivityHolder.getInt("car0", -1));
        assertEquals(6, ActivityHolder.getInt("unlockedtracks", -1));
        assertTrue(ActivityHolder.getBoolean("party_pay", false));
        // On start the in-memory count is read back from "unlockedtracks".
        assertEquals(6, LevelData.unlockedTracks);
    }
}
