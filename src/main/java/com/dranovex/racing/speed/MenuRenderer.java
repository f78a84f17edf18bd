/*
 * Drives the game's menu screens on an OpenGL surface: it loads the menu sprites, draws whichever
 * screen the static state number selects, and turns touches into screen changes, purchases and
 * race starts. Touch handling is split in two: onTouchDown hit-tests the press and records
 * selectedButton, highlightedButton or tappedSlot, and onTouchUp acts on those values, mostly
 * through setState and selectLevel. onDrawFrame reads the same static fields every frame. In the
 * shop it also sets unitPrice and itemName, which a later touch-up uses for buyProps. Options,
 * gold, unlocks, owned cars and best results live in ActivityHolder keys shared with the rest of
 * the game. startRace hands control to the race by setting RaceRenderer and GameView fields.
 */
package com.dranovex.racing.speed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.core.util.SyncUtil;
import com.gamesdk.stats.GameStatus;
import com.gamemenu.engine.SDK;
import com.dranovex.racing.speed.view.GameView;
import com.dranovex.racing.speed.track.LevelData;
import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.engine.audio.MusicPlayer;
import com.dranovex.racing.speed.engine.audio.SoundManager;
import com.dranovex.racing.speed.engine.graphics.TextCache;
import com.dranovex.racing.speed.engine.graphics.TextRenderer;
import com.dranovex.racing.speed.render.CarEntity;
import com.dranovex.racing.speed.render.CarFactory;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most menu state is static, so the renderer and its dialog listeners share one screen number,
 * selection and set of purchase flags. onSurfaceCreated must run before onDrawFrame, because
 * drawing dereferences the backgrounds, the thumbnail and the car entities created there.
 */
public final class MenuRenderer extends BaseRenderer {
  /**
   * Set by the constructor and replaced by onTouchUp with the context of each released touch. It
   * is used for resources in onSurfaceCreated and the about screen, and for the dialogs that
   * onBack and setState's checks rely on.
   */
  private static Context context;
  
  /**
   * Set to "tech" just before the help screen starts Car3DTeachActivity.
   */
  public static String launchSource;
  
  /**
   * Seven entities built in onSurfaceCreated and indexed by RaceRenderer.carType. The car screen
   * reads their stats arrays, so carType must stay within 0..6 while that screen is drawn.
   */
  private static CarEntity[] cars;
  
  /**
   * Set when the exit dialog opens, so repeated taps on quit do not stack dialogs; nothing in this
   * class sets it back to false.
   */
  static boolean exitDisabled;
  
  /**
   * Guards buyProps so only one confirmation dialog is open at a time; nothing in this class
   * clears it.
   */
  static boolean buyPropsDialogShown;
  
  static ConfirmDialog rechargeDialog;
  
  static float menuOffset = 0.0F;
  
  static int menuIndex = 0;
  
  static int lastSelectedLevel;
  
  static int levelIndex;
  
  public static int selectedLevel = 0;
  
  public static int selectedLevelMode = 0;
  
  static boolean rechargeDialogShown = false;
  
  static View.OnClickListener dismissPurchaseListener = new DismissPurchaseDialogListener();
  
  static View.OnClickListener resetStateListener = new ResetStateViewListener();
  
  /**
   * Horizontal draw offset of the large car picture on the car screen. -10 is the rest position;
   * choosing another car sets it to -800 or 800, and onDrawFrame moves it back by 100 each frame.
   */
  public static int carSlideX = -10;
  
  private static int scrollX;
  
  private static int scrollY;
  
  static float animTime;
  
  static int touchCount;
  
  private static RaceRenderer raceRenderer;
  
  static int carIndex;
  
  static int pageIndex;
  
  private static String bestTimeText;
  
  public static int pageCount;
  
  static int slotCount;
  
  private static int itemCount;
  
  public static int[] touchPoint;
  
  /**
   * Button hit by the last touch-down, or -1 for none. The same number means different buttons on
   * different screens. setState resets it to -1, so a tap that has already changed the screen is
   * not acted on again by later checks in the same onTouchUp.
   */
  static int selectedButton;
  
  /**
   * Row drawn with its _01 sprite on the main and mode screens. Unlike selectedButton it is not
   * reset by setState, so the last pressed row stays highlighted.
   */
  static int highlightedButton;
  
  static int baseY;
  
  /**
   * Shop row chosen on screen 88: 0 to 3 are props, 100 is gold and -1 means none, which hides the
   * purchase panel.
   */
  public static int selectedItem;
  
  public static String selectedItemName;
  
  /**
   * Number of the screen shown; it indexes menuItems and picks the branch in every handler: 1
   * main, 2 track list for LevelData.mode 1, 4 car list, 5 about, 6 settings, 7 mode list, 10
   * track list for LevelData.mode 0, 14 sound settings, 55 help, 88 shop. Change it through
   * setState so that method's side effects run.
   */
  private static int state;
  
  /**
   * requestPay forwards a request while this is zero or positive and shows a wait tip while it is
   * negative; nothing in this class changes it.
   */
  public static int payStatus;
  
  public static String payMessage;
  
  public static String boostName;
  
  public static String missileName;
  
  public static String dualMissileName;
  
  public static String mineName;
  
  public static String goldName;
  
  static String boostDesc;
  
  static String missileDesc;
  
  static String dualMissileDesc;
  
  static String mineDesc;
  
  static String goldDesc;
  
  static int boostPrice;
  
  static int missilePrice;
  
  static int dualMissilePrice;
  
  static int minePrice;
  
  static Boolean showFlag;
  
  /**
   * Shared guard for the gold-shortage and car-purchase dialogs; while it is true neither dialog
   * opens again.
   */
  public static boolean dialogShown;
  
  /**
   * Row labels per screen, indexed first by state and then by row. onDrawFrame draws at most seven
   * rows and skips empty strings, and updateSettingsItems rewrites the rows of screens 6 and 14.
   */
  private static String[][] menuItems;
  
  static int[] slotValues;
  
  static float[] slotOffsets;
  
  private static TexturedSprite[] slotSprites;
  
  private TexturedSprite carBackground;
  
  private TexturedSprite lockSprite;
  
  private TexturedSprite barSprite;
  
  /**
   * 1-based position of a thumbnail pressed on touch-down, or 0 for none. On the car screen it is
   * the car index plus one; on the track lists it is the strip position. onTouchUp resets it to 0
   * after applying it.
   */
  public int tappedSlot;
  
  public int pendingCar;
  
  /**
   * Its texture id is set to -1 when the surface is created, which makes onDrawFrame load the
   * current level's thumbnail on the next frame.
   */
  private TexturedSprite trackThumbnail;
  
  /**
   * The four full-screen backgrounds are chosen by state in onDrawFrame: main, the settings-style
   * screens (5, 6, 7, 14, 55, 88), the car list, and every other screen.
   */
  private TexturedSprite mainBackground;
  
  private TexturedSprite settingsBackground;
  
  private TexturedSprite trackBackground;
  
  /**
   * Start time of the pay-code request, used to tell a timeout from other failures.
   */
  long requestStart;
  
  HttpClient httpClient;
  
  HttpGet httpGet;
  
  /**
   * Milliseconds used for both the connection and socket timeouts of the pay-code request, and the
   * elapsed time at which redeemPayCode reports a timeout.
   */
  int timeout = 8000;
  
  String payCodeUrl = "http://pay.example/androidpay/payCode.jsp";
  
  private ProgressDialog progressDialog = null;
  
  /**
   * setState sends message 1 here when the main screen shows and the charge-reminder conditions
   * hold.
   */
  Handler handler = new ShowPurchaseDialogHandler(this);
  
  private String modeName = "";
  
  int frameCount = 0;
  
  int tick = 0;
  
  int offsetX = 0;
  
  int offsetY = 0;
  
  /**
   * Count shown in the shop purchase panel. Choosing a row resets it to 10, or to 0 for gold, and
   * the arrows keep it within 0..50.
   */
  int quantity = 10;
  
  boolean purchasing = false;
  
  /**
   * Unit price of the selected prop. onDrawFrame sets it from selectedItem, so a purchase uses the
   * row chosen before the last drawn frame.
   */
  int unitPrice = 0;
  
  String itemName = "";
  
  int payAmount = 0;
  
  int payItem = 0;
  
  private int swipeCount = 0;
  
  /**
   * Compared with "sc_left" and "sc_right" on the car and track screens to step the selection;
   * those screens set it back to empty after a step.
   */
  private String turnState = "";
  
  /**
   * ActivityHolder key of the best result for the selected track, rebuilt by selectLevel.
   */
  String bestKey = null;
  
  int operatorType;
  
  static {
    // Starting values. pageCount and itemCount are assigned again further down, so they end as 1
    // and 5.
    scrollX = 0;
    scrollY = 0;
    animTime = 0.0F;
    touchCount = 0;
    raceRenderer = null;
    carIndex = 0;
    pageIndex = 0;
    bestTimeText = null;
    pageCount = 0;
    slotCount = 0;
    itemCount = 0;
    touchPoint = new int[2];
    selectedButton = 0;
    highlightedButton = 0;
    // onDrawFrame overwrites baseY with 320 on every frame.
    baseY = 64;
    selectedItem = -1;
    selectedItemName = "";
    // Starts on the main screen; onSurfaceCreated re-applies whatever value state holds through
    // setState.
    state = 1;
    payStatus = 0;
    payMessage = "";
    // Prop names and descriptions, followed by per-unit prices that the shop multiplies by
    // quantity at purchase.
    boostName = "Speed";
    missileName = "Agni";
    dualMissileName = "Dual Ray";
    mineName = "Shadow";
    goldName = "gold";
    boostDesc = "Instant speed.";
    missileDesc = "Launch a missile, the opponent deceleration.";
    dualMissileDesc = "Launch two missiles, the opponent deceleration.";
    mineDesc = "Release mine back, the opponent stagnation.";
    goldDesc = "Receive 1.5 million gold coins.";
    boostPrice = 50000;
    missilePrice = 60000;
    dualMissilePrice = 60000;
    minePrice = 20000;
    showFlag = true;
    dialogShown = false;
    itemCount = 5;
    scrollX = 0;
    scrollY = 0;
    animTime = 0.0F;
    pageCount = 1;
    // Entry i is the row list for state i, up to 14. States 55 and 88 are past the end, so
    // onDrawFrame's bound check draws no rows for them. Screens 6 and 14 start with empty rows
    // until updateSettingsItems fills them, which setState does before either screen opens.
    menuItems = new String[][] { new String[0], { "start", "free", "ui_set", "ui_quit", "ui_about", "ui_help", "ui_mall" }, 
        { "", "", "", "free", "back" }, new String[0], { "", "", "", "", "back" }, { "", "", "", "" }, 
        { "", "", "", "" }, { "ui_standard_mode", "ui_after_the_model", "ui_survival_mode", "", "back" }, 
        { "", "", "", "" }, { "", "", "", "" }, { "", "", "", "free", "back" }, { "", "", "", "" }, { "", "", "", "" }, 
        { "", "", "", "" }, { "", "", "", "" } };
    slotCount = 20;
    slotValues = new int[20];
    slotOffsets = new float[slotCount];
    slotSprites = new TexturedSprite[slotCount];
  }
  
  /**
   * Loads persisted options into the shared static settings, using the current value of each as
   * the default when its key is absent. The keys controlMode, cockpitView, lowEnd, soundOn,
   * musicOn and vibrate are written back by onTouchUp when the settings screens change them.
   */
  public MenuRenderer(Context appContext) {
    context = appContext;
    // Read once here from the constructor argument; setState later reads the operator type again
    // from the static context.
    operatorType = SyncUtil.getOperatorType(appContext);
    RaceRenderer.controlMode = ActivityHolder.getInt("controlMode", RaceRenderer.controlMode);
    RaceRenderer.cockpitView = ActivityHolder.getBoolean("cockpitView", RaceRenderer.cockpitView);
    lowEnd = ActivityHolder.getBoolean("lowEnd", lowEnd);
    // soundOn stores the opposite of SoundManager.muted, so the value is negated both on read here
    // and on write in onTouchUp.
    SoundManager.muted = !ActivityHolder.getBoolean("soundOn", !SoundManager.muted);
    MusicPlayer.enabled = ActivityHolder.getBoolean("musicOn", MusicPlayer.enabled);
    ActivityHolder.vibrate = ActivityHolder.getBoolean("vibrate", ActivityHolder.vibrate);
  }
  
  // Number of stars (0-3) earned for a score in the given mode.
  private static int starCount(int mode, int score) {
    // Survival mode (2) falls back on this default, so any survival score of 11000 or more keeps 3
    // stars.
    int stars = 3;
    // Mode 0 thresholds: 65000 or more gives 3, 60000..64999 gives 2, 1..59999 gives 1, and 0 or
    // less gives 0. Any other mode starts at 0. Example: mode 0 with 62000 gives 2.
    int result = mode == 0 ? score >= 65000 ? 3 : score >= 60000 && score < 65000 ? 2 : score <= 0 ? 0 : 1 : 0;
    if (mode == 1) {
      // Mode 1 uses lower thresholds: 60000 or more gives 3 and 55000..59999 gives 2; example:
      // 57000 gives 2.
      result = score >= 60000 ? 3 : score >= 55000 && score < 60000 ? 2 : score <= 0 ? 0 : 1;
    }
    if (mode == 2) {
      // Survival example: 9000 gives 2 and 5000 gives 1. Modes other than 2 return the result
      // computed above, so an unknown mode gives 0.
      if (score < 11000) {
        stars = score >= 8000 && score < 11000 ? 2 : score <= 0 ? 0 : 1;
      }
    } else {
      stars = result;
    }
    return stars;
  }
  
  /**
   * Switches from menu to race by stopping music and setting RaceRenderer.gameState to 4,
   * RaceRenderer.gameMode to mode and GameView.screenState to 2. The callers in onTouchUp set the
   * LevelData car and speed and RaceRenderer.levelIndex before calling it.
   */
  public static void startRace(int mode) {
    MusicPlayer.stop();
    RaceRenderer.gameState = 4;
    RaceRenderer.gameMode = mode;
    GameView.screenState = 2;
  }
  
  // Draws the strip of five track thumbnails around the selected track, with locks and stars.
  private static void drawTrackStrip(int index, int unlocked, int lastIndex, int mode, int limit) {
    Log.v("", "");
    // One rating per strip position 0..4. -1 marks a locked position, and only values of 0 or more
    // get a star sprite.
    int[] stars = new int[5];
    // solo is 0 for LevelData.mode 0 and 1 otherwise. Together with gameMode and the resolved
    // track mode it forms the saved score key score<track>_<solo>_<gameMode>_<mode>.
    int solo = 0;
    if (LevelData.mode == 0) {
      int currentTrack = LevelData.currentLevel;
    } else {
      int freeTrack = LevelData.currentTrack;
      solo = 1;
    }
    int gameMode = LevelData.mode;
    // The layout keeps the selected track among five positions. Index 0 and 1 sit at positions 0
    // and 1; index 20 or lastIndex-1 at position 3; index 21 or lastIndex at position 4; every
    // other index sits in the middle at position 2, with neighbours filling the rest.
    if (index == 0) {
      // Every index used must be valid in LevelData.trackImages and trackModes; index 0 reads up
      // to entry 4. Neighbours use the small _b sprite at x 120 + 115 per position, and the
      // selected track uses the larger _a sprite a little further left.
      String firstName = "sd" + LevelData.trackImages[index + 1] + "_b";
      sprites.drawSpriteAt(firstName, 235, 295);
      int firstTrack = index + 1;
      int firstMode;
      // In mode 0, unless LevelData.mode is 1, each thumbnail shows stars for its own trackModes
      // entry; otherwise every thumbnail uses the mode passed in.
      if (mode == 0 && LevelData.mode != 1) {
        firstMode = LevelData.trackModes[firstTrack];
      } else {
        firstMode = mode;
      }
      stars[1] = starCount(firstMode, ActivityHolder.getInt("score" + firstTrack + "_" + solo + "_" + gameMode + "_" + firstMode, 0));
      // A track is locked when it is past unlocked (the saved progress value) or at or past limit
      // (the unlocked-track count); a lock icon is drawn over it and its stars are hidden.
      if (firstTrack > unlocked || firstTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 270, 329);
        stars[1] = -1;
      }
      String secondName = "sd" + LevelData.trackImages[index + 2] + "_b";
      sprites.drawSpriteAt(secondName, 350, 295);
      int secondTrack = index + 2;
      int secondMode;
      if (mode == 0 && LevelData.mode != 1) {
        secondMode = LevelData.trackModes[secondTrack];
      } else {
        secondMode = mode;
      }
      stars[2] = starCount(secondMode, ActivityHolder.getInt("score" + secondTrack + "_" + solo + "_" + gameMode + "_" + secondMode, 0));
      if (secondTrack > unlocked || secondTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 385, 329);
        stars[2] = -1;
      }
      String thirdName = "sd" + LevelData.trackImages[index + 3] + "_b";
      sprites.drawSpriteAt(thirdName, 465, 295);
      int thirdTrack = index + 3;
      int thirdMode;
      if (mode == 0 && LevelData.mode != 1) {
        thirdMode = LevelData.trackModes[thirdTrack];
      } else {
        thirdMode = mode;
      }
      stars[3] = starCount(thirdMode, ActivityHolder.getInt("score" + thirdTrack + "_" + solo + "_" + gameMode + "_" + thirdMode, 0));
      if (thirdTrack > unlocked || thirdTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 500, 329);
        stars[3] = -1;
      }
      String fourthName = "sd" + LevelData.trackImages[index + 4] + "_b";
      sprites.drawSpriteAt(fourthName, 580, 295);
      int fourthTrack = index + 4;
      int fourthMode;
      if (mode == 0 && LevelData.mode != 1) {
        fourthMode = LevelData.trackModes[fourthTrack];
      } else {
        fourthMode = mode;
      }
      stars[4] = starCount(fourthMode, ActivityHolder.getInt("score" + fourthTrack + "_" + solo + "_" + gameMode + "_" + fourthMode, 0));
      if (fourthTrack > unlocked || fourthTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 615, 329);
        stars[4] = -1;
      }
      sprites.drawSpriteAt("xian", -112, 210);
      String currentName = "sd" + LevelData.trackImages[index] + "_a";
      sprites.drawSpriteAt(currentName, 50, 295);
      // mode is reassigned only after the neighbours have been resolved, so the change affects
      // only the selected track's own star count.
      if (mode == 0 && LevelData.mode != 1) {
        mode = LevelData.trackModes[index];
      }
      stars[0] = starCount(mode, ActivityHolder.getInt("score" + index + "_" + solo + "_" + gameMode + "_" + mode, 0));
      // Star sprites star_0..star_3 are spaced 117 px apart from x 115, one per position; e.g.
      // position 2 is drawn at x 349.
      for (int n = 0; n < 5; n++) {
        if (stars[n] >= 0) {
          sprites.drawSpriteAt("star_" + stars[n], n * 117 + 115, 370);
        }
      }
    } else if (index == 1) {
      // Index 1: track 0 fills position 0, the selected track position 1, and tracks 2..4
      // positions 2..4.
      String firstName = "sd" + LevelData.trackImages[index - 1] + "_b";
      sprites.drawSpriteAt(firstName, 120, 295);
      int firstTrack = index - 1;
      int firstMode;
      if (mode == 0 && LevelData.mode != 1) {
        firstMode = LevelData.trackModes[firstTrack];
      } else {
        firstMode = mode;
      }
      stars[0] = starCount(firstMode, ActivityHolder.getInt("score" + firstTrack + "_" + solo + "_" + gameMode + "_" + firstMode, 0));
      if (firstTrack > unlocked || firstTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 155, 329);
        stars[0] = -1;
      }
      String secondName = "sd" + LevelData.trackImages[index + 1] + "_b";
      sprites.drawSpriteAt(secondName, 350, 295);
      int secondTrack = index + 1;
      int secondMode;
      if (mode == 0 && LevelData.mode != 1) {
        secondMode = LevelData.trackModes[secondTrack];
      } else {
        secondMode = mode;
      }
      stars[2] = starCount(secondMode, ActivityHolder.getInt("score" + secondTrack + "_" + solo + "_" + gameMode + "_" + secondMode, 0));
      if (secondTrack > unlocked || secondTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 385, 329);
        stars[2] = -1;
      }
      String thirdName = "sd" + LevelData.trackImages[index + 2] + "_b";
      sprites.drawSpriteAt(thirdName, 465, 295);
      int thirdTrack = index + 2;
      int thirdMode;
      if (mode == 0 && LevelData.mode != 1) {
        thirdMode = LevelData.trackModes[thirdTrack];
      } else {
        thirdMode = mode;
      }
      stars[3] = starCount(thirdMode, ActivityHolder.getInt("score" + thirdTrack + "_" + solo + "_" + gameMode + "_" + thirdMode, 0));
      if (thirdTrack > unlocked || thirdTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 500, 329);
        stars[3] = -1;
      }
      String fourthName = "sd" + LevelData.trackImages[index + 3] + "_b";
      sprites.drawSpriteAt(fourthName, 580, 295);
      int fourthTrack = index + 3;
      int fourthMode;
      if (mode == 0 && LevelData.mode != 1) {
        fourthMode = LevelData.trackModes[fourthTrack];
      } else {
        fourthMode = mode;
      }
      stars[4] = starCount(fourthMode, ActivityHolder.getInt("score" + fourthTrack + "_" + solo + "_" + gameMode + "_" + fourthMode, 0));
      if (fourthTrack > unlocked || fourthTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 615, 329);
        stars[4] = -1;
      }
      sprites.drawSpriteAt("xian", -112, 210);
      String currentName = "sd" + LevelData.trackImages[index] + "_a";
      sprites.drawSpriteAt(currentName, 168, 295);
      if (mode == 0 && LevelData.mode != 1) {
        mode = LevelData.trackModes[index];
      }
      stars[1] = starCount(mode, ActivityHolder.getInt("score" + index + "_" + solo + "_" + gameMode + "_" + mode, 0));
      // The selected track is locked by the same rule as its neighbours.
      if (index > unlocked || index >= limit) {
        sprites.drawSpriteAt("lock_small", 270, 329);
        stars[1] = -1;
      }
      for (int n = 0; n < 5; n++) {
        if (stars[n] >= 0) {
          sprites.drawSpriteAt("star_" + stars[n], n * 117 + 115, 370);
        }
      }
    } else if (index != 20 && index != lastIndex - 1) {
      // Middle layout: two tracks before and two after the selected one, which sits at position 2;
      // e.g. index 10 shows 8, 9, 10, 11, 12.
      if (index != 21 && index != lastIndex) {
        String firstName = "sd" + LevelData.trackImages[index - 2] + "_b";
        sprites.drawSpriteAt(firstName, 120, 295);
        int firstTrack = index - 2;
        int firstMode;
        if (mode == 0 && LevelData.mode != 1) {
          firstMode = LevelData.trackModes[firstTrack];
        } else {
          firstMode = mode;
        }
        stars[0] = starCount(firstMode, ActivityHolder.getInt("score" + firstTrack + "_" + solo + "_" + gameMode + "_" + firstMode, 0));
        if (firstTrack > unlocked || firstTrack >= limit) {
          sprites.drawSpriteAt("lock_small", 155, 329);
          stars[0] = -1;
        }
        String secondName = "sd" + LevelData.trackImages[index - 1] + "_b";
        sprites.drawSpriteAt(secondName, 235, 295);
        int secondTrack = index - 1;
        int secondMode;
        if (mode == 0 && LevelData.mode != 1) {
          secondMode = LevelData.trackModes[secondTrack];
        } else {
          secondMode = mode;
        }
        stars[1] = starCount(secondMode, ActivityHolder.getInt("score" + secondTrack + "_" + solo + "_" + gameMode + "_" + secondMode, 0));
        if (secondTrack > unlocked || secondTrack >= limit) {
          sprites.drawSpriteAt("lock_small", 270, 329);
          stars[1] = -1;
        }
        String thirdName = "sd" + LevelData.trackImages[index + 1] + "_b";
        sprites.drawSpriteAt(thirdName, 465, 295);
        int thirdTrack = index + 1;
        int thirdMode;
        if (mode == 0 && LevelData.mode != 1) {
          thirdMode = LevelData.trackModes[thirdTrack];
        } else {
          thirdMode = mode;
        }
        stars[3] = starCount(thirdMode, ActivityHolder.getInt("score" + thirdTrack + "_" + solo + "_" + gameMode + "_" + thirdMode, 0));
        if (thirdTrack > unlocked || thirdTrack >= limit) {
          sprites.drawSpriteAt("lock_small", 500, 329);
          stars[3] = -1;
        }
        String fourthName = "sd" + LevelData.trackImages[index + 2] + "_b";
        sprites.drawSpriteAt(fourthName, 580, 295);
        int fourthTrack = index + 2;
        int fourthMode;
        if (mode == 0 && LevelData.mode != 1) {
          fourthMode = LevelData.trackModes[fourthTrack];
        } else {
          fourthMode = mode;
        }
        stars[4] = starCount(fourthMode, ActivityHolder.getInt("score" + fourthTrack + "_" + solo + "_" + gameMode + "_" + fourthMode, 0));
        if (fourthTrack > unlocked || fourthTrack >= limit) {
          sprites.drawSpriteAt("lock_small", 615, 329);
          stars[4] = -1;
        }
        sprites.drawSpriteAt("xian", -112, 210);
        String currentName = "sd" + LevelData.trackImages[index] + "_a";
        sprites.drawSpriteAt(currentName, 283, 295);
        if (mode == 0 && LevelData.mode != 1) {
          mode = LevelData.trackModes[index];
        }
        stars[2] = starCount(mode, ActivityHolder.getInt("score" + index + "_" + solo + "_" + gameMode + "_" + mode, 0));
        if (index > unlocked || index >= limit) {
          sprites.drawSpriteAt("lock_small", 385, 329);
          stars[2] = -1;
        }
      } else {
        // Last layout for index 21 or lastIndex: the four previous tracks fill positions 0..3 and
        // the selected track position 4; e.g. index 21 shows 17 to 21.
        String firstName = "sd" + LevelData.trackImages[index - 4] + "_b";
        sprites.drawSpriteAt(firstName, 120, 295);
        int firstTrack = index - 4;
        int firstMode;
        if (mode == 0 && LevelData.mode != 1) {
          firstMode = LevelData.trackModes[firstTrack];
        } else {
          firstMode = mode;
        }
        stars[0] = starCount(firstMode, ActivityHolder.getInt("score" + firstTrack + "_" + solo + "_" + gameMode + "_" + firstMode, 0));
        if (firstTrack > unlocked || firstTrack >= limit) {
          sprites.drawSpriteAt("lock_small", 155, 329);
          stars[0] = -1;
        }
        String secondName = "sd" + LevelData.trackImages[index - 3] + "_b";
        sprites.drawSpriteAt(secondName, 235, 295);
        int secondTrack = index - 3;
        int secondMode;
        if (mode == 0 && LevelData.mode != 1) {
          secondMode = LevelData.trackModes[secondTrack];
        } else {
          secondMode = mode;
        }
        stars[1] = starCount(secondMode, ActivityHolder.getInt("score" + secondTrack + "_" + solo + "_" + gameMode + "_" + secondMode, 0));
        if (secondTrack > unlocked || secondTrack >= limit) {
          sprites.drawSpriteAt("lock_small", 270, 329);
          stars[1] = -1;
        }
        String thirdName = "sd" + LevelData.trackImages[index - 2] + "_b";
        sprites.drawSpriteAt(thirdName, 350, 295);
        int thirdTrack = index - 2;
        int thirdMode;
        if (mode == 0 && LevelData.mode != 1) {
          thirdMode = LevelData.trackModes[thirdTrack];
        } else {
          thirdMode = mode;
        }
        stars[2] = starCount(thirdMode, ActivityHolder.getInt("score" + thirdTrack + "_" + solo + "_" + gameMode + "_" + thirdMode, 0));
        if (thirdTrack > unlocked || thirdTrack >= limit) {
          sprites.drawSpriteAt("lock_small", 385, 329);
          stars[2] = -1;
        }
        String fourthName = "sd" + LevelData.trackImages[index - 1] + "_b";
        sprites.drawSpriteAt(fourthName, 465, 295);
        int fourthTrack = index - 1;
        int fourthMode;
        if (mode == 0 && LevelData.mode != 1) {
          fourthMode = LevelData.trackModes[fourthTrack];
        } else {
          fourthMode = mode;
        }
        stars[3] = starCount(fourthMode, ActivityHolder.getInt("score" + fourthTrack + "_" + solo + "_" + gameMode + "_" + fourthMode, 0));
        if (fourthTrack > unlocked || fourthTrack >= limit) {
          sprites.drawSpriteAt("lock_small", 500, 329);
          stars[3] = -1;
        }
        sprites.drawSpriteAt("xian", -112, 210);
        String currentName = "sd" + LevelData.trackImages[index] + "_a";
        sprites.drawSpriteAt(currentName, 513, 295);
        if (mode == 0 && LevelData.mode != 1) {
          mode = LevelData.trackModes[index];
        }
        stars[4] = starCount(mode, ActivityHolder.getInt("score" + index + "_" + solo + "_" + gameMode + "_" + mode, 0));
        if (index > unlocked || index >= limit) {
          sprites.drawSpriteAt("lock_small", 615, 329);
          stars[4] = -1;
        }
        for (int n = 0; n < 5; n++) {
          if (stars[n] >= 0) {
            sprites.drawSpriteAt("star_" + stars[n], n * 117 + 115, 370);
          }
        }
      }
    } else {
      // Index 20 or lastIndex-1: three previous tracks, then the selected track at position 3 and
      // the next one at position 4; e.g. lastIndex 7 and index 6 show 3, 4, 5, 6, 7.
      String firstName = "sd" + LevelData.trackImages[index - 3] + "_b";
      sprites.drawSpriteAt(firstName, 120, 295);
      int firstTrack = index - 3;
      int firstMode;
      if (mode == 0 && LevelData.mode != 1) {
        firstMode = LevelData.trackModes[firstTrack];
      } else {
        firstMode = mode;
      }
      stars[0] = starCount(firstMode, ActivityHolder.getInt("score" + firstTrack + "_" + solo + "_" + gameMode + "_" + firstMode, 0));
      if (firstTrack > unlocked || firstTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 155, 329);
        stars[0] = -1;
      }
      String secondName = "sd" + LevelData.trackImages[index - 2] + "_b";
      sprites.drawSpriteAt(secondName, 235, 295);
      int secondTrack = index - 2;
      int secondMode;
      if (mode == 0 && LevelData.mode != 1) {
        secondMode = LevelData.trackModes[secondTrack];
      } else {
        secondMode = mode;
      }
      stars[1] = starCount(secondMode, ActivityHolder.getInt("score" + secondTrack + "_" + solo + "_" + gameMode + "_" + secondMode, 0));
      if (secondTrack > unlocked || secondTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 270, 329);
        stars[1] = -1;
      }
      String thirdName = "sd" + LevelData.trackImages[index - 1] + "_b";
      sprites.drawSpriteAt(thirdName, 350, 295);
      int thirdTrack = index - 1;
      int thirdMode;
      if (mode == 0 && LevelData.mode != 1) {
        thirdMode = LevelData.trackModes[thirdTrack];
      } else {
        thirdMode = mode;
      }
      stars[2] = starCount(thirdMode, ActivityHolder.getInt("score" + thirdTrack + "_" + solo + "_" + gameMode + "_" + thirdMode, 0));
      if (thirdTrack > unlocked || thirdTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 385, 329);
        stars[2] = -1;
      }
      String fourthName = "sd" + LevelData.trackImages[index + 1] + "_b";
      sprites.drawSpriteAt(fourthName, 580, 295);
      int fourthTrack = index + 1;
      int fourthMode;
      if (mode == 0 && LevelData.mode != 1) {
        fourthMode = LevelData.trackModes[fourthTrack];
      } else {
        fourthMode = mode;
      }
      stars[4] = starCount(fourthMode, ActivityHolder.getInt("score" + fourthTrack + "_" + solo + "_" + gameMode + "_" + fourthMode, 0));
      if (fourthTrack > unlocked || fourthTrack >= limit) {
        sprites.drawSpriteAt("lock_small", 615, 329);
        stars[4] = -1;
      }
      sprites.drawSpriteAt("xian", -112, 210);
      String currentName = "sd" + LevelData.trackImages[index] + "_a";
      sprites.drawSpriteAt(currentName, 398, 295);
      if (mode == 0 && LevelData.mode != 1) {
        mode = LevelData.trackModes[index];
      }
      stars[3] = starCount(mode, ActivityHolder.getInt("score" + index + "_" + solo + "_" + gameMode + "_" + mode, 0));
      if (index > unlocked || index >= limit) {
        sprites.drawSpriteAt("lock_small", 500, 329);
        stars[3] = -1;
      }
      for (int n = 0; n < 5; n++) {
        if (stars[n] >= 0) {
          sprites.drawSpriteAt("star_" + stars[n], n * 117 + 115, 370);
        }
      }
    }
    // Runs after every layout. The middle layout has no loop of its own and relies on this one for
    // its stars.
    for (int n = 0; n < 5; n++) {
      if (stars[n] >= 0) {
        sprites.drawSpriteAt("star_" + stars[n], n * 117 + 115, 370);
      }
    }
  }
  
  // Draws a non-negative number with the digit sprites named prefix + digit.
  static void drawNumber(int value, int x, int y, String prefix) {
    // Negative values, such as the -1 default of a missing money key, are shown as 0.
    int shown = value < 0 ? 0 : value;
    char[] digits = String.valueOf(shown).toCharArray();
    for (int n = 0; n < digits.length; n++) {
      // Digits step 14 px to the right from x, so a sprite must exist for every digit with the
      // given prefix; e.g. 305 with prefix m draws m3 at x, m0 at x+14 and m5 at x+28.
      sprites.drawSpriteAt(prefix + digits[n], n * 14 + x, y);
    }
  }
  
  /**
   * Offers to buy gold when the player cannot afford price; gold, price, name and source are
   * passed to PurchaseConfirmListener. dialogShown stays true once this dialog opens, so further
   * shortages and car purchases show nothing until the flag is reset.
   */
  private static void showGoldShortage(Context context, int gold, int price, String name, String source) {
    String message = "Sorry, you currently have[" + gold + "]gold,\nthe props need" + price
        + "gold,gold coin shortage temporarily unable to use the props \n You can click on the 'buy gold' button twice to confirm the purchase, you can use the props after the successful purchase!";
    if (!dialogShown) {
      dialogShown = true;
      // The dialog is not cancelable, so the back key does not close it and the player leaves
      // through one of its two buttons.
      new AlertDialog.Builder(context).setTitle("Gold shortage").setMessage(message)
          .setNegativeButton("continue game", new ResetStateDismissListener())
          .setPositiveButton("buy gold", new PurchaseConfirmListener(context, name, source, price, gold)).setOnKeyListener(new SearchKeyFilter())
          .setCancelable(false).show();
    }
  }
  
  /**
   * Forwards amount, source, item and count to PayManager.instance while payStatus is zero or
   * positive; both of those branches make the same call. A negative status shows a wait tip
   * instead.
   */
  public static void requestPay(Context context, int amount, String source, int item, int count) {
    if (payStatus == 0) {
      PayManager.instance.requestPayment(amount, source, item, count);
    } else if (payStatus > 0) {
      PayManager.instance.requestPayment(amount, source, item, count);
    } else {
      showTips(context, "Please wait to buy success.");
    }
  }
  
  /**
   * Buys count units of a prop with in-game gold for the total price given. A missing money key
   * reads as -1 and so is short of any non-negative price. With enough gold, a single confirmation
   * dialog opens, guarded by buyPropsDialogShown, and BuyItemListener receives price, item, count
   * and context.
   */
  public static void buyProps(Context context, int price, String name, int item, int count, String source) {
    int gold = ActivityHolder.getInt("money", -1);
    if (gold < price) {
      showGoldShortage(context, gold, price, name, source);
    } else if (!buyPropsDialogShown) {
      buyPropsDialogShown = true;
      String message = "buy" + count + "Months" + name + "need" + price + "gold";
      new AlertDialog.Builder(context).setTitle("Buy props").setMessage(message).setNegativeButton("back", new ResetGameStateClearFlagListener())
          .setPositiveButton("OK purchase", new BuyItemListener(price, item, count, context)).setCancelable(false).show();
    }
  }
  
  /**
   * Uncancelable tip dialog with one confirm button, handled by ResetGameStateListener.
   */
  public static void showTips(Context context, String message) {
    new AlertDialog.Builder(context).setTitle("Tips").setMessage(message).setPositiveButton("confirm", new ResetGameStateListener())
        .setCancelable(false).show();
  }
  
  // Marks the dialog as still showing so a button click does not close it.
  private static void keepDialogOpen(DialogInterface dialog) {
    try {
      // Looks for mShowing only on the direct superclass of the dialog's class. If the field is
      // declared elsewhere, getDeclaredField throws, and the exception is printed and ignored,
      // leaving the dialog unchanged.
      Field declaredField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
      // setAccessible lets the write reach the field even when it is private; the value true is
      // then stored on this dialog instance.
      declaredField.setAccessible(true);
      declaredField.set(dialog, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  // Asks the pay server to redeem a pay code and applies the reward it returns.
  static void redeemPayCode(MenuRenderer renderer, String payCode, Context context, DialogInterface dialog) {
    // A new client is made on each call; finally shuts down its connection manager whether the
    // request succeeds, fails or returns early from the catch block.
    renderer.httpClient = new DefaultHttpClient();
    // Both the connect wait and the read wait are limited to timeout, 8000 ms unless changed.
    renderer.httpClient.getParams().setParameter("http.connection.timeout", renderer.timeout);
    renderer.httpClient.getParams().setParameter("http.socket.timeout", renderer.timeout);
    // Both the catch and the finally blocks measure elapsed time from this point against timeout.
    renderer.requestStart = System.currentTimeMillis();
    try {
      // The query carries LogActivity.channelId, LogActivity.gameId and the pay code URL-encoded
      // as UTF-8. String.valueOf turns a null code into the text "null" rather than failing.
      renderer.httpGet = new HttpGet(new StringBuilder(String.valueOf(renderer.payCodeUrl)).append("?appid=").append(LogActivity.channelId)
          .append("&gameid=").append(LogActivity.gameId).append("&paycode=").append(URLEncoder.encode(String.valueOf(payCode), "UTF-8")).append("&gamename=car3d")
          .toString());
      // execute blocks the calling thread until a response arrives, an error occurs or a timeout
      // expires.
      HttpEntity entity = renderer.httpClient.execute(renderer.httpGet).getEntity();
      if (entity != null) {
        String response = EntityUtils.toString(entity);
        try {
          // Expects a JSON object whose paycode array holds a message at 0, an integer amount as
          // text at 1 and the reward type at 3. A non-numeric amount or a short array throws, and
          // the inner catch turns that into a toast.
          JSONArray jsonArray = new JSONObject(response).getJSONArray("paycode");
          // An empty array grants nothing and shows no toast.
          if (jsonArray.length() > 0) {
            String message = jsonArray.getString(0);
            int amount = Integer.parseInt(jsonArray.getString(1));
            jsonArray.getString(2);
            String type = jsonArray.getString(3);
            // cash adds the amount to the saved money. game_jh and game_jh_cash also set both
            // unlock counts to 1000, in storage and in LevelData, and report the purchase to
            // PayManager. Any other type only shows a toast.
            if (type.equals("cash")) {
              ActivityHolder.putInt("money",
                  ActivityHolder.getInt("money", -1) + amount);
              keepDialogOpen(dialog);
              // A duration of 0 is Toast.LENGTH_SHORT.
              Toast.makeText(context, amount + "gold", 0).show();
            } else if (type.equals("game_jh")) {
              ActivityHolder.putInt("unlockedtracks", 1000);
              ActivityHolder.putInt("unlockedsolotracks", 1000);
              LevelData.unlockedTracks = 1000;
              LevelData.unlockedSoloTracks = 1000;
              ActivityHolder.putInt("money",
                  amount + ActivityHolder.getInt("money", -1));
              keepDialogOpen(dialog);
              PayManager.instance.reportPurchase();
              Toast.makeText(context, "" + message, 0).show();
            } else if (type.equals("game_jh_cash")) {
              ActivityHolder.putInt("unlockedtracks", 1000);
              ActivityHolder.putInt("unlockedsolotracks", 1000);
              LevelData.unlockedTracks = 1000;
              LevelData.unlockedSoloTracks = 1000;
              ActivityHolder.putInt("money",
                  ActivityHolder.getInt("money", -1) + amount);
              PayManager.instance.reportPurchase();
              Toast.makeText(context, "", 0).show();
              keepDialogOpen(dialog);
            } else {
              Toast.makeText(context, "", 0).show();
            }
          }
        } catch (Exception e) {
          Toast.makeText(context, "", 0).show();
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      // A failure before the timeout shows a toast here. A slower failure shows nothing here and
      // gets the timeout message from finally, so only one of the two appears.
      if (System.currentTimeMillis() - renderer.requestStart < renderer.timeout) {
        Toast.makeText(context, "", 0).show();
      }
      e.printStackTrace();
      return;
    } finally {
      // This check also runs after a response that arrived successfully but took at least timeout,
      // so that case shows the timeout message too.
      if (System.currentTimeMillis() - renderer.requestStart >= renderer.timeout) {
        Toast.makeText(context,
            " Connection to the server timed out, please check your network or try again later..", 0).show();
      }
      // Releases the client's connections; a new client is built on the next redemption.
      renderer.httpClient.getConnectionManager().shutdown();
    }
  }
  
  /**
   * Works like drawNumber but takes any text, steps 12 px, and does no clamping. Each character
   * needs a sprite named prefix plus that character; e.g. "4.9" uses the "4", "." and "9" sprites.
   */
  static void drawChars(String text, int x, int y, String prefix) {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      sprites.drawSpriteAt(prefix + chars[n], n * 12 + x, y);
    }
  }
  
  /**
   * True only when the connectivity service reports an active network that is connected. No active
   * network, or any exception, gives false.
   */
  public static boolean isNetworkAvailable(Context context) {
    boolean connected = false;
    try {
      NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
          .getActiveNetworkInfo();
      if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
        return true;
      }
      connected = false;
    } catch (Exception e) {}
    return connected;
  }
  
  public static int getState() {
    return state;
  }
  
  /**
   * Stops menu music and starts it again only when Car3DActivity.musicEnabled is set. It then
   * clears RaceRenderer.menuOpen, stops the race sound engine and resumes the lap timer, skipping
   * each race object that is null.
   */
  public static void resumeGame() {
    MusicPlayer.stop();
    if (Car3DActivity.musicEnabled) {
      MusicPlayer.play("car3d_music.mp3");
    }
    RaceRenderer.menuOpen = false;
    if (RaceRenderer.soundEngine != null) {
      RaceRenderer.soundEngine.stop();
    }
    if (RaceRenderer.lapTimer != null) {
      RaceRenderer.lapTimer.resume();
    }
  }
  
  // Picks the setting sprites that match the current options.
  private static void updateSettingsItems() {
    // Screen 6 rows: 0 opens the sound page, 1 view, 2 control mode, 3 display quality. Screen 14
    // rows: 0 sound, 1 music, 2 vibration. Every label set here must be a key of the description
    // map in onDrawFrame.
    menuItems[6][0] = "ui_sound";
    // controlMode 0, 1 and any other value choose the gravity, touch and keyboard labels;
    // onTouchUp cycles it through 0..2.
    if (RaceRenderer.controlMode == 0) {
      menuItems[6][2] = "ui_gravity_induction";
    } else if (RaceRenderer.controlMode == 1) {
      menuItems[6][2] = "ui_touch";
    } else {
      menuItems[6][2] = "ui_keyboard";
    }
    if (RaceRenderer.cockpitView) {
      menuItems[6][1] = "ui_view_front";
    } else {
      menuItems[6][1] = "ui_view_behind";
    }
    if (SoundManager.isMuted()) {
      menuItems[14][0] = "ui_sound_close";
    } else {
      menuItems[14][0] = "ui_sound_open";
    }
    if (MusicPlayer.enabled) {
      menuItems[14][1] = "ui_music_open";
    } else {
      menuItems[14][1] = "ui_music_close";
    }
    if (ActivityHolder.vibrate) {
      menuItems[14][2] = "ui_vibration_open";
    } else {
      menuItems[14][2] = "ui_vibration_close";
    }
    if (lowEnd) {
      menuItems[6][3] = "ui_display_general";
    } else {
      menuItems[6][3] = "ui_display_best";
    }
  }
  
  /**
   * Draws the money panel and the saved gold with the m digit sprites; a missing key shows as 0
   * through drawNumber's clamp.
   */
  private static void drawMoney() {
    sprites.drawSpriteAt("money02", 300, 415);
    drawNumber(ActivityHolder.getInt("money", -1), 430, 433, "m");
  }
  
  /**
   * Steps back one screen. Main exits the activity; the car list returns to the mode list for
   * LevelData.mode 1 or to the other track list for mode 0, and stays put for any other mode.
   * Track list 2 returns to the car list, sound settings return to settings, and every other
   * screen returns to main.
   */
  public final void onBack() {
    // Leaving settings with keyboard control (2) first shows the key bindings; the screen still
    // changes below.
    if (state == 6 && RaceRenderer.controlMode == 2) {
      new AlertDialog.Builder(context)
          .setMessage("Control mode is changed to the keyboard:\n\nLeft: Q, A, Or <-\nRight: P, W, Z Or ->\nRelease props: Enter or space")
          .setTitle("Tips").show();
    }
    if (state == 1) {
      ActivityHolder.exit();
    } else if (state == 2) {
      setState(4);
    } else if (state == 4) {
      Log.w("Car3dSd.mode", String.valueOf(LevelData.mode));
      if (LevelData.mode == 1) {
        setState(7);
      } else if (LevelData.mode == 0) {
        setState(10);
      }
    } else if (state == 2) {
      setState(4);
    } else if (state != 7 && state != 5 && state == 14) {
      setState(6);
    } else {
      setState(1);
    }
  }
  
  /**
   * Only records what was hit. selectedButton starts at -1 and each matching rectangle overwrites
   * it, so where rectangles overlap the later check wins. The help screen's teach button is the
   * one press acted on here, by starting Car3DTeachActivity at once.
   */
  public final void onTouchDown(float x, float y, Context touchContext) {
    selectedButton = -1;
    if (state == 1 && x < 800.0F && x > 570.0F && y > 110.0F && y < 160.0F) {
      selectedButton = 0;
      highlightedButton = 0;
    }
    if (state == 1 && x < 800.0F && x > 570.0F && y > 180.0F && y < 250.0F) {
      selectedButton = 1;
      highlightedButton = 1;
    }
    if (state == 1 && x < 800.0F && x > 570.0F && y > 260.0F && y < 330.0F) {
      selectedButton = 2;
      highlightedButton = 2;
    }
    if (state == 1 && x < 800.0F && x > 570.0F && y > 350.0F && y < 420.0F) {
      // The quit row sets button 5 but highlight row 3, which is its row in menuItems[1].
      selectedButton = 5;
      highlightedButton = 3;
    }
    if (state == 1 && x < 340.0F && x > 220.0F && y > 410.0F) {
      selectedButton = 3;
    }
    if (state == 1 && x < 480.0F && x > 370.0F && y > 410.0F) {
      selectedButton = 4;
    }
    // Tested on every screen; onTouchUp turns button 8 into the shop when reached from the main
    // menu.
    if (x < 160.0F && y > 320.0F && y < 450.0F) {
      selectedButton = 8;
    }
    // The bottom-left choose or shop button on the track and car lists shares number 3 with the
    // main screen's about button; the state decides which action applies.
    if ((state == 10 || state == 4 || state == 2) && x < 210.0F && x > 10.0F && y > 400.0F) {
      selectedButton = 3;
    }
    // The bottom-right back button on sub-screens; onTouchUp turns button 7 into onBack.
    if ((state == 10 || state == 4 || state == 5 || state == 6 || state == 7 || state == 14 || state == 2 || state == 55 || state == 88)
        && x < 790.0F && x > 640.0F && y > 420.0F) {
      selectedButton = 7;
    }
    // Mode list columns left to right set buttons 0, 1 and 2, which onTouchUp stores as
    // LevelData.modeType.
    if (state == 7 && x < 290.0F && y > 0.0F && y < 390.0F) {
      selectedButton = 0;
      highlightedButton = 0;
      modeName = "Standard Mode ";
    }
    if (state == 7 && x < 520.0F && x > 295.0F && y > 0.0F && y < 390.0F) {
      selectedButton = 1;
      highlightedButton = 1;
      modeName = "Catch-up mode ";
    }
    if (state == 7 && x > 525.0F && y > 0.0F && y < 390.0F) {
      selectedButton = 2;
      highlightedButton = 2;
      modeName = "Survival mode";
    }
    if (state == 6 && x < 360.0F && x > 70.0F && y > 110.0F && y < 180.0F) {
      selectedButton = 0;
    }
    if (state == 6 && x < 360.0F && x > 70.0F && y > 200.0F && y < 260.0F) {
      selectedButton = 1;
    }
    if (state == 6 && x < 360.0F && x > 70.0F && y > 270.0F && y < 320.0F) {
      selectedButton = 2;
    }
    if (state == 6 && x < 360.0F && x > 70.0F && y > 350.0F && y < 410.0F) {
      selectedButton = 3;
    }
    if (state == 14 && x < 360.0F && x > 70.0F && y > 110.0F && y < 180.0F) {
      selectedButton = 0;
    }
    if (state == 14 && x < 360.0F && x > 70.0F && y > 200.0F && y < 260.0F) {
      selectedButton = 1;
    }
    if (state == 14 && x < 360.0F && x > 70.0F && y > 270.0F && y < 320.0F) {
      selectedButton = 2;
    }
    // Pressing the teach area of the help screen starts the teaching activity at touch-down,
    // before any release.
    if (state == 55 && x < 290.0F && x > 100.0F && y > 420.0F) {
      Intent intent = new Intent();
      intent.setClass(touchContext, Car3DTeachActivity.class);
      launchSource = "tech";
      touchContext.startActivity(intent);
    }
    // Strip positions 1..5 on both track lists, covering roughly the thumbnails that
    // drawTrackStrip places.
    if ((state == 10 || state == 2) && x < 228.0F && x > 128.0F && y > 300.0F && y < 400.0F) {
      tappedSlot = 1;
    }
    if ((state == 10 || state == 2) && x < 329.0F && x > 260.0F && y > 300.0F && y < 400.0F) {
      tappedSlot = 2;
    }
    if ((state == 10 || state == 2) && x < 470.0F && x > 380.0F && y > 300.0F && y < 400.0F) {
      tappedSlot = 3;
    }
    if ((state == 10 || state == 2) && x < 580.0F && x > 480.0F && y > 300.0F && y < 400.0F) {
      tappedSlot = 4;
    }
    if ((state == 10 || state == 2) && x < 690.0F && x > 610.0F && y > 300.0F && y < 400.0F) {
      tappedSlot = 5;
    }
    // Car thumbnails: the column pressed sets tappedSlot and carType at once, offset by the window
    // that onDrawFrame shows (cars 0..4 while carType is 0..2, 1..5 at 3, 2..6 at 4..6). E.g. with
    // carType 5, the first column is car 2, so carType becomes 2 and tappedSlot 3.
    if (state == 4 && x < 220.0F && x > 120.0F && y > 20.0F && y < 129.0F) {
      if (RaceRenderer.carType != 0 && RaceRenderer.carType != 1 && RaceRenderer.carType != 2) {
        if (RaceRenderer.carType == 3) {
          tappedSlot = 2;
          RaceRenderer.carType = 1;
        } else if (RaceRenderer.carType == 4 || RaceRenderer.carType == 5 || RaceRenderer.carType == 6) {
          tappedSlot = 3;
          RaceRenderer.carType = 2;
        }
      } else {
        RaceRenderer.carType = 0;
        tappedSlot = 1;
      }
    }
    if (state == 4 && x < 320.0F && x > 240.0F && y > 20.0F && y < 129.0F) {
      if (RaceRenderer.carType != 0 && RaceRenderer.carType != 1 && RaceRenderer.carType != 2) {
        if (RaceRenderer.carType == 3) {
          tappedSlot = 3;
          RaceRenderer.carType = 2;
        } else if (RaceRenderer.carType == 4 || RaceRenderer.carType == 5 || RaceRenderer.carType == 6) {
          tappedSlot = 4;
          RaceRenderer.carType = 3;
        }
      } else {
        RaceRenderer.carType = 1;
        tappedSlot = 2;
      }
    }
    if (state == 4 && x < 440.0F && x > 360.0F && y > 20.0F && y < 129.0F) {
      if (RaceRenderer.carType != 0 && RaceRenderer.carType != 1 && RaceRenderer.carType != 2) {
        if (RaceRenderer.carType == 3) {
          tappedSlot = 4;
          RaceRenderer.carType = 3;
        } else if (RaceRenderer.carType == 4 || RaceRenderer.carType == 5 || RaceRenderer.carType == 6) {
          tappedSlot = 5;
          RaceRenderer.carType = 4;
        }
      } else {
        RaceRenderer.carType = 2;
        tappedSlot = 3;
      }
    }
    if (state == 4 && x < 570.0F && x > 470.0F && y > 20.0F && y < 129.0F) {
      if (RaceRenderer.carType != 0 && RaceRenderer.carType != 1 && RaceRenderer.carType != 2) {
        if (RaceRenderer.carType == 3) {
          tappedSlot = 5;
          RaceRenderer.carType = 4;
        } else if (RaceRenderer.carType == 4 || RaceRenderer.carType == 5 || RaceRenderer.carType == 6) {
          tappedSlot = 6;
          RaceRenderer.carType = 5;
        }
      } else {
        RaceRenderer.carType = 3;
        tappedSlot = 4;
      }
    }
    if (state == 4 && x < 690.0F && x > 600.0F && y > 20.0F && y < 129.0F) {
      if (RaceRenderer.carType != 0 && RaceRenderer.carType != 1 && RaceRenderer.carType != 2) {
        if (RaceRenderer.carType == 3) {
          tappedSlot = 6;
          RaceRenderer.carType = 5;
        } else if (RaceRenderer.carType == 4 || RaceRenderer.carType == 5 || RaceRenderer.carType == 6) {
          tappedSlot = 7;
          RaceRenderer.carType = 6;
        }
      } else {
        RaceRenderer.carType = 4;
        tappedSlot = 5;
      }
    }
  }
  
  /**
   * Draws one frame: a background chosen by state, then the menuItems rows, then the screen's own
   * content. The shop branch also sets unitPrice and itemName from selectedItem, and onTouchUp
   * reads them when buying.
   */
  @Override
  public final void onDrawFrame(GL10 gl) {
    // onSurfaceCreated sets the id to -1, so the current level's thumbnail is loaded on the first
    // frame after each surface creation.
    if (trackThumbnail.textureIds[0] == -1) {
      int textureId = BaseRenderer.loadTexture(LevelData.trackThumbnails[LevelData.trackImages[LevelData.currentLevel]]);
      trackThumbnail.textureIds[0] = textureId;
    }
    // Stores the current GL handle in BaseRenderer.gl for code that draws through that static
    // field.
    BaseRenderer.gl = gl;
    // Reset on every frame, whatever the static initializer set.
    baseY = 320;
    updateTimers();
    // Advances by twice the frame time and wraps at 65536.
    animTime = (animTime += 2.0F * frameTime) % 65536.0F;
    gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    clearScreen(gl);
    applyCameraShake(gl);
    // Screens 5, 6, 7, 14, 55 and 88 share the settings background, the car list has its own, and
    // every other screen uses the track background.
    if (state == 1) {
      mainBackground.drawAt(gl, 0, 0);
    } else if (state != 55 && state != 88 && state != 6 && state != 7 && state != 5 && state != 14) {
      if (state == 4) {
        carBackground.drawAt(gl, 0, 0);
      } else {
        trackBackground.drawAt(gl, 0, 0);
      }
    } else {
      settingsBackground.drawAt(gl, 0, 0);
    }
    // Rows are 80 px apart from y 160, and each screen places them differently. A row is skipped
    // when its screen has no entry or the label is empty, which is why screens 55 and 88 draw no
    // rows.
    for (int row = 0; row < 7; row++) {
      if (state < menuItems.length && row < menuItems[state].length && menuItems[state][row] != null && !menuItems[state][row].equals("")) {
        String item = menuItems[state][row];
        int itemY = row * 80 + 160;
        int highlight;
        if (selectedButton == row) {
          highlight = 1;
        } else {
          highlight = 0;
        }
        // Main menu: rows 0..3 are the big buttons at x 420, drawn 90 px higher than itemY; mall,
        // about and help have fixed spots.
        if (state == 1) {
          if (row == 6) {
            sprites.drawSpriteAt("ui_mall", 2, 320);
          } else if (row == 4) {
            sprites.drawSpriteAt("ui_about", 150, 388);
          } else if (row == 5) {
            sprites.drawSpriteAt("ui_help", 300, 388);
          } else {
            // The highlighted row uses the sprite with the _01 suffix, e.g. start_01 or ui_set_01.
            if (highlightedButton == row) {
              item += "_01";
            }
            sprites.drawSpriteAt(item, 420, itemY - 90);
          }
        } else if (state != 6 && state != 14) {
          if (state == 7) {
            if (row == 4) {
              sprites.drawSpriteAt("back", 580, 410);
            } else {
              if (highlightedButton == row) {
                item += "_01";
              }
              // Mode columns are 266 px apart, so rows 0, 1 and 2 start at x -123, 143 and 409.
              sprites.drawSpriteAt(item, row * 266 - 123, -20);
            }
          } else if (state != 10 && state != 2 || row != 3) {
            if (state != 10 && state != 2 || row != 4) {
              TextCache.drawText(gl, item, 570, itemY, 32, highlight);
            } else {
              sprites.drawSpriteAt("back", 580, 410);
            }
          } else {
            sprites.drawSpriteAt("ui_choose", -10, 410);
          }
        } else {
          // Settings screens draw each row sprite with a description looked up by its label. The
          // map is rebuilt for each row drawn and holds every label that updateSettingsItems can
          // set, so a new label must be added here too or the lookup fails.
          Map map = new HashMap<>();
          map.put("ui_sound", new String[] { "Sound and vibration settings" });
          map.put("ui_view_front", new String[] { "Adjust the game in perspective in front" });
          map.put("ui_view_behind", new String[] { "Adjust the game in perspective in the rear" });
          map.put("ui_gravity_induction",
              new String[] { "By shaking the phone left and right to control the racing direction" });
          map.put("ui_keyboard", new String[] { "Racing through the keyboard keys to control direction" });
          map.put("ui_touch",
              new String[] { "By clicking the left and right of the screen to control car direction position" });
          map.put("ui_display_general",
              new String[] { "Set the image quality is low, improve operational performance gaming" });
          map.put("ui_display_best",
              new String[] { "Set the image quality is high, the best experience effect" });
          map.put("ui_sound_close", new String[] { "Setting game sounds[close]" });
          map.put("ui_sound_open", new String[] { "Setting game sounds[open]" });
          map.put("ui_music_close", new String[] { "Setting the game background music[close]" });
          map.put("ui_music_open", new String[] { "Setting the game background music[open]" });
          map.put("ui_vibration_close", new String[] { "Set Games shock[close]" });
          map.put("ui_vibration_open", new String[] { "Set Games shock[open]" });
          sprites.drawSpriteAt(item, -19, itemY - 80);
          sprites.drawSpriteAt("ui_set_logo", 350, 20);
          String description = ((String[]) map.get(item))[0];
          // The description is drawn 40 px above the row position.
          itemY -= 40;
          TextCache.drawText(gl, description, 370, itemY, 22, highlight);
          if (row == 0) {
            sprites.drawSpriteAt("back", 580, 410);
          }
        }
      }
    }
    if (state == 1) {
      sprites.drawSpriteAt("button_duihuan", 450, 388);
      sprites.drawSpriteAt("bas", 590, 388);
    } else if (state == 55) {
      if (trackThumbnail.textureIds[0] == -1) {
        int textureId = BaseRenderer.loadTexture(LevelData.trackThumbnails[LevelData.trackImages[LevelData.currentLevel]]);
        trackThumbnail.textureIds[0] = textureId;
      }
      TextCache.drawText(gl, "game help", 320, 20, 40, 1);
      TextCache.drawText(gl, "", 20, 90, 29, 3);
      TextCache.drawText(gl,
          "1.The game to change the direction of travel by swinging around \nin gravity sensor.", 20, 150, 22,
          3);
      TextCache.drawText(gl,
          "2.If you step on the track will make the car accelerate acceleration flag; if you stepped on the O-sign will randomly get a prop.",
          20, 190, 22, 3);
      TextCache.drawText(gl,
          "3.After picking the right side there will be props props icon, click use, you can conduct various interesting experience acceleration, rockets, etc. Bray.",
          20, 230, 22, 3);
      TextCache.drawText(gl,
          "4.Game emphasizes the use of operational skills, the use of props in many ways strategy, luck, and so on to get the final victory lane.",
          20, 270, 22, 3);
      TextCache.drawText(gl,
          "5.Game Mode vivid, there is racing, there to catch up, survival and other modes for players to experience.",
          20, 310, 22, 3);
      sprites.drawSpriteAt("back", 580, 410);
      sprites.drawSpriteAt("ui_teach", 40, 410);
    } else if (state == 88) {
      // Drawing the shop also latches the selected prop's unit price and name. Gold (100) sets
      // only the name, so unitPrice keeps the value of the last prop shown.
      if (selectedItem == 0) {
        sprites.drawSpriteAt("ui_boostico_01", -140, 90);
        unitPrice = boostPrice;
        itemName = boostName;
      } else {
        sprites.drawSpriteAt("ui_boostico", -140, 90);
      }
      if (selectedItem == 1) {
        sprites.drawSpriteAt("ui_missico_01", -140, 150);
        unitPrice = missilePrice;
        itemName = missileName;
      } else {
        sprites.drawSpriteAt("ui_missico", -140, 150);
      }
      if (selectedItem == 2) {
        sprites.drawSpriteAt("ui_miss2ico_01", -140, 210);
        unitPrice = dualMissilePrice;
        itemName = dualMissileName;
      } else {
        sprites.drawSpriteAt("ui_miss2ico", -140, 210);
      }
      if (selectedItem == 3) {
        sprites.drawSpriteAt("ui_minesico_01", -140, 270);
        unitPrice = minePrice;
        itemName = mineName;
      } else {
        sprites.drawSpriteAt("ui_minesico", -140, 270);
      }
      if (selectedItem == 100) {
        sprites.drawSpriteAt("ui_money_01", -140, 330);
        itemName = goldName;
      } else {
        sprites.drawSpriteAt("ui_money", -140, 330);
      }
      TextCache.drawText(gl, boostName, 100, 110, 29, 1);
      TextCache.drawText(gl, missileName, 100, 170, 29, 1);
      TextCache.drawText(gl, dualMissileName, 100, 230, 29, 1);
      TextCache.drawText(gl, mineName, 100, 290, 29, 1);
      TextCache.drawText(gl, goldName, 100, 350, 29, 1);
      // Owned counts come from the keys boost_num, miss_num, miss2_num and mines_num, shown as 0
      // when absent.
      TextCache.drawText(gl, "(" + ActivityHolder.getInt("boost_num", 0) + ")", 225, 118,
          20, 7);
      TextCache.drawText(gl, "(" + ActivityHolder.getInt("miss_num", 0) + ")", 225, 178,
          20, 7);
      TextCache.drawText(gl, "(" + ActivityHolder.getInt("miss2_num", 0) + ")", 225, 238,
          20, 7);
      TextCache.drawText(gl, "(" + ActivityHolder.getInt("mines_num", 0) + ")", 225, 298,
          20, 7);
      TextCache.drawText(gl, "", 280, 110, 22, 0);
      TextCache.drawText(gl, "", 280, 165, 22, 0);
      TextCache.drawText(gl, "", 280, 185, 22, 0);
      TextCache.drawText(gl, "", 280, 225, 22, 0);
      TextCache.drawText(gl, "", 280, 245, 22, 0);
      TextCache.drawText(gl, "", 280, 285, 22, 0);
      TextCache.drawText(gl, "", 280, 305, 22, 0);
      TextCache.drawText(gl, "Receive 1500000 $", 280, 350, 22, 0);
      // These price labels are fixed text; changing boostPrice and the other price fields does not
      // update them.
      TextCache.drawText(gl, "50,000 $", 620, 110, 29, 7);
      TextCache.drawText(gl, "60,000 $", 620, 170, 29, 7);
      TextCache.drawText(gl, "60,000 $", 620, 230, 29, 7);
      TextCache.drawText(gl, "20,000 $", 620, 290, 29, 7);
      sprites.drawSpriteAt("ui_mall_01", 350, 10);
      // The purchase panel appears only for props 0..3, with the quantity drawn in sm digits and
      // the total in m digits.
      if (selectedItem >= 0 && selectedItem < 4) {
        int item = selectedItem;
        int price = unitPrice;
        sprites.drawSpriteAt("s_buy", 180, 100);
        sprites.drawSpriteAt("item" + item, 320, 120);
        sprites.drawSpriteAt("ui_shuliang", 290, 185);
        sprites.drawSpriteAt("s_left", 400, 185);
        drawNumber(quantity, 440, 185, "sm");
        sprites.drawSpriteAt("s_right", 500, 185);
        sprites.drawSpriteAt("ui_zongjia", 290, 235);
        // Example: 10 mines at 20000 each show a total of 200000.
        drawNumber(quantity * price, 400, 240, "m");
        sprites.drawSpriteAt("ui_sure", 280, 280);
        sprites.drawSpriteAt("ui_return", 480, 280);
      }
      sprites.drawSpriteAt("back", 580, 410);
      drawMoney();
    } else if (state == 5) {
      // A missing package leaves the version text empty instead of ending the frame.
      PackageManager packageManager = context.getPackageManager();
      String versionName;
      try {
        versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        versionName = "";
      }
      String appName = context.getString(com.altarel.sp.ca.R.string.app_name);
      String aboutTitle = context.getString(com.altarel.sp.ca.R.string.about_title);
      String aboutCompany = context.getString(com.altarel.sp.ca.R.string.about_company);
      String aboutVersion = context.getString(com.altarel.sp.ca.R.string.about_version);
      context.getString(com.altarel.sp.ca.R.string.moregameurl);
      String gameNameLabel = context.getString(com.altarel.sp.ca.R.string.Gamename);
      String gameType = context.getString(com.altarel.sp.ca.R.string.GameType);
      String phone = context.getString(com.altarel.sp.ca.R.string.phone);
      String define = context.getString(com.altarel.sp.ca.R.string.define);
      String define1 = context.getString(com.altarel.sp.ca.R.string.define1);
      TextCache.drawText(gl, aboutTitle, 40, 40, 40, 1);
      TextCache.drawText(gl, aboutCompany, 40, 100, 22, 3);
      new StringBuilder(String.valueOf(aboutVersion)).append(versionName).toString();
      TextCache.drawText(gl, "", 40, 140, 22, 3);
      new StringBuilder(String.valueOf(gameNameLabel)).append(appName).toString();
      TextCache.drawText(gl, "", 40, 180, 22, 3);
      TextCache.drawText(gl, gameType, 40, 220, 22, 3);
      TextCache.drawText(gl, phone, 40, 260, 22, 3);
      TextCache.drawText(gl, define, 40, 300, 22, 3);
      TextCache.drawText(gl, define1, 129, 340, 22, 3);
      sprites.drawSpriteAt("back", 580, 410);
    } else if (state == 10) {
      // PriceTable rows are indexed by track + 1. Columns 1..3 feed the sdm_no1..sdm_no3 lines for
      // mode 0, column 10 is shown for mode 1, and column 0 for mode 2.
      PriceTable prizes = new PriceTable();
      drawMoney();
      if (trackThumbnail.textureIds[0] == -1) {
        int textureId = BaseRenderer.loadTexture(LevelData.trackThumbnails[LevelData.trackImages[LevelData.currentLevel]]);
        trackThumbnail.textureIds[0] = textureId;
      }
      int track = LevelData.currentLevel;
      int unlockedTracks = LevelData.unlockedTracks;
      int unlocked = ActivityHolder.getInt("sdunlock", -1);
      // This strip uses the saved sdunlock progress, 21 as the last index, mode 0 so each track
      // resolves its own mode, and LevelData.unlockedTracks as the limit.
      drawTrackStrip(track, unlocked, 21, 0, unlockedTracks);
      int image = LevelData.trackImages[track];
      // The large image of the selected track sits behind the strip; sd_name is numbered from 1,
      // so track 0 shows sd_name1.
      sprites.drawSpriteAt("sd" + image, -210, -110);
      sprites.drawSpriteAt("sd_name" + (track + 1), 550, 10);
      if (LevelData.currentLevel > 0) {
        sprites.drawSpriteAt("left1", 15, 310);
      }
      // The right arrow appears once elapsedMs exceeds 500 or the level is at least the last
      // unlocked one, and never on the last track.
      if ((elapsedMs > 500L || LevelData.currentLevel >= LevelData.unlockedTracks - 1)
          && LevelData.currentLevel < LevelData.trackCount - 1) {
        sprites.drawSpriteAt("right1", 700, 310);
      }
      // The big lock shows when the level is beyond the unlocked count or the saved progress, but
      // only once elapsedMs exceeds 500.
      if ((LevelData.currentLevel >= LevelData.unlockedTracks || track > unlocked) && elapsedMs > 500L) {
        sprites.drawSprite("lock");
      }
      sprites.drawSpriteAt("best", 500, 180);
      TextCache.drawText(gl, bestTimeText, 560, 240, 29, 3);
      // The info panel follows the level's own mode from trackModes.
      if (LevelData.trackModes[LevelData.currentLevel] == 0) {
        sprites.drawSpriteAt("standard_mode", 500, 80);
        sprites.drawSpriteAt("sdm_no1", 20, 170);
        drawNumber(prizes.table[track + 1][1], 120, 170, "sdm_");
        sprites.drawSpriteAt("sdm_no2", 20, 200);
        drawNumber(prizes.table[track + 1][2], 120, 200, "sdm_");
        sprites.drawSpriteAt("sdm_no3", 20, 230);
        drawNumber(prizes.table[track + 1][3], 120, 230, "sdm_");
        TextCache.drawText(gl,
            "Before obtaining " + LevelData.levelScores[LevelData.currentLevel], 560, 140,
            29, 3);
      } else if (LevelData.trackModes[LevelData.currentLevel] == 1) {
        sprites.drawSpriteAt("afte_the_model", 500, 80);
        sprites.drawSpriteAt("sdm_jl", 0, 200);
        drawNumber(prizes.table[track + 1][10], 100, 200, "sdm_");
        // The target is the level score times 10 in metres; e.g. a level score of 30 shows Over
        // rivals 300M.
        TextCache.drawText(gl,
            "Over rivals " + LevelData.levelScores[LevelData.currentLevel] * 10 + "M", 560, 140, 29, 3);
      } else if (LevelData.trackModes[LevelData.currentLevel] == 2) {
        sprites.drawSpriteAt("survival_mode", 500, 80);
        sprites.drawSpriteAt("sdm_jl", 0, 200);
        drawNumber(prizes.table[track + 1][0], 100, 200, "sdm_");
        String distance = LevelData.levelScores[LevelData.currentLevel] + "M";
        TextCache.drawText(gl, "Lossless travel", 560, 140, 29, 3);
        TextCache.drawText(gl, distance, 560, 170, 29, 3);
      }
    } else if (state == 2) {
      drawMoney();
      if (trackThumbnail.textureIds[0] == -1) {
        int textureId = BaseRenderer.loadTexture(LevelData.trackThumbnails[LevelData.currentTrack]);
        trackThumbnail.textureIds[0] = textureId;
      }
      int track = LevelData.currentTrack;
      int unlockedTracks = LevelData.unlockedSoloTracks;
      // Progress on this list is kept per mode type under sdunlock plus modeType, e.g. sdunlock2
      // when modeType is 2.
      int unlocked = ActivityHolder.getInt("sdunlock" + LevelData.modeType, -1);
      // Uses 7 as the last index and the chosen modeType for every thumbnail's stars.
      drawTrackStrip(track, unlocked, 7, LevelData.modeType, unlockedTracks);
      int image = LevelData.trackImages[track];
      sprites.drawSpriteAt("sd" + image, -210, -110);
      sprites.drawSpriteAt("sd_name" + (track + 1), 550, 10);
      if (LevelData.currentTrack > 0) {
        sprites.drawSpriteAt("left1", 15, 310);
      }
      if ((elapsedMs > 500L || LevelData.currentTrack >= LevelData.unlockedSoloTracks - 1)
          && LevelData.currentTrack < LevelData.soloTrackCount - 1) {
        sprites.drawSpriteAt("right1", 700, 310);
      }
      if ((LevelData.currentTrack >= LevelData.unlockedSoloTracks || track > unlocked) && elapsedMs > 500L) {
        sprites.drawSprite("lock");
      }
      sprites.drawSpriteAt("best", 500, 180);
      TextCache.drawText(gl, bestTimeText, 560, 240, 29, 3);
      if (LevelData.modeType == 0) {
        sprites.drawSpriteAt("standard_mode", 500, 100);
        TextCache.drawText(gl,
            "Before obtaining " + LevelData.levelScores[LevelData.currentLevel], 560, 160,
            29, 3);
      } else if (LevelData.modeType == 1) {
        sprites.drawSpriteAt("afte_the_model", 500, 80);
        TextCache.drawText(gl,
            "Over rivals " + 300 + "M", 560, 140, 29, 3);
      } else if (LevelData.modeType == 2) {
        sprites.drawSpriteAt("survival_mode", 500, 80);
        TextCache.drawText(gl, "Remain damaged", 560, 140, 29, 3);
      }
    } else if (state == 4) {
      drawMoney();
      // Sets modeName from the chosen mode type on every frame of the car list.
      if (LevelData.modeType == 0) {
        modeName = "Standard Mode";
      }
      if (LevelData.modeType == 1) {
        modeName = "Catch-up mode";
      }
      if (LevelData.modeType == 2) {
        modeName = "Survival mode";
      }
      applyCameraShake(gl);
      int carType = RaceRenderer.carType;
      String carSprite = "car0" + carType;
      sprites.drawSpriteAt(carSprite, carSlideX, 87);
      // Slide the car picture back toward its resting position.
      if (carSlideX < -10 && (carSlideX += 100) > -10) {
        carSlideX = -10;
      }
      if (carSlideX > -10 && (carSlideX -= 100) < -10) {
        carSlideX = -10;
      }
      int first;
      int end;
      int column;
      // The thumbnail window follows carType: cars 0..4 for types 0..2, 1..5 for type 3, and 2..6
      // for types 4..6; any other value shows 0..2.
      if (RaceRenderer.carType != 1 && RaceRenderer.carType != 0 && RaceRenderer.carType != 2) {
        if (RaceRenderer.carType == 3) {
          first = 1;
          end = 6;
          column = 0;
        } else if (RaceRenderer.carType != 4 && RaceRenderer.carType != 5 && RaceRenderer.carType != 6) {
          first = 0;
          end = 3;
          column = 0;
        } else {
          first = 2;
          end = 7;
          column = 0;
        }
      } else {
        first = 0;
        end = 5;
        column = 0;
      }
      for (; first < end; first++) {
        // The current car uses its car_a_ thumbnail and the rest use car_b_.
        String thumb = carType == first ? "car_a_0" + first : "car_b_0" + first;
        if (column > 5) {
          column = 0;
        }
        // Thumbnails sit 120 px apart from x 100, which the touch-down rectangles roughly follow.
        sprites.drawSpriteAt(thumb, column * 120 + 100, 20);
        // Ownership keys car0..car6 hold a negative value, or are absent, while the car is not
        // owned; the small lock marks such cars.
        int owned = ActivityHolder.getInt("car" + first, -1);
        int currentOwned = ActivityHolder.getInt("car" + carType, -1);
        if (owned < 0) {
          sprites.drawSpriteAt("lock_small", column * 120 + 129, 50);
          // The big lock and the shop button depend on the current car, not on the thumbnail being
          // drawn.
          if (currentOwned < 0 && elapsedMs > 500L) {
            sprites.drawSpriteAt("lock", 400, 290);
          }
        }
        if (currentOwned < 0) {
          sprites.drawSpriteAt("ui_shop", -10, 410);
        } else {
          sprites.drawSpriteAt("ui_choose", -10, 410);
        }
        column++;
      }
      if (RaceRenderer.carType > 0) {
        sprites.drawSpriteAt("left", 0, 20);
      }
      // The right arrow stops at car 6, the last entry of cars.
      if ((elapsedMs > 500L || RaceRenderer.carType >= LevelData.unlockedCars - 1) && RaceRenderer.carType < 6) {
        sprites.drawSpriteAt("right", 680, 20);
      }
      String carKey = "car" + RaceRenderer.carType;
      // Speed bars use (int)(14 * 15 * stats[3] - 20) / 50, and bar n is lit when n is at most
      // that value; e.g. stats[3] of 1.0 gives 190, then 3, so bars 0..3 are lit.
      int speedValue = (int) (14.0F * (15.0F * cars[RaceRenderer.carType].stats[3]) - 20.0F);
      sprites.drawSpriteAt("maximum_speed", 40, 180);
      int carTypeIndex = RaceRenderer.carType;
      // The speed figure comes from this fixed table indexed by carType, not from the car's stats.
      drawNumber((new int[] { 220, 280, 320, 367, 412, 427, 466 })[carTypeIndex], 158, 182, "");
      sprites.drawSpriteAt("km", 210, 182);
      int speedBars = speedValue / 50;
      for (int n = 0; n < 10; n++) {
        int barX = n * 20 + 50;
        String bar = n <= speedBars ? "acceleration_1" : "acceleration_2";
        sprites.drawSpriteAt(bar, barX, 205);
      }
      String[] accelerationTimes = { "8.1", "6.9", "6.1", "4.9", "2.9", "2.0", "1.0" };
      // Acceleration bars use (int)(160 * stats[4]) * 8 / 50; e.g. stats[4] of 0.05 gives 8, then
      // 64, then 1, so bars 0 and 1 are lit.
      int accelValue = (int) (160.0F * cars[RaceRenderer.carType].stats[4]) * 8;
      // The displayed acceleration time comes from a fixed table by carType, drawn with drawChars.
      String accelText = accelerationTimes[RaceRenderer.carType];
      sprites.drawSpriteAt("acceleration", 40, 235);
      drawChars(accelText, 170, 237, "");
      sprites.drawSpriteAt("s", 215, 238);
      barSprite.drawAt(gl, -10, -10);
      int accelBars = accelValue / 50;
      for (int n = 0; n < 10; n++) {
        int barX = n * 20 + 50;
        String bar = n <= accelBars ? "acceleration_1" : "acceleration_2";
        sprites.drawSpriteAt(bar, barX, 260);
      }
      // Control shows 100 * stats[1] as a number; its bars use that value divided by 3, e.g. 0.2
      // gives 20 and 6, so bars 0..6 are lit.
      int control = (int) (100.0F * cars[RaceRenderer.carType].stats[1]);
      sprites.drawSpriteAt("control", 40, 290);
      drawNumber(control, 135, 291, "");
      barSprite.drawAt(gl, -10, -10);
      // Ten bars at most are drawn, so any value of 9 or more lights them all.
      int controlBars = control / 3;
      for (int n = 0; n < 10; n++) {
        int barX = n * 20 + 50;
        String bar = n <= controlBars ? "acceleration_1" : "acceleration_2";
        sprites.drawSpriteAt(bar, barX, 315);
      }
      sprites.drawSpriteAt("back", 580, 410);
      return;
    }
  }
  
  /**
   * Acts on the touch recorded by onTouchDown together with the release point. Because setState
   * resets selectedButton, a tap that changes the screen is not acted on again by the branches
   * after it.
   */
  public final void onTouchUp(float x, float y, Context activityContext) {
    Log.w("f=", x + "-----f1=" + y);
    // Later dialogs from this class use the context of the latest touch.
    context = activityContext;
    // Shop rows are 65 px bands from y 95 in the left column; choosing a prop resets quantity to
    // 10, and gold resets it to 0.
    if (state == 88 && x >= 25.0F && x <= 250.0F) {
      if (y >= 95.0F && y <= 160.0F) {
        selectedItem = 0;
        selectedItemName = boostName;
        quantity = 10;
        Log.w("s", "Accelerate");
      }
      if (y >= 165.0F && y <= 225.0F) {
        selectedItem = 1;
        selectedItemName = missileName;
        quantity = 10;
        Log.w("s", "Single missile ");
      }
      if (y >= 230.0F && y <= 290.0F) {
        selectedItem = 2;
        selectedItemName = dualMissileName;
        quantity = 10;
        Log.w("s", "Dual missile");
      }
      if (y >= 295.0F && y <= 360.0F) {
        selectedItem = 3;
        selectedItemName = mineName;
        quantity = 10;
        Log.w("s", "Landmine");
      }
      if (y >= 365.0F && y <= 425.0F) {
        selectedItem = 100;
        selectedItemName = "gold";
        quantity = 0;
        Log.w("s", "gold");
      }
    }
    // Fetched from GameView the first time a touch is released.
    if (raceRenderer == null) {
      raceRenderer = GameView.raceRenderer;
    }
    // Back runs first, so the state checks below see the screen that onBack chose.
    if (selectedButton == 7) {
      onBack();
    }
    // SDK.onExit is called before the exit dialog opens; exitDisabled then blocks further exit
    // dialogs.
    if (selectedButton == 5 && state == 1 && !exitDisabled) {
      SDK.onExit();
      exitDisabled = true;
      new AlertDialog.Builder(activityContext).setTitle("exit game?").setNegativeButton("cancel", new ClearBlockFlagListener())
          .setPositiveButton("exit game", new ExitActivityListener(activityContext)).setOnKeyListener(new DialogSearchKeyFilter())
          .setCancelable(false).show();
    }
    int previousState = state;
    // Settings buttons: 0 opens the sound page, 1 toggles the view, 2 cycles the control mode, 3
    // toggles display quality, each persisted at once. The labels are then refreshed.
    if (state == 6) {
      if (selectedButton == 2) {
        // Cycles 0, 1, 2 and back to 0.
        RaceRenderer.controlMode = (RaceRenderer.controlMode + 1) % 3;
        ActivityHolder.putInt("controlMode", RaceRenderer.controlMode);
      } else if (selectedButton == 0) {
        setState(14);
      } else if (selectedButton == 1) {
        RaceRenderer.cockpitView = !RaceRenderer.cockpitView;
        ActivityHolder.putBoolean("cockpitView", RaceRenderer.cockpitView);
      } else if (selectedButton == 3) {
        if (lowEnd) {
          lowEnd = false;
        } else {
          lowEnd = true;
        }
        ActivityHolder.putBoolean("lowEnd", lowEnd);
      }
      updateSettingsItems();
    }
    // When setState(14) ran just above, selectedButton is already -1, so this tap only refreshes
    // the labels here.
    if (state == 14) {
      if (selectedButton == 2) {
        ActivityHolder.vibrate = !ActivityHolder.vibrate;
        ActivityHolder.putBoolean("vibrate", ActivityHolder.vibrate);
      } else if (selectedButton == 0) {
        if (SoundManager.isMuted()) {
          SoundManager.unmute();
        } else {
          SoundManager.mute();
        }
        // Stored as the opposite of muted, matching the way the constructor reads it.
        ActivityHolder.putBoolean("soundOn", !SoundManager.isMuted());
      } else if (selectedButton == 1) {
        // Turning music on starts the menu track at once, and turning it off stops playback.
        if (MusicPlayer.enabled) {
          MusicPlayer.enabled = false;
          MusicPlayer.stop();
        } else {
          MusicPlayer.enabled = true;
          MusicPlayer.play("car3d_music.mp3");
        }
        ActivityHolder.putBoolean("musicOn", MusicPlayer.enabled);
      }
      updateSettingsItems();
    } else if (state != 1 && (state != 6 || !(x > 670.0F) || !(y < 150.0F))) {
      if (state == 88) {
        // Quantity arrows step by 1 and clamp to 0..50.
        if (y >= 165.0F && y <= 225.0F) {
          if (x >= 365.0F && x <= 435.0F) {
            quantity--;
          }
          if (x >= 490.0F && x <= 565.0F) {
            quantity++;
          }
          if (quantity < 0) {
            quantity = 0;
          }
          if (quantity > 50) {
            quantity = 50;
          }
        }
        // Confirm (x 300..410) buys and cancel (x 500..600) clears the selection; both apply only
        // while a prop 0..3 is selected.
        if (selectedItem >= 0 && selectedItem < 4 && y >= 280.0F && y <= 350.0F) {
          if (x >= 300.0F && x <= 410.0F) {
            if (quantity > 0) {
              // The total price is unitPrice, as latched by the last frame, times quantity; e.g.
              // 10 boosts cost 500000 gold.
              buyProps(context, unitPrice * quantity, itemName, selectedItem, quantity, "shop");
            } else {
              showTips(activityContext, "Please enter the purchase quantity.");
            }
          }
          // Clearing the selection hides the purchase panel on the next frame.
          if (x >= 500.0F && x <= 600.0F) {
            selectedItem = -1;
          }
        }
        // Every tap while gold is selected requests a payment, passing 100 as the first argument
        // and "shop" as the source.
        if (selectedItem == 100) {
          PayManager.instance.requestPayment(selectedItem, "shop", 0, 0);
        }
      } else if (state == 7) {
        Log.w("selectedButon7", String.valueOf(selectedButton));
        // Mode buttons 0..2 become LevelData.modeType before the car list opens.
        if (selectedButton >= 0 && selectedButton < 3) {
          LevelData.modeType = selectedButton;
          setState(4);
        }
      } else if (state == 4) {
        // x < 90 above y 150 steps to the previous car and x > 710 to the next; the picture then
        // slides in from -800 or 800.
        if ((x < 90.0F && y < 150.0F || turnState == "sc_right") && RaceRenderer.carType > 0) {
          RaceRenderer.carType--;
          turnState = "";
          carSlideX = -800;
        } else if ((x > 710.0F && y < 150.0F || turnState == "sc_left") && RaceRenderer.carType < 6) {
          RaceRenderer.carType++;
          turnState = "";
          carSlideX = 800;
        }
        // The slot holds the car index plus one; it is applied and then cleared so it cannot
        // repeat on the next release.
        if (tappedSlot > 0) {
          if (RaceRenderer.carType > tappedSlot - 1) {
            carSlideX = -800;
          }
          if (RaceRenderer.carType < tappedSlot - 1) {
            carSlideX = 800;
          }
          RaceRenderer.carType = tappedSlot - 1;
          tappedSlot = 0;
        } else if (selectedButton == 3) {
          int carType = RaceRenderer.carType;
          String carKey = "car" + carType;
          int owned = ActivityHolder.getInt(carKey, -1);
          String carName;
          int price;
          // Each car type 0..6 has a fixed gold price from 260000 up to 18880000; any other type
          // gets an empty name and price 0.
          if (carType == 0) {
            carName = "Volkswagen";
            price = 260000;
          } else {
            carName = "";
            price = 0;
          }
          if (carType == 1) {
            carName = "BMW sports car";
            price = 680000;
          }
          if (carType == 2) {
            carName = "Porsche ";
            price = 1680000;
          }
          if (carType == 3) {
            carName = "Aston Martin";
            price = 3880000;
          }
          if (carType == 4) {
            carName = "Lamborghini";
            price = 8680000;
          }
          if (carType == 5) {
            carName = "Ferrari";
            price = 12880000;
          }
          if (carType == 6) {
            carName = "Brady";
            price = 18880000;
          }
          // A stored value of 0 or less counts as not owned here.
          if (owned <= 0) {
            int gold = ActivityHolder.getInt("money", -1);
            if (gold < price) {
              showGoldShortage(activityContext, gold, price, carName, "startgame");
            } else {
              String message = "buy" + carName + "need" + price + "gold";
              if (!dialogShown) {
                dialogShown = true;
                new AlertDialog.Builder(activityContext).setTitle("buy car").setMessage(message)
                    .setNegativeButton("cancel", new ClearFlagListener())
                    .setPositiveButton("buy", new PurchaseItemListener(price, carKey, activityContext)).setOnKeyListener(new SearchKeyGuard())
                    .setCancelable(false).show();
              }
            }
          } else if (LevelData.mode == 1) {
            // selectLevel rebuilds the best-result text for the current track before its list is
            // drawn.
            selectLevel(LevelData.currentTrack);
            setState(2);
          } else if (LevelData.mode == 0) {
            // Takes mode, track image, car and speed factor from the level tables, and derives
            // RaceRenderer.levelIndex from the tracks table through the level's image, before
            // starting the race.
            LevelData.modeType = LevelData.trackModes[LevelData.currentLevel];
            LevelData.currentTrack = LevelData.trackImages[LevelData.currentLevel];
            LevelData.carType = LevelData.trackCars[LevelData.currentLevel];
            LevelData.speedFactor = LevelData.levelSpeeds[LevelData.currentLevel];
            RaceRenderer.levelIndex = LevelData.tracks[LevelData.trackImages[LevelData.currentLevel]];
            startRace(LevelData.modeType);
          }
        }
        if (selectedButton == 7) {
          onBack();
        }
      } else if (state == 10) {
        Log.w("selectedButon", String.valueOf(selectedButton));
        Log.w("turnState", turnState);
        int track = LevelData.currentLevel;
        // Left and right arrows step one track within 0..trackCount-1.
        if (x < 110.0F && y > 300.0F && y < 400.0F && track > 0) {
          selectLevel(track - 1);
          turnState = "";
        } else if (x > 720.0F && y > 300.0F && y < 400.0F && track < LevelData.trackCount - 1) {
          selectLevel(track + 1);
          turnState = "";
        }
        // Converts a strip position into a track. If the selected track's 1-based slot is left of
        // the tapped one, the result is tappedSlot - 1, e.g. track 0 tapped at 3 gives 2.
        // Otherwise the offset follows the layout: track 21 tapped at 1 gives 17, and track 10
        // tapped at 5 gives 12. In the middle layout, tapping position 3 selects nothing new.
        if (tappedSlot > 0) {
          int slot = track + 1;
          Log.w("ttsd", String.valueOf(slot));
          if (slot < tappedSlot) {
            selectLevel(tappedSlot - slot + track);
          }
          if (slot >= tappedSlot) {
            if (track == 21) {
              selectLevel(tappedSlot - 5 + track);
            } else if (track == 20) {
              selectLevel(tappedSlot - 4 + track);
            } else if (track == 1) {
              selectLevel(tappedSlot - 2 + track);
            } else {
              int target = tappedSlot - 3 + track;
              if (tappedSlot > 3) {
                if (target > 21) {
                  target = 21;
                }
                selectLevel(target);
              }
              if (tappedSlot < 3) {
                selectLevel(target < 0 ? 0 : target);
              }
            }
          }
          tappedSlot = 0;
        }
        // Start button: beyond the unlocked count, it requests a payment of 1000 with source
        // gamejh; beyond the saved progress, it shows a tip; otherwise it takes the level's own
        // car and opens the car list.
        if (selectedButton == 3) {
          if (track >= LevelData.unlockedTracks) {
            PayManager.instance.requestPayment(1000, "gamejh", 0, 0);
          } else if (track > ActivityHolder.getInt("sdunlock", -1)) {
            showTips(activityContext, "Please complete the track before a challenge this track");
          } else {
            RaceRenderer.carType = LevelData.trackCars[LevelData.currentLevel];
            setState(4);
          }
        }
        if (selectedButton == 7) {
          onBack();
        }
      } else if (state == 2) {
        int track = LevelData.currentTrack;
        Log.w("gameover",
            "Car3dSd.currentMode =" + LevelData.modeType + "--tsd=" + track + "--Car3dSd.mode ="
                + LevelData.mode + "--state=" + state);
        // Arrows step one track within 0..soloTrackCount-1.
        if (x < 110.0F && y > 300.0F && y < 400.0F && track > 0) {
          selectLevel(track - 1);
          turnState = "";
        } else if (x > 720.0F && y > 300.0F && y < 400.0F && track < LevelData.soloTrackCount - 1) {
          selectLevel(track + 1);
          turnState = "";
        }
        // Same slot mapping as the other track list, with 7 and 6 as the last indexes.
        if (tappedSlot > 0) {
          int slot = track + 1;
          if (slot < tappedSlot) {
            selectLevel(tappedSlot - slot + track);
          }
          if (slot >= tappedSlot) {
            // Track 7 tapped at 1 gives 3, and track 6 tapped at 1 gives 3 as well.
            if (track == 7) {
              selectLevel(tappedSlot - 5 + track);
            } else if (track == 6) {
              selectLevel(tappedSlot - 4 + track);
            } else if (track == 1) {
              selectLevel(tappedSlot - 2 + track);
            } else {
              int target = tappedSlot - 3 + track;
              if (tappedSlot > 3) {
                if (target > 21) {
                  target = 21;
                }
                selectLevel(target);
              }
              if (tappedSlot < 3) {
                selectLevel(target < 0 ? 0 : target);
              }
            }
          }
          tappedSlot = 0;
        }
        // Start button: beyond the unlocked solo count, it requests a payment; beyond the saved
        // progress for this mode type, it shows a tip; otherwise the race starts.
        if (selectedButton == 3) {
          if (LevelData.currentTrack >= LevelData.unlockedSoloTracks) {
            PayManager.instance.requestPayment(1000, "gamejh", 0, 0);
          } else if (track > ActivityHolder.getInt("sdunlock" + LevelData.modeType, -1)) {
            showTips(activityContext, "Please complete the task before an Off");
          } else {
            // This list races with the car chosen on the car list, a fixed speed factor of 1.05
            // and the level index of the selected track.
            LevelData.carType = RaceRenderer.carType;
            LevelData.speedFactor = 1.05;
            RaceRenderer.levelIndex = LevelData.tracks[LevelData.currentTrack];
            startRace(LevelData.modeType);
          }
        }
        if (selectedButton == 7) {
          onBack();
        }
      }
    } else if (x > 525.0F && x < 640.0F && y > 410.0F && state == 1) {
      // Code entry dialog: RedeemCodeListener receives the text field and SetShowingListener
      // handles cancel.
      EditText text = new EditText(activityContext);
      new AlertDialog.Builder(activityContext).setTitle("").setMessage("").setIcon(android.R.drawable.ic_dialog_info)
          .setView(text).setNegativeButton("cancel", new SetShowingListener(this))
          .setPositiveButton("confirm", new RedeemCodeListener(this, text, activityContext)).show();
    } else if (!(x > 740.0F) || !(x < 820.0F) || !(y > 388.0F) || state != 1) {
      // Button numbers here are those set in onTouchDown: 3 about, 2 settings, 4 help, 8 shop, 1
      // the LevelData.mode 1 flow, 0 the mode 0 flow.
      if (selectedButton == 3) {
        setState(5);
      } else if (selectedButton == 2) {
        setState(6);
      } else if (selectedButton == 4) {
        setState(55);
      } else if (selectedButton == 8) {
        setState(88);
      } else if (selectedButton == 1) {
        LevelData.mode = 1;
        setState(7);
      } else if (selectedButton == 0) {
        // Mode 0 restarts at level 0, and selectLevel builds its best-result text before the track
        // list draws it.
        LevelData.mode = 0;
        LevelData.currentLevel = 0;
        selectLevel(LevelData.currentLevel);
        setState(10);
      }
    }
  }
  
  // Selects a track and builds the best-result text for it.
  public final void selectLevel(int track) {
    int careerFlag;
    // LevelData.mode 0 selects a level and takes its mode from trackModes; other modes set
    // currentTrack and keep the modeType chosen on the mode list.
    if (LevelData.mode == 0) {
      LevelData.currentLevel = track;
      LevelData.modeType = LevelData.trackModes[LevelData.currentLevel];
      careerFlag = 1;
    } else {
      LevelData.currentTrack = track;
      careerFlag = 0;
    }
    // E.g. level 3 in mode 0 with modeType 1 reads mBest_3_1_0_1.
    bestKey = "mBest_" + (LevelData.mode == 0 ? LevelData.currentLevel : LevelData.currentTrack) + "_"
        + careerFlag + "_" + LevelData.mode + "_" + LevelData.modeType;
    int best = ActivityHolder.getInt(bestKey, -1);
    bestTimeText = "";
    // A missing result shows unfinished, and survival results show the raw number.
    if (best == -1) {
      bestTimeText += "unfinished";
    } else if (LevelData.modeType == 2) {
      bestTimeText += best;
    } else {
      // Other modes treat the value as seconds and show mm:ss with zero padding; e.g. 125 becomes
      // 02:05 and 600 becomes 10:00.
      if (best / 60 < 10) {
        bestTimeText += "0";
      }
      bestTimeText += best / 60;
      bestTimeText += ":";
      if (best % 60 < 10) {
        bestTimeText += "0";
      }
      bestTimeText += best % 60;
    }
  }
  
  /**
   * Adds the menu camera on top of the base camera. glTranslatex takes 16.16 fixed-point values,
   * so the first move is 0, -2.5 and -2.0 units, followed by a -170 degree tilt about x and a
   * second fixed-point offset.
   */
  @Override
  public final void applyCamera(GL10 gl) {
    super.applyCamera(gl);
    // The calls multiply onto the matrix in order, so reordering them changes the view.
    gl.glTranslatex(0, -163840, -131072);
    gl.glRotatef(-170.0F, 1.0F, 0.0F, 0.0F);
    gl.glTranslatex(-101580, -111411, 72089);
  }
  
  /**
   * Clears selectedButton, refreshes the settings labels before screens 6 and 14 draw, then
   * switches state.
   */
  public final void setState(int newState) {
    selectedButton = -1;
    Log.w("k", String.valueOf(newState));
    // Labels must be set before the first frame of these screens, because onDrawFrame looks up
    // descriptions by label.
    if (newState == 6 || newState == 14) {
      updateSettingsItems();
    }
    if (newState != state) {
      state = newState;
    }
    // Runs whenever the resulting screen is main, even if the state did not change.
    if (state == 1 && Car3DActivity.checkCharge) {
      Log.w("GameStatus.isReMindCharge()", new StringBuilder(String.valueOf(GameStatus.isRemindCharge())).toString());
      // Sends message 1 to handler only when party_pay is false, GameStatus.isRemindCharge() is
      // true, pay_num is 0 or less (absent counts as -1) and the operator type is not 3.
      if (!ActivityHolder.getBoolean("party_pay", false) && GameStatus.isRemindCharge()
          && ActivityHolder.getInt("pay_num", -1) <= 0 && SyncUtil.getOperatorType(context) != 3) {
        handler.sendEmptyMessage(1);
      }
    }
  }
  
  /**
   * Builds every GL resource the menu uses and must finish before onDrawFrame, which draws the
   * sprites and reads the cars created here. Car3DActivity.loadProgress is raised step by step as
   * groups of assets load. Sprite names are what the drawing code looks up, e.g. drawNumber with
   * prefix m needs m0..m9.
   */
  @Override
  public final void onSurfaceCreated(GL10 gl) {
    // The fonts are set up only while TextCache's enabled flag is false; the sprites below are
    // recreated on every call.
    if (!TextCache.enabled) {
      TextCache.init(new TextRenderer("car3d_ziti0.ttf"),
          new TextRenderer("car3d_ziti.ttf"));
    }
    // The bar sprite and the 800x800 backgrounds are read from raw resources through the stored
    // context.
    barSprite = new TexturedSprite(gl, 8, 16, context.getResources().openRawResource(com.altarel.sp.ca.R.drawable.car3d_spbg), (byte) 0);
    TexturedSprite logo = new TexturedSprite(gl, 800, 800, context.getResources().openRawResource(com.altarel.sp.ca.R.drawable.logo));
    TexturedSprite logo4 = new TexturedSprite(gl, 800, 800, context.getResources().openRawResource(com.altarel.sp.ca.R.drawable.logo_4));
    TexturedSprite logo3 = new TexturedSprite(gl, 800, 800, context.getResources().openRawResource(com.altarel.sp.ca.R.drawable.logo_3));
    TexturedSprite logo2 = new TexturedSprite(gl, 800, 800, context.getResources().openRawResource(com.altarel.sp.ca.R.drawable.logo_2));
    Car3DActivity.loadProgress = 1;
    // mainBackground is also registered in the sprite set under the name fond.
    mainBackground = logo;
    settingsBackground = logo4;
    trackBackground = logo3;
    carBackground = logo2;
    sprites.addSprite("fond", mainBackground);
    Car3DActivity.loadProgress = 2;
    sprites.createSprite("right", com.altarel.sp.ca.R.drawable.car3d_you, 690, 60, 128, 128);
    sprites.createSprite("left", com.altarel.sp.ca.R.drawable.car3d_zuo, 15, 60, 128, 128);
    sprites.createSprite("right1", com.altarel.sp.ca.R.drawable.right_01, 690, 60, 100, 100);
    sprites.createSprite("left1", com.altarel.sp.ca.R.drawable.left_01, 15, 60, 100, 100);
    sprites.createSprite("lock", com.altarel.sp.ca.R.drawable.err, 250, 120, 96, 96);
    Car3DActivity.loadProgress = 3;
    sprites.createSprite("back", com.altarel.sp.ca.R.drawable.back, 700, 210, 256, 64);
    sprites.createSprite("ui_choose", com.altarel.sp.ca.R.drawable.ui_choose, 100, 100, 256, 64);
    sprites.createSprite("lock_small", com.altarel.sp.ca.R.drawable.err, 250, 120, 64, 64);
    sprites.createSprite("star_0", com.altarel.sp.ca.R.drawable.star_0, 0, 0, 128, 32);
    sprites.createSprite("star_1", com.altarel.sp.ca.R.drawable.star_1, 0, 0, 128, 32);
    Car3DActivity.loadProgress = 4;
    sprites.createSprite("star_2", com.altarel.sp.ca.R.drawable.star_2, 0, 0, 128, 32);
    sprites.createSprite("star_3", com.altarel.sp.ca.R.drawable.star_3, 0, 0, 128, 32);
    // Track images are registered only as sd0..sd7 in three sizes: full, _a for the selected
    // thumbnail and _b for neighbours. A trackImages value outside 0..7 names no sprite.
    sprites.createSprite("sd0", com.altarel.sp.ca.R.drawable.sd_l41, 100, 100, 1024, 512);
    sprites.createSprite("sd1", com.altarel.sp.ca.R.drawable.sd_l31, 100, 100, 1024, 512);
    sprites.createSprite("sd2", com.altarel.sp.ca.R.drawable.sd_l21, 100, 100, 1024, 512);
    Car3DActivity.loadProgress = 5;
    sprites.createSprite("sd3", com.altarel.sp.ca.R.drawable.sd_l01, 100, 100, 1024, 512);
    sprites.createSprite("sd4", com.altarel.sp.ca.R.drawable.sd_l42, 100, 100, 1024, 512);
    sprites.createSprite("sd5", com.altarel.sp.ca.R.drawable.sd_l32, 100, 100, 1024, 512);
    sprites.createSprite("sd6", com.altarel.sp.ca.R.drawable.sd_l11, 100, 100, 1024, 512);
    sprites.createSprite("sd7", com.altarel.sp.ca.R.drawable.sd_l32, 100, 100, 1024, 512);
    Car3DActivity.loadProgress = 6;
    sprites.createSprite("sd0_a", com.altarel.sp.ca.R.drawable.sd_l41_a, 100, 100, 256, 128);
    sprites.createSprite("sd1_a", com.altarel.sp.ca.R.drawable.sd_l31_a, 100, 100, 256, 128);
    sprites.createSprite("sd2_a", com.altarel.sp.ca.R.drawable.sd_l21_a, 100, 100, 256, 128);
    sprites.createSprite("sd3_a", com.altarel.sp.ca.R.drawable.sd_l01_a, 100, 100, 256, 128);
    Car3DActivity.loadProgress = 7;
    sprites.createSprite("sd4_a", com.altarel.sp.ca.R.drawable.sd_l42_a, 100, 100, 256, 128);
    sprites.createSprite("sd5_a", com.altarel.sp.ca.R.drawable.sd_l32_a, 100, 100, 256, 128);
    sprites.createSprite("sd6_a", com.altarel.sp.ca.R.drawable.sd_l11_a, 100, 100, 256, 128);
    sprites.createSprite("sd7_a", com.altarel.sp.ca.R.drawable.sd_l32_a, 100, 100, 256, 128);
    Car3DActivity.loadProgress = 8;
    sprites.createSprite("sd0_b", com.altarel.sp.ca.R.drawable.sd_l41_b, 100, 100, 128, 128);
    sprites.createSprite("sd1_b", com.altarel.sp.ca.R.drawable.sd_l31_b, 100, 100, 128, 128);
    sprites.createSprite("sd2_b", com.altarel.sp.ca.R.drawable.sd_l21_b, 100, 100, 128, 128);
    sprites.createSprite("sd3_b", com.altarel.sp.ca.R.drawable.sd_l01_b, 100, 100, 128, 128);
    sprites.createSprite("sd4_b", com.altarel.sp.ca.R.drawable.sd_l42_b, 100, 100, 128, 128);
    sprites.createSprite("sd5_b", com.altarel.sp.ca.R.drawable.sd_l32_b, 100, 100, 128, 128);
    sprites.createSprite("sd6_b", com.altarel.sp.ca.R.drawable.sd_l11_b, 100, 100, 128, 128);
    sprites.createSprite("sd7_b", com.altarel.sp.ca.R.drawable.sd_l32_b, 100, 100, 128, 128);
    Car3DActivity.loadProgress = 9;
    // car00..car06 and the thumbnails car_a_0N and car_b_0N match RaceRenderer.carType 0..6.
    sprites.createSprite("car00", com.altarel.sp.ca.R.drawable.car01, 100, 100, 1024, 512);
    sprites.createSprite("car01", com.altarel.sp.ca.R.drawable.car02, 100, 100, 1024, 512);
    sprites.createSprite("car02", com.altarel.sp.ca.R.drawable.car03, 100, 100, 1024, 512);
    sprites.createSprite("car03", com.altarel.sp.ca.R.drawable.car04, 100, 100, 1024, 512);
    sprites.createSprite("car04", com.altarel.sp.ca.R.drawable.car05, 100, 100, 1024, 512);
    sprites.createSprite("car05", com.altarel.sp.ca.R.drawable.car06, 100, 100, 1024, 512);
    sprites.createSprite("car06", com.altarel.sp.ca.R.drawable.car07, 100, 100, 1024, 512);
    Car3DActivity.loadProgress = 10;
    sprites.createSprite("car_a_00", com.altarel.sp.ca.R.drawable.car_a_01, 100, 100, 128, 128);
    sprites.createSprite("car_a_01", com.altarel.sp.ca.R.drawable.car_a_02, 100, 100, 128, 128);
    sprites.createSprite("car_a_02", com.altarel.sp.ca.R.drawable.car_a_03, 100, 100, 128, 128);
    sprites.createSprite("car_a_03", com.altarel.sp.ca.R.drawable.car_a_04, 100, 100, 128, 128);
    sprites.createSprite("car_a_04", com.altarel.sp.ca.R.drawable.car_a_05, 100, 100, 128, 128);
    sprites.createSprite("car_a_05", com.altarel.sp.ca.R.drawable.car_a_06, 100, 100, 128, 128);
    sprites.createSprite("car_a_06", com.altarel.sp.ca.R.drawable.car_a_07, 100, 100, 128, 128);
    Car3DActivity.loadProgress = 11;
    sprites.createSprite("car_b_00", com.altarel.sp.ca.R.drawable.car_b_01, 100, 100, 128, 128);
    sprites.createSprite("car_b_01", com.altarel.sp.ca.R.drawable.car_b_02, 100, 100, 128, 128);
    sprites.createSprite("car_b_02", com.altarel.sp.ca.R.drawable.car_b_03, 100, 100, 128, 128);
    sprites.createSprite("car_b_03", com.altarel.sp.ca.R.drawable.car_b_04, 100, 100, 128, 128);
    sprites.createSprite("car_b_04", com.altarel.sp.ca.R.drawable.car_b_05, 100, 100, 128, 128);
    sprites.createSprite("car_b_05", com.altarel.sp.ca.R.drawable.car_b_06, 100, 100, 128, 128);
    sprites.createSprite("car_b_06", com.altarel.sp.ca.R.drawable.car_b_07, 100, 100, 128, 128);
    Car3DActivity.loadProgress = 12;
    sprites.createSprite("vcap_l", com.altarel.sp.ca.R.drawable.car3d_spbg_l, 100, 100, 16, 16);
    sprites.createSprite("vcap_2", com.altarel.sp.ca.R.drawable.car3d_spbg_2, 100, 100, 16, 16);
    sprites.createSprite("acceleration_2", com.altarel.sp.ca.R.drawable.acceleration_2, 100, 100, 300, 16);
    sprites.createSprite("speed_2", com.altarel.sp.ca.R.drawable.car3d_speed_2, 100, 100, 168, 32);
    Car3DActivity.loadProgress = 13;
    sprites.createSprite("start", com.altarel.sp.ca.R.drawable.ui_start, 100, 100, 512, 128);
    sprites.createSprite("start_01", com.altarel.sp.ca.R.drawable.ui_start_01, 100, 100, 512, 128);
    sprites.createSprite("free", com.altarel.sp.ca.R.drawable.ui_free_mode, 100, 100, 512, 128);
    sprites.createSprite("free_01", com.altarel.sp.ca.R.drawable.ui_free_mode_01, 100, 100, 512, 128);
    sprites.createSprite("ui_set", com.altarel.sp.ca.R.drawable.ui_set, 100, 100, 512, 128);
    sprites.createSprite("ui_set_01", com.altarel.sp.ca.R.drawable.ui_set_01, 100, 100, 512, 128);
    sprites.createSprite("ui_quit", com.altarel.sp.ca.R.drawable.ui_quit, 100, 100, 512, 128);
    sprites.createSprite("ui_quit_01", com.altarel.sp.ca.R.drawable.ui_quit_01, 100, 100, 512, 128);
    Car3DActivity.loadProgress = 14;
    sprites.createSprite("ui_mall", com.altarel.sp.ca.R.drawable.ui_mall, 100, 100, 150, 150);
    sprites.createSprite("ui_help", com.altarel.sp.ca.R.drawable.ui_help, 100, 100, 256, 128);
    sprites.createSprite("ui_about", com.altarel.sp.ca.R.drawable.ui_about, 100, 100, 256, 128);
    sprites.createSprite("bas", com.altarel.sp.ca.R.drawable.button_more, 450, 388, 256, 128);
    sprites.createSprite("button_duihuan", com.altarel.sp.ca.R.drawable.button_duihuan, 450, 388, 256, 128);
    sprites.createSprite("ui_teach", com.altarel.sp.ca.R.drawable.ui_teach, 450, 388, 256, 64);
    Car3DActivity.loadProgress = 15;
    sprites.createSprite("ui_after_the_model", com.altarel.sp.ca.R.drawable.ui_after_the_model, 100, 100, 512, 512);
    sprites.createSprite("ui_after_the_model_01", com.altarel.sp.ca.R.drawable.ui_after_the_model_01, 100, 100, 512, 512);
    sprites.createSprite("ui_standard_mode", com.altarel.sp.ca.R.drawable.ui_standard_mode, 100, 100, 512, 512);
    sprites.createSprite("ui_standard_mode_01", com.altarel.sp.ca.R.drawable.ui_standard_mode_01, 100, 100, 512, 512);
    sprites.createSprite("ui_survival_mode", com.altarel.sp.ca.R.drawable.ui_survival_mode, 100, 100, 512, 512);
    sprites.createSprite("ui_survival_mode_01", com.altarel.sp.ca.R.drawable.ui_survival_mode_01, 100, 100, 512, 512);
    Car3DActivity.loadProgress = 16;
    sprites.createSprite("ui_sound", com.altarel.sp.ca.R.drawable.ui_sound, 100, 100, 400, 100);
    sprites.createSprite("ui_view_front", com.altarel.sp.ca.R.drawable.ui_view_front, 100, 100, 400, 100);
    sprites.createSprite("ui_view_behind", com.altarel.sp.ca.R.drawable.ui_view_behind, 100, 100, 400, 100);
    sprites.createSprite("ui_gravity_induction", com.altarel.sp.ca.R.drawable.ui_gravity_induction, 100, 100, 400, 100);
    sprites.createSprite("ui_keyboard", com.altarel.sp.ca.R.drawable.ui_keyboard, 100, 100, 400, 100);
    sprites.createSprite("ui_touch", com.altarel.sp.ca.R.drawable.ui_touch, 100, 100, 400, 100);
    Car3DActivity.loadProgress = 17;
    sprites.createSprite("ui_display_general", com.altarel.sp.ca.R.drawable.ui_display_general, 100, 100, 400, 100);
    sprites.createSprite("ui_display_best", com.altarel.sp.ca.R.drawable.ui_display_best, 100, 100, 400, 100);
    sprites.createSprite("ui_sound_close", com.altarel.sp.ca.R.drawable.ui_sound_close, 100, 100, 400, 100);
    sprites.createSprite("ui_sound_open", com.altarel.sp.ca.R.drawable.ui_sound_open, 100, 100, 400, 100);
    sprites.createSprite("ui_music_close", com.altarel.sp.ca.R.drawable.ui_music_close, 100, 100, 400, 100);
    sprites.createSprite("ui_music_open", com.altarel.sp.ca.R.drawable.ui_music_open, 100, 100, 400, 100);
    sprites.createSprite("ui_vibration_close", com.altarel.sp.ca.R.drawable.ui_vibration_close, 100, 100, 400, 100);
    sprites.createSprite("ui_vibration_open", com.altarel.sp.ca.R.drawable.ui_vibration_open, 100, 100, 400, 100);
    Car3DActivity.loadProgress = 18;
    sprites.createSprite("maximum_speed", com.altarel.sp.ca.R.drawable.maximum_speed, 100, 100, 128, 32);
    sprites.createSprite("acceleration", com.altarel.sp.ca.R.drawable.acceleration, 100, 100, 128, 32);
    sprites.createSprite("control", com.altarel.sp.ca.R.drawable.control, 100, 100, 128, 32);
    sprites.createSprite("acceleration_1", com.altarel.sp.ca.R.drawable.acceleration_1, 100, 100, 32, 32);
    sprites.createSprite("acceleration_2", com.altarel.sp.ca.R.drawable.acceleration_2, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 19;
    // The plain digits and "." serve drawNumber and drawChars with an empty prefix on the car
    // screen.
    sprites.createSprite("0", com.altarel.sp.ca.R.drawable.c0, 100, 100, 32, 32);
    sprites.createSprite("1", com.altarel.sp.ca.R.drawable.c1, 100, 100, 32, 32);
    sprites.createSprite("2", com.altarel.sp.ca.R.drawable.c2, 100, 100, 32, 32);
    sprites.createSprite("3", com.altarel.sp.ca.R.drawable.c3, 100, 100, 32, 32);
    sprites.createSprite("4", com.altarel.sp.ca.R.drawable.c4, 100, 100, 32, 32);
    sprites.createSprite("5", com.altarel.sp.ca.R.drawable.c5, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 20;
    sprites.createSprite("6", com.altarel.sp.ca.R.drawable.c6, 100, 100, 32, 32);
    sprites.createSprite("7", com.altarel.sp.ca.R.drawable.c7, 100, 100, 32, 32);
    sprites.createSprite("8", com.altarel.sp.ca.R.drawable.c8, 100, 100, 32, 32);
    sprites.createSprite("9", com.altarel.sp.ca.R.drawable.c9, 100, 100, 32, 32);
    sprites.createSprite(".", com.altarel.sp.ca.R.drawable.dot_03, 100, 100, 32, 32);
    sprites.createSprite("s", com.altarel.sp.ca.R.drawable.s, 100, 100, 32, 32);
    sprites.createSprite("km", com.altarel.sp.ca.R.drawable.km, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 21;
    // Digit sets m, s, sm and sdm_ serve the money total, other counters, shop quantity and prizes
    // respectively, through drawNumber's prefix argument.
    sprites.createSprite("m0", com.altarel.sp.ca.R.drawable.m0, 100, 100, 32, 32);
    sprites.createSprite("m1", com.altarel.sp.ca.R.drawable.m1, 100, 100, 32, 32);
    sprites.createSprite("m2", com.altarel.sp.ca.R.drawable.m2, 100, 100, 32, 32);
    sprites.createSprite("m3", com.altarel.sp.ca.R.drawable.m3, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 22;
    sprites.createSprite("m4", com.altarel.sp.ca.R.drawable.m4, 100, 100, 32, 32);
    sprites.createSprite("m5", com.altarel.sp.ca.R.drawable.m5, 100, 100, 32, 32);
    sprites.createSprite("m6", com.altarel.sp.ca.R.drawable.m6, 100, 100, 32, 32);
    sprites.createSprite("m7", com.altarel.sp.ca.R.drawable.m7, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 23;
    sprites.createSprite("m8", com.altarel.sp.ca.R.drawable.m8, 100, 100, 32, 32);
    sprites.createSprite("m9", com.altarel.sp.ca.R.drawable.m9, 100, 100, 32, 32);
    sprites.createSprite("s0", com.altarel.sp.ca.R.drawable.s0, 100, 100, 32, 32);
    sprites.createSprite("s1", com.altarel.sp.ca.R.drawable.s1, 100, 100, 32, 32);
    sprites.createSprite("s2", com.altarel.sp.ca.R.drawable.s2, 100, 100, 32, 32);
    sprites.createSprite("s3", com.altarel.sp.ca.R.drawable.s3, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 24;
    sprites.createSprite("s4", com.altarel.sp.ca.R.drawable.s4, 100, 100, 32, 32);
    sprites.createSprite("s5", com.altarel.sp.ca.R.drawable.s5, 100, 100, 32, 32);
    sprites.createSprite("s6", com.altarel.sp.ca.R.drawable.s6, 100, 100, 32, 32);
    sprites.createSprite("s7", com.altarel.sp.ca.R.drawable.s7, 100, 100, 32, 32);
    sprites.createSprite("s8", com.altarel.sp.ca.R.drawable.s8, 100, 100, 32, 32);
    sprites.createSprite("s9", com.altarel.sp.ca.R.drawable.s9, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 25;
    sprites.createSprite("sm0", com.altarel.sp.ca.R.drawable.sm0, 100, 100, 32, 32);
    sprites.createSprite("sm1", com.altarel.sp.ca.R.drawable.sm1, 100, 100, 32, 32);
    sprites.createSprite("sm2", com.altarel.sp.ca.R.drawable.sm2, 100, 100, 32, 32);
    sprites.createSprite("sm3", com.altarel.sp.ca.R.drawable.sm3, 100, 100, 32, 32);
    sprites.createSprite("sm4", com.altarel.sp.ca.R.drawable.sm4, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 26;
    sprites.createSprite("sm5", com.altarel.sp.ca.R.drawable.sm5, 100, 100, 32, 32);
    sprites.createSprite("sm6", com.altarel.sp.ca.R.drawable.sm6, 100, 100, 32, 32);
    sprites.createSprite("sm7", com.altarel.sp.ca.R.drawable.sm7, 100, 100, 32, 32);
    sprites.createSprite("sm8", com.altarel.sp.ca.R.drawable.sm8, 100, 100, 32, 32);
    sprites.createSprite("sm9", com.altarel.sp.ca.R.drawable.sm9, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 27;
    sprites.createSprite("sdm_0", com.altarel.sp.ca.R.drawable.sdm_0, 100, 100, 32, 32);
    sprites.createSprite("sdm_1", com.altarel.sp.ca.R.drawable.sdm_1, 100, 100, 32, 32);
    sprites.createSprite("sdm_2", com.altarel.sp.ca.R.drawable.sdm_2, 100, 100, 32, 32);
    sprites.createSprite("sdm_3", com.altarel.sp.ca.R.drawable.sdm_3, 100, 100, 32, 32);
    sprites.createSprite("sdm_4", com.altarel.sp.ca.R.drawable.sdm_4, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 28;
    sprites.createSprite("sdm_5", com.altarel.sp.ca.R.drawable.sdm_5, 100, 100, 32, 32);
    sprites.createSprite("sdm_6", com.altarel.sp.ca.R.drawable.sdm_6, 100, 100, 32, 32);
    sprites.createSprite("sdm_7", com.altarel.sp.ca.R.drawable.sdm_7, 100, 100, 32, 32);
    sprites.createSprite("sdm_8", com.altarel.sp.ca.R.drawable.sdm_8, 100, 100, 32, 32);
    sprites.createSprite("sdm_9", com.altarel.sp.ca.R.drawable.sdm_9, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 29;
    sprites.createSprite("sdm_jl", com.altarel.sp.ca.R.drawable.sdm_jl, 100, 100, 128, 32);
    sprites.createSprite("sdm_no1", com.altarel.sp.ca.R.drawable.sdm_no1, 100, 100, 128, 32);
    sprites.createSprite("sdm_no2", com.altarel.sp.ca.R.drawable.sdm_no2, 100, 100, 128, 32);
    sprites.createSprite("sdm_no3", com.altarel.sp.ca.R.drawable.sdm_no3, 100, 100, 128, 32);
    Car3DActivity.loadProgress = 30;
    sprites.createSprite("s_jia", com.altarel.sp.ca.R.drawable.s_jia, 100, 100, 32, 32);
    sprites.createSprite("s_jian", com.altarel.sp.ca.R.drawable.s_jian, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 31;
    sprites.createSprite("s_buy", com.altarel.sp.ca.R.drawable.goumai_ui, 100, 100, 512, 256);
    sprites.createSprite("s_left", com.altarel.sp.ca.R.drawable.left_02, 100, 100, 32, 32);
    sprites.createSprite("s_right", com.altarel.sp.ca.R.drawable.right_02, 100, 100, 32, 32);
    sprites.createSprite("item0", com.altarel.sp.ca.R.drawable.ui_jisu, 100, 100, 256, 64);
    Car3DActivity.loadProgress = 32;
    sprites.createSprite("item1", com.altarel.sp.ca.R.drawable.ui_liehuo, 100, 100, 256, 64);
    sprites.createSprite("item2", com.altarel.sp.ca.R.drawable.ui_shuanglei, 100, 100, 256, 64);
    sprites.createSprite("item3", com.altarel.sp.ca.R.drawable.ui_anying, 100, 100, 256, 64);
    sprites.createSprite("buyMoney", com.altarel.sp.ca.R.drawable.ui_goumai, 100, 100, 256, 64);
    sprites.createSprite("ui_return", com.altarel.sp.ca.R.drawable.ui_return, 100, 100, 128, 64);
    Car3DActivity.loadProgress = 33;
    sprites.createSprite("ui_shuliang", com.altarel.sp.ca.R.drawable.ui_shuliang, 100, 100, 128, 32);
    sprites.createSprite("ui_zongjia", com.altarel.sp.ca.R.drawable.ui_zongjia, 100, 100, 128, 32);
    sprites.createSprite("ui_sure", com.altarel.sp.ca.R.drawable.ui_sure, 100, 100, 128, 64);
    sprites.createSprite("wan", com.altarel.sp.ca.R.drawable.wan, 100, 100, 32, 32);
    Car3DActivity.loadProgress = 34;
    sprites.createSprite("reward01", com.altarel.sp.ca.R.drawable.reward01, 100, 100, 256, 128);
    sprites.createSprite("reward02", com.altarel.sp.ca.R.drawable.reward02, 100, 100, 256, 128);
    sprites.createSprite("reward03", com.altarel.sp.ca.R.drawable.reward03, 100, 100, 256, 128);
    Car3DActivity.loadProgress = 35;
    // sd_name1..sd_name22 cover track + 1 for tracks 0..21.
    sprites.createSprite("sd_name1", com.altarel.sp.ca.R.drawable.sd_name01, 100, 100, 256, 64);
    sprites.createSprite("sd_name2", com.altarel.sp.ca.R.drawable.sd_name02, 100, 100, 256, 64);
    sprites.createSprite("sd_name3", com.altarel.sp.ca.R.drawable.sd_name03, 100, 100, 256, 64);
    sprites.createSprite("sd_name4", com.altarel.sp.ca.R.drawable.sd_name04, 100, 100, 256, 64);
    sprites.createSprite("sd_name5", com.altarel.sp.ca.R.drawable.sd_name05, 100, 100, 256, 64);
    Car3DActivity.loadProgress = 36;
    sprites.createSprite("sd_name6", com.altarel.sp.ca.R.drawable.sd_name06, 100, 100, 256, 64);
    sprites.createSprite("sd_name7", com.altarel.sp.ca.R.drawable.sd_name07, 100, 100, 256, 64);
    sprites.createSprite("sd_name8", com.altarel.sp.ca.R.drawable.sd_name08, 100, 100, 256, 64);
    sprites.createSprite("sd_name9", com.altarel.sp.ca.R.drawable.sd_name09, 100, 100, 256, 64);
    sprites.createSprite("sd_name10", com.altarel.sp.ca.R.drawable.sd_name10, 100, 100, 256, 64);
    sprites.createSprite("sd_name11", com.altarel.sp.ca.R.drawable.sd_name11, 100, 100, 256, 64);
    Car3DActivity.loadProgress = 37;
    sprites.createSprite("sd_name12", com.altarel.sp.ca.R.drawable.sd_name12, 100, 100, 256, 64);
    sprites.createSprite("sd_name13", com.altarel.sp.ca.R.drawable.sd_name13, 100, 100, 256, 64);
    sprites.createSprite("sd_name14", com.altarel.sp.ca.R.drawable.sd_name14, 100, 100, 256, 64);
    sprites.createSprite("sd_name15", com.altarel.sp.ca.R.drawable.sd_name15, 100, 100, 256, 64);
    sprites.createSprite("sd_name16", com.altarel.sp.ca.R.drawable.sd_name16, 100, 100, 256, 64);
    Car3DActivity.loadProgress = 38;
    sprites.createSprite("sd_name17", com.altarel.sp.ca.R.drawable.sd_name17, 100, 100, 256, 64);
    sprites.createSprite("sd_name18", com.altarel.sp.ca.R.drawable.sd_name18, 100, 100, 256, 64);
    sprites.createSprite("sd_name19", com.altarel.sp.ca.R.drawable.sd_name19, 100, 100, 256, 64);
    sprites.createSprite("sd_name20", com.altarel.sp.ca.R.drawable.sd_name20, 100, 100, 256, 64);
    sprites.createSprite("sd_name21", com.altarel.sp.ca.R.drawable.sd_name21, 100, 100, 256, 64);
    Car3DActivity.loadProgress = 39;
    sprites.createSprite("sd_name22", com.altarel.sp.ca.R.drawable.sd_name22, 100, 100, 256, 64);
    sprites.createSprite("money01", com.altarel.sp.ca.R.drawable.money01, 100, 100, 256, 64);
    sprites.createSprite("money02", com.altarel.sp.ca.R.drawable.money02, 100, 100, 256, 64);
    sprites.createSprite("s_money04", com.altarel.sp.ca.R.drawable.s_money04, 100, 100, 256, 64);
    sprites.createSprite("xian", com.altarel.sp.ca.R.drawable.xian, 100, 100, 1024, 256);
    Car3DActivity.loadProgress = 40;
    sprites.createSprite("best", com.altarel.sp.ca.R.drawable.best, 100, 100, 256, 64);
    sprites.createSprite("afte_the_model", com.altarel.sp.ca.R.drawable.afte_the_model, 100, 100, 256, 64);
    sprites.createSprite("standard_mode", com.altarel.sp.ca.R.drawable.standard_mode, 100, 100, 256, 64);
    sprites.createSprite("survival_mode", com.altarel.sp.ca.R.drawable.survival_mode, 100, 100, 256, 64);
    Car3DActivity.loadProgress = 41;
    sprites.createSprite("ui_shop", com.altarel.sp.ca.R.drawable.ui_shop, 100, 100, 256, 64);
    sprites.createSprite("ui_boostico", com.altarel.sp.ca.R.drawable.ui_boostico, 100, 100, 512, 64);
    sprites.createSprite("ui_minesico", com.altarel.sp.ca.R.drawable.ui_minesico, 100, 100, 512, 64);
    sprites.createSprite("ui_missico", com.altarel.sp.ca.R.drawable.ui_missico, 100, 100, 512, 64);
    Car3DActivity.loadProgress = 42;
    sprites.createSprite("ui_miss2ico", com.altarel.sp.ca.R.drawable.ui_miss2ico, 100, 100, 512, 64);
    sprites.createSprite("ui_money", com.altarel.sp.ca.R.drawable.ui_money, 100, 100, 512, 64);
    sprites.createSprite("ui_money_01", com.altarel.sp.ca.R.drawable.ui_money_01, 100, 100, 512, 64);
    sprites.createSprite("ui_boostico_01", com.altarel.sp.ca.R.drawable.ui_boostico_01, 100, 100, 512, 64);
    sprites.createSprite("ui_minesico_01", com.altarel.sp.ca.R.drawable.ui_minesico_01, 100, 100, 512, 64);
    sprites.createSprite("ui_missico_01", com.altarel.sp.ca.R.drawable.ui_missico_01, 100, 100, 512, 64);
    Car3DActivity.loadProgress = 43;
    sprites.createSprite("ui_miss2ico_01", com.altarel.sp.ca.R.drawable.ui_miss2ico_01, 100, 100, 512, 64);
    sprites.createSprite("ui_mall_01", com.altarel.sp.ca.R.drawable.ui_mall_01, 100, 100, 128, 64);
    sprites.createSprite("ui_set_logo", com.altarel.sp.ca.R.drawable.ui_set_02, 100, 100, 128, 64);
    Car3DActivity.loadProgress = 44;
    // Kept from the sprite set after lock has been registered above.
    lockSprite = sprites.getSprite("lock");
    // The thumbnail starts with track 0's image, then its id is set to -1 so that onDrawFrame
    // loads the current level's thumbnail instead.
    trackThumbnail = new TexturedSprite(gl, 220, 140,
        context.getResources().openRawResource(LevelData.trackThumbnails[LevelData.trackImages[0]]),
        (byte) 0);
    trackThumbnail.textureIds[0] = -1;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = false;
    options.inDither = true;
    Car3DActivity.loadProgress = 45;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    // Forcing state to 1 and calling setState with the saved value re-runs setState's work for the
    // new surface, including the settings labels and the main-screen charge check.
    int savedState = state;
    state = 1;
    setState(savedState);
    // The static carIndex serves as the loop counter and ends at 7.
    cars = new CarEntity[7];
    Car3DActivity.loadProgress = 46;
    CarFactory.init(gl, context);
    carIndex = 0;
    while (carIndex < 7) {
      // Entities 0..4 come from CarFactory types 0..4, and entities 5 and 6 from types 7 and 8.
      if (carIndex >= 5) {
        cars[carIndex] = CarFactory.create(carIndex + 2);
      } else {
        cars[carIndex] = CarFactory.create(carIndex);
      }
      carIndex++;
    }
    // The last progress value is set only after all seven cars exist.
    Car3DActivity.loadProgress = 58;
  }
}
