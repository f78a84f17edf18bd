/*
 * Drives the game through the menu with taps at fixed points of the 800x480 space, checks the menu
 * state and LevelData fields after each step, and ends in a started race. Career picks the level
 * and then the car. Free mode picks the race type, then the car, then the track. Payment requests
 * go to the harness server, and locked choices show the failure toast.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.render.RoadScene;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.view.GameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Career and free mode: from the main menu through the track and car choice to a race. */
@RunWith(RobolectricTestRunner.class)
public class CareerAndFreeModeTest {

    private static final String PAY_FAILS = "Payment fails, check the status of your SIM card.";

    private GameHarness g;

    /**
     * Statics outlive a test in this class's JVM, so the menu state and layout go back to their
     * start values and the server is stopped.
     */
    @After
    public void reset() {
        GameView.menuRenderer.setState(1);
        LevelData.currentTrack = 0;
        g.server.stop();
    }

    @Test
    public void careerChoosesTrackAndCarThenRaces() throws Exception {
        g = GameHarness.start();
        g.tap(680, 135);
        assertEquals(10, MenuRenderer.getState());
        assertEquals(0, LevelData.mode);
        // Each tap of the right arrow moves one level up: 0 to 1 to 2.
        g.tap(750, 350);
        g.tap(750, 350);
        assertEquals(2, LevelData.currentLevel);
        // Level 2 is past the two open tracks: the unlock purchase, answered unpaid.
        g.tap(100, 440);
        assertEquals(PAY_FAILS, ShadowToast.getTextOfLatestToast());
        assertEquals(10, MenuRenderer.getState());
        // A failed payment grows neither the field nor the stored "unlockedtracks".
        assertEquals(2, LevelData.unlockedTracks);
        assertEquals(2, ActivityHolder.getInt("unlockedtracks", -1));

        // With "sdunlock" stored as 0, level 1 is within the open tracks but still gets the
        // completion alert below.
        ActivityHolder.putInt("sdunlock", 0);
        g.tap(50, 350);
        assertEquals(1, LevelData.currentLevel);
        g.tap(290, 350);  // track 1's own slot
        assertEquals(1, LevelData.currentLevel);
        g.tap(100, 440);
        assertEquals("Please complete the track before a challenge this track",
                shadowOf(GameHarness.alert()).getMessage());
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, MenuRenderer.getState());

        // The slot at x 178 picks level 0, which needs neither purchase nor completion.
        g.tap(178, 350);
        assertEquals(0, LevelData.currentLevel);
        // The first confirm goes to car choice (state 4); the second starts the race (screenState
        // 2).
        g.tap(100, 440);
        assertEquals(4, MenuRenderer.getState());
        g.tap(100, 440);
        assertEquals(2, GameView.screenState);
        g.frames(5);
        assertEquals(1, RaceRenderer.gameState);
        // The race fields follow level 0's tables: trackImages[0] is 0 and tracks[0] is 4, so
        // levelIndex is 4 and the road is track0.
        assertEquals(LevelData.trackModes[0], RaceRenderer.gameMode);
        assertEquals(LevelData.trackImages[0], LevelData.currentTrack);
        assertEquals(LevelData.tracks[LevelData.trackImages[0]], RaceRenderer.levelIndex);
        assertSame(LevelData.track0, RoadScene.trackData);
    }

    @Test
    public void freeModeChoosesTypeCarAndTrackThenRaces() throws Exception {
        g = GameHarness.start();
        g.tap(680, 215);
        assertEquals(7, MenuRenderer.getState());
        assertEquals(1, LevelData.mode);
        // Picking type 2 goes straight to car choice; in free mode the track comes after the car.
        g.tap(650, 200);
        assertEquals(2, LevelData.modeType);
        assertEquals(4, MenuRenderer.getState());
        g.tap(100, 440);
        assertEquals(2, MenuRenderer.getState());
        g.tap(750, 350);
        g.tap(750, 350);
        assertEquals(2, LevelData.currentTrack);
        g.tap(100, 440);
        assertEquals(PAY_FAILS, ShadowToast.getTextOfLatestToast());
        assertEquals(2, MenuRenderer.getState());
        assertEquals(2, LevelData.unlockedSoloTracks);

        // Back to layout 1, which is within the two open tracks.
        g.tap(50, 350);
        g.tap(290, 350);  // track 1's own slot
        g.tap(100, 440);
        assertEquals(2, GameView.screenState);
        g.frames(5);
        assertEquals(1, RaceRenderer.gameState);
        assertEquals(1, LevelData.mode);
        // The race type comes from the chosen modeType, not from trackModes.
        assertEquals(2, RaceRenderer.gameMode);
        assertEquals(1, LevelData.currentTrack);
        assertEquals(LevelData.tracks[1], RaceRenderer.levelIndex);
        assertSame(LevelData.track1, RoadScene.trackData);
    }
}
