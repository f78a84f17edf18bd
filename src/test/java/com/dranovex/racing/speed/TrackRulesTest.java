/*
 * Checks the level data and road building directly, and the race result's bookkeeping through
 * GameHarness. The road test builds every solo layout with RoadScene.startTrack, checks the
 * segment table ends with a -1 row and that each segment's mesh meets the next. The mesh test
 * checks MeshBuilder's indices for a skipped profile point, and the table test checks the
 * LevelData and PriceTable sizes and ranges. The last two tests force results through finish and
 * replay and read the stored unlock and record values.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.engine.graphics.TextCache;
import com.dranovex.racing.speed.render.LitMesh;
import com.dranovex.racing.speed.render.MeshBuilder;
import com.dranovex.racing.speed.render.RoadMesh;
import com.dranovex.racing.speed.render.RoadScene;
import com.dranovex.racing.speed.render.Stage;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.view.GameView;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The roads of every layout, the level tables' bounds, and the race result's unlock and record rules. */
@RunWith(RobolectricTestRunner.class)
public class TrackRulesTest {

    private GameHarness g;

    @After
    public void reset() {
        // Only the harness tests set g; the mesh and table tests never start it, so reset checks
        // for null.
        if (g != null) {
            GameView.menuRenderer.setState(1);
            LevelData.currentTrack = 0;
            LevelData.currentLevel = 0;
            g.server.stop();
        }
    }

    @Test
    public void everyLayoutBuildsAJoinedRoadOnItsStage() throws Exception {
        g = GameHarness.start();
        // Each of the soloTrackCount layouts maps through tracks to a stage between 0 and 4.
        for (int layout = 0; layout < LevelData.soloTrackCount; layout++) {
            int stage = LevelData.tracks[layout];
            assertTrue("stage of layout " + layout, stage >= 0 && stage <= 4);
            LevelData.currentTrack = layout;
            RoadScene.startTrack(stage, g.gl);
            int covered = 0;
            int row = 0;
            // Each trackData row gives a segment count in column 0 and a stage entry in column 2,
            // up to a row whose column 0 is -1, which must be the last row.
            for (; RoadScene.trackData[row][0] != -1; row++) {
                covered += (int) RoadScene.trackData[row][0];
                assertTrue("stage entry, layout " + layout, RoadScene.trackData[row][2] < Stage.levels.length);
            }
            assertEquals("closing row of layout " + layout, RoadScene.trackData.length - 1, row);
            // Segments -1 through 550 inclusive are 550 - (-1) + 1 = 552.
            assertTrue("segments -1..550 of layout " + layout, covered >= 552);
            // All 609 neighbouring pairs from segments 0 and 1 to 608 and 609 must join, with one
            // piece's right point within 1 of the next piece's left point.
            for (int i = 1; i < 610; i++) {
                RoadMesh a = RoadScene.segmentAt(i - 1);
                RoadMesh b = RoadScene.segmentAt(i);
                String at = "layout " + layout + " segment " + i;
                assertTrue(at, a.rightPoint.distanceTo(b.leftPoint) < 1);
                LitMesh p = a.data;
                LitMesh q = b.data;
                for (int r = 0; r < Math.min(p.rowLength, q.rowLength); r++) {
                    // Where both pieces have the same profile point, the end of one is the start of the next.
                    if (p.widths[r] == q.widths[r] && p.lengths[r] == q.lengths[r] && p.states[r] == q.states[r]) {
                        int gap = 0;
                        // Row r spans 10 vboData values: the three at offset 5 in a's row are
                        // compared with the first three in b's row, and the largest difference
                        // must be at most 2.
                        for (int k = 0; k < 3; k++) {
                            gap = Math.max(gap, Math.abs(a.vboData.get(r * 10 + 5 + k) - b.vboData.get(r * 10 + k)));
                        }
                        assertTrue(at + " row " + r + " gap " + gap, gap <= 2);
                    }
                }
            }
        }
    }

    @Test
    public void skippingProfileSegmentJoinsAPointToThePointTwoAhead() {
        // Points 0, 1, 2 give vertices 0..5, top then bottom; segment type 2 skips point 1.
        LitMesh mesh = MeshBuilder.buildMesh(new double[3], new double[3], new int[] { 0, 16, 32 },
                new float[] { 1, 1, 1 }, new int[] { 2 }, LitMesh.grey);
        // Point 0 owns vertices 0 and 1 and point 2 owns 4 and 5, so both triangles use only those
        // four; the skipped point's vertices 2 and 3 never appear.
        short[] got = new short[6];
        for (int i = 0; i < 6; i++) {
            got[i] = mesh.indexBuffer.get(i);
        }
        assertArrayEquals(new short[] { 1, 4, 0, 4, 1, 5 }, got);
    }

    @Test
    public void levelTablesStayInBounds() {
        // 22 career levels; every per-level table must have that length.
        int levels = LevelData.trackCount;
        assertEquals(22, levels);
        assertEquals(levels, LevelData.trackImages.length);
        assertEquals(levels, LevelData.trackModes.length);
        assertEquals(levels, LevelData.levelScores.length);
        assertEquals(levels, LevelData.trackCars.length);
        assertEquals(levels, LevelData.levelSpeeds.length);
        // Per race type: the prize column it pays (places, catch-up, survival) and its target's range.
        int[] paid = {1, 10, 0};
        int[][] prizes = new PriceTable().table;
        // Place races target 1 to 3, catch-up races exactly 30, survival races 100 to 9999.
        int[][] targets = {{1, 3}, {30, 30}, {100, 9999}};
        for (int level = 0; level < levels; level++) {
            assertTrue("layout of level " + level, LevelData.trackImages[level] >= 0 && LevelData.trackImages[level] <= 7);
            assertTrue("type of level " + level, LevelData.trackModes[level] >= 0 && LevelData.trackModes[level] <= 2);
            int type = LevelData.trackModes[level];
            // Prize rows start at 1, so level n reads row n + 1. Example: level 0, a place race,
            // reads table[1][1], the prize RaceTest sees paid.
            assertTrue("prize of level " + level, prizes[level + 1][paid[type]] > 0);
            assertTrue("target of level " + level, LevelData.levelScores[level] >= targets[type][0] && LevelData.levelScores[level] <= targets[type][1]);
            assertTrue("car of level " + level, LevelData.trackCars[level] >= 0 && LevelData.trackCars[level] < CarConfig.carStats.length);
        }
        // 8 free-mode layouts; the trackImages entries, checked to be 0 to 7, index into them.
        assertEquals(8, LevelData.soloTrackCount);
        assertEquals(8, LevelData.tracks.length);
        assertEquals(8, LevelData.trackThumbnails.length);
        for (int stage : LevelData.tracks) {
            assertTrue(stage >= 0 && stage <= 4);
        }
    }

    /**
     * Finishes the first career race four times with forced results. Position 5 with state 2
     * changes nothing, while position 2 in 1:05 stores 1 × 60 + 5 = 65 seconds as the record and
     * raises sdunlock to 1. A later 1:20 = 80 keeps 65, and 0:50 replaces it.
     */
    @Test
    public void careerWinRaisesUnlockAndBetterTimeReplacesRecord() throws Exception {
        g = GameHarness.start();
        ActivityHolder.putInt("sdunlock", 0);
        g.startCareerRace();
        g.frames(5);
        String record = "mBest_0_1_0_0";
        finish(5, 2, 1, 0, 0);
        assertEquals("you lost... try again!", GameView.resultMessage);
        assertEquals(0, ActivityHolder.getInt("sdunlock", -1));
        assertEquals(-1, ActivityHolder.getInt(record, -1));
        replay();
        finish(2, 3, 1, 5, 0);
        assertEquals("new record!", GameView.resultMessage);
        assertEquals(1, ActivityHolder.getInt("sdunlock", -1));
        assertEquals(65, ActivityHolder.getInt(record, -1));
        replay();
        finish(1, 3, 1, 20, 0);
        assertEquals(1, ActivityHolder.getInt("sdunlock", -1));
        assertEquals(65, ActivityHolder.getInt(record, -1));
        replay();
        finish(1, 3, 0, 50, 0);
        assertEquals(50, ActivityHolder.getInt(record, -1));
        // (270, 360) on the result screen goes to the track screen, menu state 10 here, where the
        // stored best time is drawn.
        g.tap(270, 360);
        assertEquals(10, MenuRenderer.getState());
        assertTrue("best time on the track screen", shown("00:50"));
    }

    /**
     * A free-mode race records the highest score under best0m2 and never changes sdunlock: 800 is
     * stored, 500 leaves it, 1200 replaces it.
     */
    @Test
    public void freeModeWinKeepsUnlockAndHigherScoreReplacesRecord() throws Exception {
        g = GameHarness.start();
        ActivityHolder.putInt("sdunlock", 0);
        LevelData.currentLevel = 3;  // the career level chosen last plays no part in free-mode records
        // Four taps from the menu into a free-mode race on track 0; five frames then load it.
        g.tap(680, 215);
        g.tap(650, 200);
        g.tap(100, 440);
        g.tap(100, 440);
        g.frames(5);
        finish(7, 3, 2, 0, 800);
        assertEquals("new record!", GameView.resultMessage);
        assertEquals(0, ActivityHolder.getInt("sdunlock", -1));
        assertEquals(800, ActivityHolder.getInt("best0m2", -1));
        replay();
        finish(7, 3, 3, 0, 500);
        assertEquals(800, ActivityHolder.getInt("best0m2", -1));
        replay();
        finish(7, 3, 1, 0, 1200);
        assertEquals(1200, ActivityHolder.getInt("best0m2", -1));
        assertEquals(0, ActivityHolder.getInt("sdunlock", -1));
        g.tap(270, 360);
        assertEquals(2, MenuRenderer.getState());
        assertTrue("best score on the track screen", shown("1200"));
        // (750, 350) steps to track 1, which has no stored record, so its text reads unfinished.
        g.tap(750, 350);
        assertEquals(1, LevelData.currentTrack);
        assertEquals("free track 1 has its own record", "unfinished",
                ReflectionHelpers.getStaticField(MenuRenderer.class, "bestTimeText"));
    }

    /** The race ends as given and the player presses Back on the result. */
    private void finish(int position, int state, int minutes, int seconds, int score) {
        // Writing the static race fields sets the outcome; Back then ends the race with it, and
        // that is when the result message, unlock and record are settled.
        RaceRenderer.position = position;
        RaceRenderer.gameState = state;
        RaceRenderer.lapMinutes = minutes;
        RaceRenderer.lapSeconds = seconds;
        RaceRenderer.elapsedScore = score;
        g.key(KeyEvent.KEYCODE_BACK);
    }

    /** The result's replay button, then the new race's loading frames. */
    private void replay() {
        // (540, 360) is replay: screen state 2 loads, and after five frames the race is running
        // again in state 1.
        g.tap(540, 360);
        assertEquals(2, GameView.screenState);
        g.frames(5);
        assertEquals(1, RaceRenderer.gameState);
    }

    /** True when the menu has drawn that text (TextCache keeps each drawn text under style_size_text). */
    private boolean shown(String text) {
        // Two frames so the menu draws before its caches are read.
        g.frames(2);
        // caches is a private static array of Hashtables; matching on the _text suffix finds the
        // text in any style and size.
        Hashtable<?, ?>[] caches = ReflectionHelpers.getStaticField(TextCache.class, "caches");
        for (Hashtable<?, ?> cache : caches) {
            for (Object key : cache.keySet()) {
                if (key.toString().endsWith("_" + text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
