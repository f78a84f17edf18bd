/*
 * Drives a started game through its main menu with screen taps and key presses, then checks what
 * follows: the menu state number, renderer and sound statics, values stored through
 * ActivityHolder, dialogs, toasts and the text cache. Each test assigns game with
 * GameHarness.start() before doing anything else, because the shared teardown stops that game's
 * server. Menu state and several settings live in static fields that outlast a test in the same
 * JVM, so the tests and the teardown put them back by hand.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.engine.audio.MusicPlayer;
import com.dranovex.racing.speed.engine.audio.SoundManager;
import com.dranovex.racing.speed.engine.graphics.TextCache;
import com.dranovex.racing.speed.view.GameView;
import com.gamesdk.stats.AdManager;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private GameHarness game;

    /**
     * Puts the static menu state back to 1, the main menu every test begins from, and clears the
     * exit flag before the next test runs in this JVM.
     */
    @After
    public void reset() {
        GameView.menuRenderer.setState(1);
        MenuRenderer.exitDisabled = false;
        game.server.stop();
    }

    @Test
    public void mainMenuEntriesOpenTheirScreensAndBackReturns() throws Exception {
        game = GameHarness.start();
        assertEquals(1, MenuRenderer.getState());
        assertTrue("menu music", MusicPlayer.getPlayer().isPlaying());
        // Each row holds the x and y of a main-menu entry, then the state its screen must set. A
        // tap at (700, 440) is the back control on every one of these screens and must lead back
        // to state 1.
        int[][] entries = {{680, 135, 10}, {680, 215, 7}, {680, 295, 6}, {280, 440, 5}, {420, 440, 55}, {80, 380, 88}};
        for (int[] entry : entries) {
            game.tap(entry[0], entry[1]);
            assertEquals(entry[2], MenuRenderer.getState());
            game.tap(700, 440);
            assertEquals(1, MenuRenderer.getState());
        }
        // The back key does the same as the back control: from the screen at (680, 295), which is
        // state 6 in the table above, it returns to the main menu.
        game.tap(680, 295);
        game.key(KeyEvent.KEYCODE_BACK);
        assertEquals(1, MenuRenderer.getState());
    }

    @Test
    public void settingsToggleAreStoredAndReadBackOnNextStart() throws Exception {
        game = GameHarness.start();
        int mode = RaceRenderer.controlMode;
        boolean view = RaceRenderer.cockpitView;
        boolean low = BaseRenderer.lowEnd;
        // Opens the settings screen and taps four times; the last tap, at (200, 140), opens
        // sub-screen 14. Three more taps there turn settings off, after which the menu music must
        // have stopped.
        game.tap(680, 295);
        game.tap(200, 230);
        game.tap(200, 290);
        game.tap(200, 380);
        game.tap(200, 140);
        assertEquals(14, MenuRenderer.getState());
        game.tap(200, 140);
        game.tap(200, 230);
        game.tap(200, 290);
        assertFalse(MusicPlayer.getPlayer().isPlaying());
        // Back goes one screen per tap: 14 → 6 → 1.
        game.tap(700, 440);
        assertEquals(6, MenuRenderer.getState());
        game.tap(700, 440);
        assertEquals(1, MenuRenderer.getState());

        // A new process starts with the defaults; the next start must read the stored values.
        defaults(mode, view, low);
        game.server.stop();
        game = GameHarness.start();
        // Control mode cycles through three values, so the expected value wraps: a starting mode
        // of 2 reads back as (2 + 1) % 3 = 0.
        assertEquals((mode + 1) % 3, RaceRenderer.controlMode);
        assertEquals(!view, RaceRenderer.cockpitView);
        assertEquals(!low, BaseRenderer.lowEnd);
        assertTrue(SoundManager.isMuted());
        assertFalse(MusicPlayer.enabled);
        assertFalse(ActivityHolder.vibrate);
        assertFalse("no menu music", MusicPlayer.getPlayer().isPlaying());
        // Restores the statics again so later tests don't start with the toggled values; the
        // stored values stay as written.
        defaults(mode, view, low);
    }

    /**
     * Sets only static fields: the three given values, sound unmuted, music and vibration on. It
     * writes nothing to storage.
     */
    private static void defaults(int mode, boolean view, boolean low) {
        RaceRenderer.controlMode = mode;
        RaceRenderer.cockpitView = view;
        BaseRenderer.lowEnd = low;
        SoundManager.muted = false;
        MusicPlayer.enabled = true;
        ActivityHolder.vibrate = true;
    }

    @Test
    public void controlModeCyclesAndKeyboardModeGivesKeyTipOnBack() throws Exception {
        game = GameHarness.start();
        // Starting from 0 fixes the expected sequence 0 → 1 → 2.
        RaceRenderer.controlMode = 0;
        game.tap(680, 295);
        game.tap(200, 290);
        assertEquals(1, RaceRenderer.controlMode);
        game.tap(200, 290);
        assertEquals(2, RaceRenderer.controlMode);
        game.tap(700, 440);
        assertEquals(1, MenuRenderer.getState());
        // Leaving the settings with mode 2 brings up an alert whose message mentions the keyboard.
        assertTrue(shadowOf(GameHarness.alert()).getMessage().toString().contains("keyboard"));
        game.tap(680, 295);
        game.tap(200, 290);
        // One more tap wraps 2 to 0, and the new mode is also stored under "controlMode"; the
        // default -1 would show the key is absent.
        assertEquals(0, ActivityHolder.getInt("controlMode", -1));
    }

    @Test
    public void aboutAndHelpShowTheirTextAndHelpOpensTutorial() throws Exception {
        game = GameHarness.start();
        // The key is not cached before the screen opens, so finding it afterwards shows that the
        // About screen drew it.
        assertFalse(textShown("1_40_About"));
        game.tap(280, 440);
        assertTrue(textShown("1_40_About"));
        assertTrue(textShown("3_22_Developer: Dranovex"));
        game.tap(700, 440);
        assertFalse(textShown("1_40_game help"));
        game.tap(420, 440);
        assertTrue(textShown("1_40_game help"));
        assertTrue(textShown("3_22_5.Game Mode vivid, there is racing, there to catch up, survival and other modes for players to experience."));
        // This tap on the help screen starts the tutorial. Robolectric only records a started
        // activity, so the test builds that activity itself below.
        game.tap(200, 440);
        assertEquals(Car3DTeachActivity.class.getName(), game.startedActivity());
        Car3DTeachActivity teach = Robolectric.buildActivity(Car3DTeachActivity.class).setup().get();
        // Seven swipes go through the tutorial pages, and the last one finishes it.
        for (int page = 0; page < 7; page++) {
            SplashAndTutorialTest.swipe(teach, 600, 200);
        }
        assertTrue(teach.isFinishing());
        // It finishes without starting another activity, so it returns to the help screen beneath
        // instead of starting a game.
        assertNull("back to help, no second game", shadowOf(teach).getNextStartedActivity());
    }

    @Test
    public void redeemRefusesEmptyCodeNoNetworkAndCodeTheServerRefuses() throws Exception {
        game = GameHarness.start();
        int money = ActivityHolder.getInt("money", -1);
        game.tap(550, 440);
        AlertDialog dialog = GameHarness.alert();
        // The dialog's custom view is the EditText the code is typed into.
        EditText code = (EditText) shadowOf(dialog).getView();
        // With the field still empty, submitting only shows a toast and leaves the dialog open.
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Redeem code is invalid or empty, please fill in the correct activation code.",
                ShadowToast.getTextOfLatestToast());
        assertTrue("stays open for another try", dialog.getWindow().getDecorView().isAttachedToWindow());

        ConnectivityManager network = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the code is refused before anything is sent, so the server has
        // received no requests.
        shadowOf(network).setActiveNetworkInfo(null);
        code.setText("CODE42");
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Network connection error, check the network resubmit.", ShadowToast.getTextOfLatestToast());
        assertTrue(game.server.requests.isEmpty());

        // The saved network info is put back and the same dialog is submitted again. Exactly one
        // request must carry the code as paycode, and the money stays as it was because the server
        // refuses the code.
        shadowOf(network).setActiveNetworkInfo(connected);
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, game.server.requests.size());
        assertTrue(game.server.requests.get(0), game.server.requests.get(0).contains("paycode=CODE42"));
        assertEquals(money, ActivityHolder.getInt("money", -1));
        GameHarness.click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void quitAsksAndBackOrMenuConfirmEndsTheGame() throws Exception {
        game = GameHarness.start();
        game.tap(680, 385);
        AlertDialog quit = GameHarness.alert();
        assertEquals("exit game?", shadowOf(quit).getTitle().toString());
        // A second tap while the dialog is showing returns the same dialog instead of stacking
        // another. Once it is dismissed, the next tap builds a new one.
        game.tap(680, 385);
        assertSame("one exit dialog at a time", quit, GameHarness.alert());
        GameHarness.click(DialogInterface.BUTTON_NEGATIVE);
        game.tap(680, 385);
        assertNotSame(quit, GameHarness.alert());
        GameHarness.click(DialogInterface.BUTTON_NEGATIVE);

        // Events are cleared so that the check below can only match the event logged by this exit.
        AdManager.events.clear();
        // The back key is consumed and asks the same question: cancelling leaves the activity
        // running, and confirming finishes it.
        assertTrue(game.key(KeyEvent.KEYCODE_BACK));
        assertEquals("exit game?", shadowOf(GameHarness.alert()).getTitle().toString());
        GameHarness.click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.activity.isFinishing());
        game.key(KeyEvent.KEYCODE_BACK);
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.activity.isFinishing());
        assertTrue(AdManager.events.contains("exit/exit/1"));

        // Clearing the finishing flag lets the menu key be checked on the same activity.
        shadowOf(game.activity).resetIsFinishing();
        assertTrue(game.key(KeyEvent.KEYCODE_MENU));
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.activity.isFinishing());
    }

    /** TextCache keeps each drawn text under "style_size_text". */
    private static boolean textShown(String key) {
        // Reads the private static array by reflection and looks only at its table at index 1.
        Hashtable[] caches = ReflectionHelpers.getStaticField(TextCache.class, "caches");
        return caches[1].containsKey(key);
    }
}
