/*
 * Taps through the menus with GameHarness to buy a car and shop items with gold. After each button
 * it checks the alert dialogs' titles and messages and the stored money and item counts. Each
 * purchase is first cancelled, then retried to show a new dialog is built on every tap, then
 * accepted. reset clears the static menu flags, selected item and car type and stops the server,
 * since these statics carry into the next test.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.view.GameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopAndCarsTest {

    /**
     * Set by each test's GameHarness.start(); reset stops its server.
     */
    private GameHarness game;

    @After
    public void reset() {
        GameView.menuRenderer.setState(1);
        MenuRenderer.dialogShown = false;
        MenuRenderer.buyPropsDialogShown = false;
        MenuRenderer.selectedItem = -1;
        RaceRenderer.carType = 0;
        game.server.stop();
    }

    @Test
    public void carChoiceBuysACarWithGoldAndShowsShortage() throws Exception {
        game = GameHarness.start();
        // A million gold makes the first car affordable: 1,000,000 - 680,000 leaves the 320,000
        // checked later.
        ActivityHolder.putInt("money", 1000000);
        // Two taps reach car choice, menu state 4; (280, 70) then picks car 1.
        game.tap(680, 215);
        game.tap(140, 200);
        assertEquals(4, MenuRenderer.getState());
        game.tap(280, 70);
        assertEquals(1, RaceRenderer.carType);

        // (100, 440) offers to buy while the car is locked; once the car is owned, the same tap
        // goes on to track choice, state 2.
        game.tap(100, 440);
        assertEquals("buy car", title());
        assertEquals("buyBMW sports carneed680000gold", message());
        GameHarness.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, ActivityHolder.getInt("car1", -1));
        AlertDialog cancelled = GameHarness.alert();
        game.tap(100, 440);
        // assertNotSame shows the cancelled dialog is not reused: the second tap builds a new
        // alert.
        assertNotSame(cancelled, GameHarness.alert());
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(320000, ActivityHolder.getInt("money", -1));
        assertEquals(1, ActivityHolder.getInt("car1", -1));
        assertEquals("buy success", message());
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);

        game.tap(100, 440);
        assertEquals(2, MenuRenderer.getState());
        assertEquals(0, LevelData.currentTrack);
        game.tap(400, 200);  // an empty spot: the car strip's tap must not pick a track
        assertEquals(0, LevelData.currentTrack);

        // (700, 440) returns from track choice to car choice.
        game.tap(700, 440);
        assertEquals(4, MenuRenderer.getState());
        game.tap(400, 70);
        assertEquals(2, RaceRenderer.carType);
        game.tap(100, 440);
        assertEquals("Gold shortage", title());
        // Car 2 costs 1,680,000, more than the 320,000 left, so the shortage dialog shows and
        // money stays.
        assertTrue(message(), message().startsWith("Sorry, you currently have[320000]gold,\nthe props need1680000gold"));
        AlertDialog shortage = GameHarness.alert();
        GameHarness.click(DialogInterface.BUTTON_NEGATIVE);
        game.tap(100, 440);
        assertNotSame(shortage, GameHarness.alert());
        assertEquals(320000, ActivityHolder.getInt("money", -1));
        GameHarness.click(DialogInterface.BUTTON_NEGATIVE);
        // (750, 70) and (40, 70) step the selected car up and down by one.
        game.tap(750, 70);
        assertEquals(3, RaceRenderer.carType);
        game.tap(40, 70);
        assertEquals(2, RaceRenderer.carType);
        // Cars 4..6 show cars 2..6 in the strip: slot 1 is car 2, slot 2 car 3.
        for (int i = 0; i < 3; i++) {
            game.tap(750, 70);
        }
        // Three steps right from car 2 reach car 5, and slot 1 at x 170 picks car 2.
        game.tap(170, 70);
        assertEquals(2, RaceRenderer.carType);
        // Four steps right from car 2 reach car 6; slot 2 at x 280 still holds car 3 there.
        for (int i = 0; i < 4; i++) {
            game.tap(750, 70);
        }
        game.tap(280, 70);
        assertEquals(3, RaceRenderer.carType);
    }

    @Test
    public void shopBuysItemsWithGoldRefusesZeroQuantityAndShowsShortage() throws Exception {
        game = GameHarness.start();
        ActivityHolder.putInt("money", 1000000);
        // (80, 380) opens the shop, state 88; (100, 195) selects item 1, and after the tap at
        // (530, 200) the quantity is 11.
        game.tap(80, 380);
        assertEquals(88, MenuRenderer.getState());
        game.tap(100, 195);
        assertEquals(1, MenuRenderer.selectedItem);
        game.tap(530, 200);
        assertEquals(11, GameView.menuRenderer.quantity);

        // 660,000 for 11 is 60,000 each; accepting leaves 1,000,000 - 660,000 = 340,000 and stores
        // 11 under miss_num.
        game.tap(350, 300);
        assertEquals("Buy props", title());
        assertEquals("buy11MonthsAgnineed660000gold", message());
        GameHarness.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, ActivityHolder.getInt("miss_num", 0));
        AlertDialog back = GameHarness.alert();
        game.tap(350, 300);
        assertNotSame(back, GameHarness.alert());
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(11, ActivityHolder.getInt("miss_num", 0));
        assertEquals(340000, ActivityHolder.getInt("money", -1));
        assertEquals("buy success", message());
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);

        // (100, 130) selects another item, and eleven taps at (400, 200) bring the quantity to 0.
        // Buy then only asks for a quantity and stores nothing under boost_num.
        game.tap(100, 130);
        for (int i = 0; i < 11; i++) {
            game.tap(400, 200);
        }
        assertEquals(0, GameView.menuRenderer.quantity);
        game.tap(350, 300);
        assertEquals("Please enter the purchase quantity.", message());
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ActivityHolder.getInt("boost_num", 0));

        // Reselecting the item and buying at once asks 500,000, above the 340,000 left, so the
        // shortage dialog shows and money is unchanged.
        game.tap(100, 130);
        game.tap(350, 300);
        assertEquals("Gold shortage", title());
        assertTrue(message(), message().startsWith("Sorry, you currently have[340000]gold,\nthe props need500000gold"));
        assertEquals(340000, ActivityHolder.getInt("money", -1));
    }

    /**
     * Title of the dialog GameHarness.alert returns, as a string for assertEquals.
     */
    private static String title() {
        return shadowOf(GameHarness.alert()).getTitle().toString();
    }

    private static String message() {
        return shadowOf(GameHarness.alert()).getMessage().toString();
    }
}
