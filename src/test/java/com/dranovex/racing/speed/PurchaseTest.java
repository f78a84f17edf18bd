/*
 * Runs purchases from the menus, with TelecomPay.answerCode choosing what each payment call
 * answers. Each test then checks the toast, the gold held, unlock counts and requests sent to the
 * game's server. PayManager keeps the time of the last payment in a static field, and a request
 * within three seconds of it is refused, so start() clears that time first.
 */
package com.dranovex.racing.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.view.GameView;
import com.gamesdk.stats.GameStatus;
import com.sdk.core.pay.TelecomPay;
import com.xiaoao.pay.core.PayCodes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gold packs, unlock all and the recharge reminder through PayManager and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    GameHarness game;

    @After
    public void tearDown() {
        // Both fields are static, so they go back to the cancel answer with no reminder; a test
        // that sets neither gets a cancelled payment.
        TelecomPay.answerCode = PayCodes.CODE_CANCEL;
        GameStatus.remindCharge = false;
        game.server.stop();
    }

    void telecomSim() {
        TelephonyManager tm = (TelephonyManager) game.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Sets a fixed SIM operator. Without it, the locked-track payment stops with the
        // SIM-status toast; with it, the recharge reminder stays closed.
        shadowOf(tm).setSimOperator("46003");
    }

    /** Main menu → shop → gold. */
    void buyGoldInShop() {
        game.tap(80, 380);
        game.tap(100, 395);
        // Lets posted work run, so the payment answer and its toast are in place before the
        // checks.
        GameHarness.idle();
    }

    /** Main menu → career → third track (the first locked one) → choose. */
    void chooseLockedTrack() {
        game.tap(680, 135);
        // Two taps at (760, 350) step from the first track to the third.
        game.tap(760, 350);
        game.tap(760, 350);
        game.tap(100, 440);
        GameHarness.idle();
    }

    /** Starts the game; the menu screen and the last payment time are statics that
     * outlive an earlier test's game in this JVM. */
    void start() throws Exception {
        game = GameHarness.start();
        GameView.menuRenderer.setState(1);
        PayManager.lastPayTime = 0;
    }

    static int money() {
        return ActivityHolder.getInt("money", -1);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachPurchaseReachesTheBillingAndComesBackUnpaid() throws Exception {
        start();
        int gold = money();

        buyGoldInShop();
        assertEquals("buy cancel", toast());
        // A cancelled purchase resets the shop selection to -1.
        assertEquals(-1, MenuRenderer.selectedItem);
        assertEquals(gold, money());
        game.tap(700, 450);

        chooseLockedTrack();
        // Levels count from 0, so 2 is the third track.
        assertEquals(2, LevelData.currentLevel);
        assertEquals("Payment fails, check the status of your SIM card.", toast());
        telecomSim();
        // Cleared so that the next toast check can't see the SIM message.
        ShadowToast.reset();
        game.tap(100, 440);
        GameHarness.idle();
        assertEquals("buy cancel", toast());
        // The cancel leaves only the first two tracks unlocked and the track screen (state 10)
        // still open.
        assertEquals(2, ActivityHolder.getInt("unlockedtracks", -1));
        assertEquals(2, LevelData.unlockedTracks);
        assertEquals(10, MenuRenderer.getState());

        // car choice on the first track, next car costs more than the gold held
        game.tap(50, 350);
        // Two taps at (50, 350) step back to the first track, which is open, so choosing it leads
        // to the car screen (state 4).
        game.tap(50, 350);
        game.tap(100, 440);
        assertEquals(4, MenuRenderer.getState());
        game.tap(750, 100);
        game.tap(100, 440);
        // Choosing a car the gold can't pay for offers a gold purchase; the positive button starts
        // a payment, which is cancelled as well.
        assertEquals("Gold shortage", shadowOf(GameHarness.alert()).getTitle().toString());
        ShadowToast.reset();
        GameHarness.click(DialogInterface.BUTTON_POSITIVE);
        GameHarness.idle();
        assertEquals("buy cancel", toast());
        assertEquals(gold, money());
        // The car is not owned: a stored 0 and the default -1 both pass.
        assertTrue(ActivityHolder.getInt("car" + RaceRenderer.carType, -1) <= 0);
    }

    @Test
    public void paidAnswerAddsGoldAndRefusesANewRequestWithinThreeSeconds() throws Exception {
        start();
        int gold = money();
        // With this answer, the purchase goes through and adds 1500000 gold.
        TelecomPay.answerCode = PayCodes.CODE_FAIL;

        buyGoldInShop();
        assertEquals("buy success", toast());
        assertEquals(gold + 1500000, money());
        // A second purchase right after the first is refused by the three-second rule and adds
        // nothing.
        game.tap(100, 395);
        GameHarness.idle();
        assertEquals("Hello, you receive too frequently, please try again after three seconds.", toast());
        assertEquals(gold + 1500000, money());
    }

    @Test
    public void resultCodesShowTheirToastAndOnlyPaidCodesGrant() throws Exception {
        start();
        int gold = money();
        TelecomPay.answerCode = PayCodes.CODE_NO_SIM;
        buyGoldInShop();
        assertEquals("buy failed", toast());
        // Cleared so that the next check sees only the toast of the next answer.
        ShadowToast.reset();
        TelecomPay.answerCode = PayCodes.CODE_NO_CHANNEL;
        game.tap(100, 395);
        GameHarness.idle();
        assertEquals("", toast());
        assertEquals(gold, money());
        game.tap(700, 450);

        // With the SIM set and this answer, choosing the locked track unlocks every career and
        // solo track (stored as 1000), adds 50000 gold and reports the payment to the server.
        TelecomPay.answerCode = PayCodes.CODE_ERROR;
        telecomSim();
        chooseLockedTrack();
        assertEquals(1000, ActivityHolder.getInt("unlockedtracks", -1));
        assertEquals(1000, ActivityHolder.getInt("unlockedsolotracks", -1));
        assertEquals(gold + 50000, money());
        assertTrue(game.server.requests.stream().anyMatch(r -> r.startsWith("/addPayjh.jsp?")));
        // The track is now open, so choosing it leads to the car screen.
        game.tap(100, 440);
        assertEquals(4, MenuRenderer.getState());
    }

    /**
     * Opens the shop and goes back; the reminder is checked on each return to the main menu.
     */
    void shopAndBack() {
        game.tap(80, 380);
        game.tap(700, 450);
        GameHarness.idle();
    }

    @Test
    public void rechargeReminderOpensOnTheMainMenuAndEitherButtonClosesIt() throws Exception {
        start();
        shopAndBack();
        assertTrue(MenuRenderer.rechargeDialog == null || !MenuRenderer.rechargeDialog.isShowing());
        GameStatus.remindCharge = true;
        GameStatus.statusName = "Recharge";
        GameStatus.rechargeMemo = "200000 gold for 2 yuan";
        // Fills in the reminder's content and turns it on.
        GameStatus.rechargeGold = 200000;

        shopAndBack();
        ConfirmDialog reminder = MenuRenderer.rechargeDialog;
        assertTrue(reminder.isShowing());
        assertEquals("200000 gold for 2 yuan", reminder.messageView.getText().toString());
        assertEquals("cancel", reminder.leftButton.getText().toString());
        reminder.leftButton.performClick();
        assertFalse(reminder.isShowing());

        shopAndBack();
        reminder = MenuRenderer.rechargeDialog;
        assertTrue(reminder.isShowing());
        assertEquals("recharge", reminder.rightButton.getText().toString());
        // Either button closes the reminder, and the next return to the menu opens it again.
        reminder.rightButton.performClick();
        assertFalse(reminder.isShowing());

        telecomSim();
        shopAndBack();
        // The static field still holds the last dialog, which this return leaves closed.
        assertFalse(MenuRenderer.rechargeDialog.isShowing());
    }
}
