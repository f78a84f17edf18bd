/*
 * Drives a career race through GameHarness frame by frame and checks the game's static state after
 * each step. It covers the countdown, lap counting, the finish, the result screen's rewards and
 * the next level, then the Back pause and the control-switch dialog. Both tests share static
 * fields of RaceRenderer, BaseRenderer, LevelData and GameView, so reset puts them back and stops
 * the harness's server after each test. The CountingSoundPool shadow, installed through @Config,
 * lets engineLoops count the looping streams still playing. The tests use that count to see that
 * each race starts one engine loop and stops it when the race is left.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.engine.audio.MusicPlayer;
import com.dranovex.racing.speed.engine.audio.SoundManager;
import com.dranovex.racing.speed.render.CarEntity;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.view.GameView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A race from the countdown to the results, and the pause and control-switch dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RaceTest.CountingSoundPool.class)
public class RaceTest {

    /**
     * Set by each test's first line through GameHarness.start(); reset reads it to stop its
     * server.
     */
    private GameHarness g;

    /**
     * Runs after each test: menu state 1, track 0, level 0 and control mode 0 are restored so the
     * next test starts from the same menu.
     */
    @After
    public void reset() {
        GameView.menuRenderer.setState(1);
        LevelData.currentTrack = 0;
        LevelData.currentLevel = 0;
        RaceRenderer.controlMode = 0;
        // The sound pool and the engine loop's handle outlive a test: each test counts its own loops.
        RaceRenderer.soundEngine = null;
        // Both counters feed engineLoops, so leaving either one would offset the next test's count
        // by this test's streams.
        CountingSoundPool pool = Shadow.extract(SoundManager.instance.getSoundPool());
        pool.clearPlayed();
        pool.stopped = 0;
        g.server.stop();
    }

    /**
     * Enters the first career race from the menu and plays it to the result screen. advance pushes
     * the player forward instead of driving every segment; the test then takes the next-level
     * button.
     */
    @Test
    public void careerRaceCountsDownLapsFinishesAndShowsResults() throws Exception {
        g = GameHarness.start();
        int money = ActivityHolder.getInt("money", -1);
        // Kept before the race so the check below can see this player reach END once the race
        // music took over.
        MediaPlayer menuMusic = MusicPlayer.getPlayer();
        g.startCareerRace();
        assertEquals("the race music's new player releases the menu's", ShadowMediaPlayer.State.END,
                shadowOf(menuMusic).getState());
        assertEquals(1, RaceRenderer.gameState);
        // The countdown climbs from -4 to 0; the loop checks that it never goes down and that the
        // car has zero speed until it reaches 0.
        assertEquals(-4, BaseRenderer.countdownPhase);
        CarEntity player = RaceRenderer.player;
        int phase = -4;
        int frames = 0;
        while (BaseRenderer.countdownPhase < 0) {
            assertEquals("no throttle in the countdown", 0F, player.speed, 0F);
            assertTrue(BaseRenderer.countdownPhase >= phase);
            phase = BaseRenderer.countdownPhase;
            g.frame();
            frames++;
        }
        assertTrue("about 4 s of 100 ms frames: " + frames, frames >= 30 && frames <= 41);
        // After the countdown the player is in position 7 and exactly one looping stream, the
        // engine's, is playing.
        assertEquals(7, RaceRenderer.position);
        assertEquals(1, engineLoops());
        g.frames(5);
        assertTrue(player.speed > 0 && player.distance > 1);

        // The car is at distance 1 plus a few frames' travel, so 547 more puts it past the lap
        // line; up to ten frames let the renderer count the lap, and the distance wraps back below
        // 10.
        player.advance(547);
        for (int i = 0; i < 10 && RaceRenderer.lapsDone == 0; i++) {
            g.frame();
        }
        assertEquals(1, RaceRenderer.lapsDone);
        assertTrue("wrapped to the start: " + player.distance, player.distance < 10);
        // Level 0 runs two laps: the second ends at the finish line 16 segments before the lap line.
        player.advance(528);
        // The loop ends as soon as gameState leaves 1; state 3 is then expected as the finished
        // race in first place.
        for (int i = 0; i < 10 && RaceRenderer.gameState == 1; i++) {
            g.frame();
        }
        assertEquals(3, RaceRenderer.gameState);
        assertEquals(1, RaceRenderer.position);
        assertTrue(RaceRenderer.raceOver);
        // A distance between 534 and 550 shows the car stopped around the finish line instead of
        // wrapping into another lap.
        assertTrue(player.distance > 534 && player.distance < 550);

        // The result text, star name and rewards are read only after 31 more frames.
        g.frames(31);
        assertEquals("over_win3", GameView.raceRenderer.resultText);
        assertEquals("over_star_1", RaceRenderer.star3Name);
        // A first-place win on level 0 pays row 1, column 1 of PriceTable; levelTablesStayInBounds
        // reads the same row level + 1 and column 1 for place races.
        assertEquals(money + new PriceTable().table[1][1], ActivityHolder.getInt("money", -1));
        assertEquals(RaceRenderer.resultScore, ActivityHolder.getInt("score0_0_0_0", -1));
        assertTrue(RaceRenderer.resultScore >= 65000);
        LevelData.currentLevel = 20;  // the same win on level 20 still offers the next track
        g.frame();
        // showGuo is read after one frame at level 20; the level returns to 0 before the tap so
        // the next button moves to level 1.
        assertTrue(RaceRenderer.showGuo);
        LevelData.currentLevel = 0;

        // (410, 360) is the result screen's next-level button: the level becomes 1 and screen
        // state 2 loads. Three frames later the race is in state 1, with levelIndex taken from the
        // stage of level 1's layout.
        g.tap(410, 360);
        assertEquals(1, LevelData.currentLevel);
        assertEquals(2, GameView.screenState);
        g.frames(3);
        assertEquals(1, RaceRenderer.gameState);
        assertEquals(LevelData.tracks[LevelData.trackImages[1]], RaceRenderer.levelIndex);
        assertEquals(1, RaceRenderer.player.distance);
        // Still one: the first race's loop was stopped when the new one began, so looping starts
        // minus stops stays at 1.
        assertEquals("the last race's engine loop stopped", 1, engineLoops());
    }

    /**
     * Pauses with Back and checks the car stays still while paused and the pause is not counted.
     * It then tries the switch button in each control mode and leaves to the menu through the
     * pause dialog.
     */
    @Test
    public void backPausesTheRaceClockAndSwitchButtonOffersTheOtherControls() throws Exception {
        g = GameHarness.start();
        ActivityHolder.putInt("qiehuan", 901);
        g.startCareerRace();
        // Up to 60 frames to leave the countdown, then two more so the car is moving before it is
        // paused.
        for (int i = 0; i < 60 && BaseRenderer.countdownPhase < 0; i++) {
            g.frame();
        }
        g.frames(2);
        CarEntity player = RaceRenderer.player;

        // State 5 is the paused state with the alert up; the car's distance and place in its
        // segment are saved to compare after frames and real time pass.
        g.key(KeyEvent.KEYCODE_BACK);
        assertEquals(5, RaceRenderer.gameState);
        assertEquals("pause the game,exit game?", shadowOf(GameHarness.alert()).getMessage());
        int distance = player.distance;
        float along = player.segmentPos;
        g.frames(2);
        // The sleep is real time and longer than the 2 seconds allowed to lapSeconds below, so
        // that check would not hold if the pause were counted.
        Thread.sleep(2200);
        assertEquals(distance, player.distance);
        assertEquals(along, player.segmentPos, 0F);
        GameHarness.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, RaceRenderer.gameState);
        g.frames(2);
        assertTrue("moves again", player.segmentPos != along || player.distance != distance);
        assertTrue("the pause is left out of the race time", RaceRenderer.lapSeconds < 2);

        // From mode 0 (gravity sensor) the button offers touch; accepting sets mode 1, saves it
        // under controlMode, shows a toast and resumes.
        assertEquals(0, RaceRenderer.controlMode);
        g.tap(340, 60);
        assertEquals(5, RaceRenderer.gameState);
        assertEquals("Your current operating mode is:[Gravity sensor],Whether to switch to:[Touch]Operation?",
                shadowOf(GameHarness.alert()).getMessage());
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, RaceRenderer.controlMode);
        assertEquals(1, ActivityHolder.getInt("controlMode", -1));
        assertEquals("Operation successful handover.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RaceRenderer.gameState);

        // From mode 1 the dialog offers the sensor again; declining keeps mode 1 and resumes the
        // race.
        g.tap(340, 60);
        assertEquals(5, RaceRenderer.gameState);
        assertEquals("Your current operating mode is:[Touch],Whether to switch to:[Gravity sensor]Operation?",
                shadowOf(GameHarness.alert()).getMessage());
        GameHarness.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, RaceRenderer.controlMode);
        assertEquals(1, RaceRenderer.gameState);
        // Mode 2 is set directly; in that mode the same tap neither pauses nor opens a dialog.
        RaceRenderer.controlMode = 2;
        g.tap(340, 60);
        assertEquals("keys: no dialog, no pause", 1, RaceRenderer.gameState);

        // Accepting the pause dialog leaves the race for screen state 3 and menu state 4, with
        // menu music playing and no engine loop left.
        g.key(KeyEvent.KEYCODE_BACK);
        assertEquals(5, RaceRenderer.gameState);
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, GameView.screenState);
        assertEquals(4, MenuRenderer.getState());
        assertTrue("menu music", MusicPlayer.getPlayer().isPlaying());
        assertEquals("no engine loop under the menu", 0, engineLoops());
    }

    /** Engine loops playing: streams started looping (only the engine loops) less streams stopped. */
    private static long engineLoops() {
        // ShadowSoundPool keeps its playback list in the private field playedSounds; a loop value
        // of -1 is SoundPool's endless loop, which only the engine sound uses.
        CountingSoundPool pool = Shadow.extract(SoundManager.instance.getSoundPool());
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(pool, "playedSounds");
        // Example: two races each start one looping play and one stop happens between them, giving
        // 2 - 1 = 1.
        return played.stream().filter(p -> p.loop == -1).count() - pool.stopped;
    }

    /** Robolectric's SoundPool, also counting the streams stopped. */
    @Implements(SoundPool.class)
    public static class CountingSoundPool extends ShadowSoundPool {
        /**
         * Counts every stop call on this pool, whatever stream id it names.
         */
        int stopped;

        /**
         * Replaces the shadow's stop so it only counts.
         */
        @Implementation
        protected void stop(int streamId) {
            stopped++;
        }
    }
}
