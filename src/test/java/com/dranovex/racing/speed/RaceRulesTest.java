/*
 * Starts races through GameHarness, steps them one frame at a time and moves cars by placing them
 * on road segments, then checks statics of RaceRenderer, RoadScene and the cars. The first test
 * covers speed, steering by keys, touch and tilt, and the road walls. The second covers the item
 * buttons and pickups, and the third covers how each of the three race modes ends. Race settings
 * are static and survive between tests, so the teardown resets them to track 0, mode type 0 and
 * control mode 0.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.render.CarEntity;
import com.dranovex.racing.speed.render.CarFactory;
import com.dranovex.racing.speed.render.RoadMesh;
import com.dranovex.racing.speed.render.RoadScene;
import com.dranovex.racing.speed.render.Sprite;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.view.GameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A car's driving rules, the items, and the finish rules of the three race types. */
@RunWith(RobolectricTestRunner.class)
public class RaceRulesTest {

    private GameHarness g;

    @After
    public void reset() {
        GameView.menuRenderer.setState(1);
        LevelData.currentTrack = 0;
        LevelData.modeType = 0;
        RaceRenderer.controlMode = 0;
        g.server.stop();
    }

    @Test
    public void carSpeedsUpToItsTopSpeedSteersInsideTheRoadAndFollowsIt() throws Exception {
        g = GameHarness.start();
        careerRace();
        CarEntity player = RaceRenderer.player;
        // The last pad of a group comes into view: the group takes the first pad's new lane.
        RoadScene.carSprites[2].placeAt(player.distance + 1 - 3 + RoadScene.visibleCount);
        RoadScene.setPosition(player.distance + 1);
        // Once the scene moves, the item box and both later pads take the first pad's x exactly.
        for (Sprite follower : new Sprite[] { RoadScene.itemSprite, RoadScene.carSprites[1], RoadScene.carSprites[2] }) {
            assertEquals(RoadScene.carSprites[0].position.x, follower.position.x, 0);
        }
        // Standing on the boost pad sets the speed to the car's top speed, stats[3], plus 0.7.
        onPad(RoadScene.carSprites[0]);
        assertEquals("boost pad", player.stats[3] + 0.7F, player.speed, 1e-4F);

        // Control mode 2 steers with the keys. After eight frames the input is at its full value
        // of 30, and the car is more than half a unit right of centre.
        RaceRenderer.controlMode = 2;
        g.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        g.frames(8);
        assertEquals(30F, RaceRenderer.tiltInput, 0F);
        assertTrue("keys steer right: " + player.laneOffset, player.laneOffset > 0.5F);
        RaceRenderer.controlMode = 1;
        // In mode 1, a finger on the left side of the view steers by -30, and lifting it sets the
        // steering angle back to 0.
        finger(MotionEvent.ACTION_DOWN, 100, 240);
        g.frames(8);
        assertEquals(-30F, RaceRenderer.tiltInput, 0F);
        assertTrue("touch steers left: " + player.laneOffset, player.laneOffset < -0.5F);
        finger(MotionEvent.ACTION_UP, 100, 240);
        assertEquals(0F, RaceRenderer.steerAngle, 0F);
        RaceRenderer.controlMode = 0;
        // Mode 0 reads the accelerometer, and a y value of 2 steers fully right.
        g.view.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] { 0F, 2F, 9.8F }).build());
        g.frames(8);
        assertEquals(30F, RaceRenderer.tiltInput, 0F);
        assertTrue("tilt steers right: " + player.laneOffset, player.laneOffset > 0.5F);

        // A lone car driven from segment 20. The first argument of update is the throttle (0 slows
        // the car further down), and the second steers; -5 times the lane offset pulls the car
        // back toward the middle.
        CarEntity car = CarFactory.create(2);
        car.setStartPos(20);
        float top = car.stats[3];
        for (int i = 0; i < 150; i++) {
            int from = car.distance;
            RoadMesh road = car.road;
            float speed = car.speed;
            car.update(90F, -5F * car.laneOffset, 3F);
            // Every update must add speed without passing the top speed and move at most two
            // segments. It must also keep road equal to the segment at the car's distance, and
            // move the car from the old segment's object list to the new one's.
            assertTrue("speed " + car.speed + " step " + i, car.speed > speed && car.speed <= top);
            assertTrue(car.distance >= from && car.distance <= from + 2);
            assertSame(RoadScene.segmentAt(car.distance), car.road);
            assertTrue(car.road.objects.contains(car));
            assertTrue(car.distance == from || !road.objects.contains(car));
        }
        // After 150 updates the speed is within 1% of the top speed and the distance is past 150.
        assertEquals(top, car.speed, 0.01F * top);
        assertTrue(car.distance > 150);

        // Full right steering never moves the car left and stops it 0.5 inside the right bound at
        // its segment position. There the wall costs speed and energy.
        float offset = car.laneOffset;
        for (int i = 0; i < 40; i++) {
            car.update(90F, 30F, 3F);
            assertTrue(car.laneOffset >= offset - 1e-4F);
            offset = car.laneOffset;
            assertTrue(offset <= car.road.lerpRightBound(car.segmentPos) - 0.5 + 1e-4);
        }
        assertEquals("at the right wall", car.road.lerpRightBound(car.segmentPos) - 0.5, offset, 1e-4);
        assertTrue("the wall slows", car.speed < 0.9F * top);
        assertTrue("and costs energy", car.energy < 0F);
        // Full left steering stops the car 0.5 inside the left bound in the same way.
        for (int i = 0; i < 60; i++) {
            car.update(90F, -30F, 3F);
            assertTrue(car.laneOffset >= car.road.lerpLeftBound(car.segmentPos) + 0.5 - 1e-4);
        }
        assertEquals("at the left wall", car.road.lerpLeftBound(car.segmentPos) + 0.5, car.laneOffset, 1e-4);
        for (int i = 0; i < 20; i++) {
            float speed = car.speed;
            car.update(0F, 0F, 3F);
            assertTrue("no throttle slows", car.speed < speed);
        }
    }

    @Test
    public void itemButtonsSpendTheirCountsAndFireAndNoneLeftOffersToBuy() throws Exception {
        g = GameHarness.start();
        // Mines start at 0, so their button offers a purchase. 1000000 gold pays the 200000 it
        // costs and leaves 800000.
        ActivityHolder.putInt("boost_num", 1);
        ActivityHolder.putInt("miss_num", 1);
        ActivityHolder.putInt("miss2_num", 1);
        ActivityHolder.putInt("mines_num", 0);
        ActivityHolder.putInt("money", 1000000);
        careerRace();
        CarEntity player = RaceRenderer.player;

        // The boost button spends the stored count, not the carried item, which stays 0.
        g.tap(445, 60);
        assertEquals(0, ActivityHolder.getInt("boost_num", -1));
        assertTrue(player.speed > player.stats[3] + 0.5F);
        assertEquals(0, player.item);
        float energy = enemyEnergy();
        carsAhead();
        g.tap(545, 60);
        assertEquals(0, ActivityHolder.getInt("miss_num", -1));
        g.frames(3);
        assertFalse(player.missileInFlight);
        // A missile takes 3 energy from one opponent, so the sum drops by 3.
        assertEquals("one car hit", energy - 3F, enemyEnergy(), 1e-3F);
        carsAhead();
        g.tap(645, 60);
        assertEquals(0, ActivityHolder.getInt("miss2_num", -1));
        g.frames(4);
        // This missile hits two cars, leaving the sum 3 + 2 × 3 = 9 below its starting value.
        assertEquals("two more hit", energy - 9F, enemyEnergy(), 1e-3F);

        g.tap(740, 60);
        // With no mines left, the race pauses (state 5) and offers a purchase. Confirming spends
        // 200000 and adds 10 mines, and the second dialog's button resumes the race (state 1).
        assertEquals(5, RaceRenderer.gameState);
        assertEquals("buy10MonthsShadowneed200000gold", shadowOf(GameHarness.alert()).getMessage());
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(800000, ActivityHolder.getInt("money", -1));
        assertEquals(10, ActivityHolder.getInt("mines_num", -1));
        assertEquals("buy success", shadowOf(GameHarness.alert()).getMessage());
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, RaceRenderer.gameState);
        g.frame();
        g.tap(740, 60);
        assertEquals(9, ActivityHolder.getInt("mines_num", -1));
        CarEntity mine = player.mine;
        RoadMesh mineRoad = RoadScene.segmentAt(mine.distance);
        assertTrue(mineRoad.objects.contains(mine));
        // The first opponent is set two segments behind the mine, on the mine's segment position
        // and lane, and rolls slowly onto it. The hit costs 3 energy and removes the mine from its
        // segment.
        CarEntity enemy = RaceRenderer.cars[0];
        enemy.advance(mine.distance - 2);
        enemy.segmentPos = mine.segmentPos;
        enemy.laneOffset = mine.laneOffset;
        enemy.speed = 1F;
        energy = enemy.energy;
        g.frames(4);
        assertEquals("the mine hit", energy - 3F, enemy.energy, 1e-3F);
        assertFalse(mineRoad.objects.contains(mine));

        player.item = 0;
        onPad(RoadScene.itemSprite);
        // A box gives a held item in the range from missile to boost.
        assertTrue("item box: " + player.item, player.item >= CarEntity.ITEM_MISSILE && player.item <= CarEntity.ITEM_BOOST);
        player.item = CarEntity.ITEM_BOOST;
        // Space uses the held item; a boost sets the speed to exactly the top speed + 1.
        g.key(KeyEvent.KEYCODE_SPACE);
        assertEquals(0, player.item);
        assertEquals(player.stats[3] + 1F, player.speed, 0F);
        player.item = CarEntity.ITEM_MISSILE;
        energy = enemyEnergy();
        carsAhead();
        // A tap on the right side of the view fires the held missile.
        g.tap(700, 240);
        assertEquals(0, player.item);
        g.frames(3);
        assertEquals("fired by touch", energy - 3F, enemyEnergy(), 1e-3F);
    }

    @Test
    public void eachRaceTypeFinishesByItsOwnRule() throws Exception {
        g = GameHarness.start();
        // Opens the menu entry at (680, 215), picks a track and confirms twice, which leads to a
        // race in mode 0.
        g.tap(680, 215);
        g.tap(150, 200);
        g.tap(100, 440);
        g.tap(100, 440);
        toStart();
        assertEquals(0, RaceRenderer.gameMode);
        // With three cars ahead, the player ends fourth, the race ends in state 2 and "over_lost"
        // is shown from the next frame. With two ahead, the player ends third in state 3.
        nearFinishBehind(3);
        assertEquals(2, RaceRenderer.gameState);
        assertEquals(4, RaceRenderer.position);
        g.frame();
        assertEquals("over_lost", GameView.raceRenderer.resultText);
        replay();
        nearFinishBehind(2);
        assertEquals(3, RaceRenderer.gameState);
        assertEquals(3, RaceRenderer.position);

        LevelData.modeType = 1;
        replay();
        assertEquals(1, RaceRenderer.gameMode);
        CarEntity player = RaceRenderer.player;
        CarEntity boss = RaceRenderer.cars[0];
        // In mode 1, cars[0] is the boss. Being 20 segments ahead of it keeps the race going, and
        // 32 ahead ends it in state 3. The boss 32 ahead of the player ends it in state 2.
        player.advance(boss.distance + 20);
        g.frames(3);
        assertEquals("inside the band the race goes on", 1, RaceRenderer.gameState);
        player.advance(boss.distance + 32);
        g.frame();
        assertEquals(3, RaceRenderer.gameState);
        replay();
        boss = RaceRenderer.cars[0];
        boss.advance(RaceRenderer.player.distance + 32);
        g.frame();
        assertEquals(2, RaceRenderer.gameState);
        assertTrue(RaceRenderer.playerFinished);

        LevelData.modeType = 2;
        replay();
        assertEquals(2, RaceRenderer.gameMode);
        player = RaceRenderer.player;
        g.frames(3);
        assertEquals("energy is capped at 10", 10F, player.energy, 0F);
        // Late in a run (the score is divided by its whole seconds) the car is fast: steered into
        // the wall, it soon runs out of energy.
        Thread.sleep(1100);
        // Top speed and speed both become 4, with full right key steering, and up to 20 frames run
        // while the race is still on.
        player.stats[3] = 4F;
        player.speed = 4F;
        RaceRenderer.controlMode = 2;
        g.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < 20 && RaceRenderer.gameState == 1; i++) {
            g.frame();
        }
        assertTrue(player.energy < 0F);
        assertTrue(RaceRenderer.playerFinished);
        assertEquals("free mode: survived to the end", 3, RaceRenderer.gameState);
    }

    /** From the main menu into career level 0 with the first car, up to the start (phase 0). */
    private void careerRace() {
        ActivityHolder.putInt("qiehuan", 901);
        g.startCareerRace();
        toStart();
    }

    private void toStart() {
        // Runs up to 50 frames until the countdown reaches phase 0, then one more frame; items
        // must be enabled by then.
        for (int i = 0; i < 50 && BaseRenderer.countdownPhase < 0; i++) {
            g.frame();
        }
        g.frame();
        assertTrue(BaseRenderer.countdownPhase >= 0 && RaceRenderer.itemsEnabled);
    }

    /** The result's replay button, up to the start of the new race. */
    private void replay() {
        // The replay button restarts the race at once (state 1), and the helper then waits for the
        // countdown.
        g.tap(540, 360);
        assertEquals(1, RaceRenderer.gameState);
        toStart();
    }

    /** The player on the final lap close to the finish, with the given number of cars ahead. */
    private void nearFinishBehind(int ahead) {
        // One lap already done puts the player on the final lap. Opponents at 545 stand 15
        // segments ahead of the player at 530, and up to 40 frames run until the race ends.
        RaceRenderer.lapsDone = 1;
        RaceRenderer.player.advance(530);
        for (int i = 0; i < ahead; i++) {
            RaceRenderer.cars[i].advance(545);
        }
        for (int i = 0; i < 40 && RaceRenderer.gameState == 1; i++) {
            g.frame();
        }
    }

    /** The sprite lies under the player on its next segments for one frame. */
    private void onPad(Sprite pad) {
        for (int i = 0; i < 610; i++) {
            // No pad group ahead, whose coming into view would move the pads across the road.
            RoadScene.segmentAt(i).objects.remove(RoadScene.carSprites[2]);
        }
        CarEntity player = RaceRenderer.player;
        // Puts the pad in the player's lane and on the player's segment and the three after it, so
        // the car is over the pad during the next frame whichever of these segments it reaches.
        pad.moveTo(player.laneOffset, -0.04, 0);
        for (int i = 0; i < 4; i++) {
            pad.placeAt(player.distance + i);
        }
        g.frame();
    }

    /** Two opponents a little ahead of the player, for a missile to hit. */
    private void carsAhead() {
        // Four and seven segments ahead, close enough for a missile in the frames that follow.
        RaceRenderer.cars[0].advance(RaceRenderer.player.distance + 4);
        RaceRenderer.cars[1].advance(RaceRenderer.player.distance + 7);
    }

    private float enemyEnergy() {
        float sum = 0;
        // Sums every entry of cars except the last.
        for (int i = 0; i < RaceRenderer.cars.length - 1; i++) {
            sum += RaceRenderer.cars[i].energy;
        }
        return sum;
    }

    /** A finger held on the game view at (x, y) of the 800x480 space. */
    private void finger(int action, float x, float y) {
        // Scales from the 800x480 space to the view's pixels: with a width of 1600, x = 100
        // becomes 200. Both event times are now, and the meta state is 0.
        long t = SystemClock.uptimeMillis();
        g.view.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                x * BaseRenderer.width / 800F, y * BaseRenderer.height / 480F, 0));
    }
}
