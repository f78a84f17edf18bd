/*
 * Routes Android input into static game state shared with the menu and race renderers, and scores
 * finished races. Key presses steer, fire, pause or open exit dialogs, depending on screenState
 * and RaceRenderer.gameState. Tilt readings are smoothed into RaceRenderer.tiltInput. Touches are
 * scaled to an 800x480 space and sent to a renderer, or to the result buttons that start the next
 * race, retry or return to the menu. computeResult reads the race outcome, stores records and
 * unlock progress through ActivityHolder, and sets the text fields that the result screen reads.
 */
package com.dranovex.racing.speed.view;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.gamemenu.engine.SDK;
import com.dranovex.racing.speed.MenuRenderer;
import com.dranovex.racing.speed.RaceRenderer;
import com.dranovex.racing.speed.engine.ActivityHolder;
import com.dranovex.racing.speed.engine.BaseRenderer;
import com.dranovex.racing.speed.track.LevelData;

/**
 * game view.
 */
public final class GameView 
    extends GLSurfaceView 
    implements SensorEventListener, SurfaceHolder.Callback {
  
  /**
   * last record.
   */
  public static int encodedScore;
  
  /**
   * key of the best record.
   */
  public static String recordKey;
  
  /**
   * tip for unlock.
   */
  public static String unlockMessage = "";
  
  /**
   * elapsed minutes.
   */
  public static int minutes;
  
  /**
   * elapsed seconds.
   */
  public static int seconds;
  
  /**
   * screen state.
   */
  public static int screenState = 1;
  
  /**
   * game context.
   */
  public static Context appContext;
  
  /**
   * text for the result.
   */
  public static String scoreText;
  
  /**
   * message for the result.
   */
  public static String resultMessage;
  
  /**
   * game render.
   */
  public static RaceRenderer raceRenderer = null;
  
  /**
   * main menu.
   */
  public static MenuRenderer menuRenderer = null;
  
  /**
   * tilt angle.
   */
  private float tiltAngle;
  
  /**
   * previous of tiltAngle.
   */
  private float prevTiltAngle;
  
  /**
   * back state.
   */
  public static int backState = 1;

  /**
   * constructor.
   * 
   * @param context game context.
   * @param width screen width.
   * @param height screen height.
   */
  public GameView(Context context, int width, int height) {
      // The screen size goes into BaseRenderer's statics, where touch handling divides by it, so
      // it must be nonzero before the first touch.
      super(context);
      appContext = context;
      BaseRenderer.width = width;
      BaseRenderer.height = height;
      setKeepScreenOn(true);
  }

  /**
   * triggered when accuracy changed.
   * 
   * @param sensor the listened sensor.
   * @param value the value.
   */
  @Override
  public void onAccuracyChanged(Sensor sensor, int value) {
      // accuracy changes are not used
  }

  /**
   * when a key was down.
   * 
   * @param keyCode key code.
   * @param event event object.
   * @return true if the event was handled.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Steering and firing keys apply only while screenState is 2 and gameState is 1. A press
      // sets a fixed angle of -30 or 30 and consumes the event.
      if (screenState == 2 && RaceRenderer.gameState == 1) {
          if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A
                  || keyCode == KeyEvent.KEYCODE_Q) {
              RaceRenderer.steerAngle = -30;
              return true;
          }
          if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_P
                  || keyCode == KeyEvent.KEYCODE_Z || keyCode == KeyEvent.KEYCODE_W) {
              RaceRenderer.steerAngle = 30;
              return true;
          }
          if ((keyCode == KeyEvent.KEYCODE_BACK && event.getScanCode() == 305)
                  || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER) {
              RaceRenderer.player.fireItem("", 100);
              return true;
          }
      } else {
          // Outside racing, MENU on screen 3 opens an exit dialog. BACK while
          // MenuRenderer.getState() is 1 opens one whose listener logs an exit event and closes
          // the activity.
          if (keyCode == KeyEvent.KEYCODE_MENU && screenState == 3) {
              SDK.onExit();
              new AlertDialog.Builder(appContext).setTitle("exit game?").setNegativeButton("cancel", null)
                  .setPositiveButton("exit game", new ExitClickListener(this)).show();
              return true;
          } else if (keyCode == KeyEvent.KEYCODE_BACK) {
              if (MenuRenderer.getState() == 1) {
                  SDK.onExit();
                  new AlertDialog.Builder(appContext).setTitle("exit game?").setNegativeButton("cancel", null)
                      .setPositiveButton("exit game", new ExitConfirmClickListener(this)).show();
                  return true;
              }
          }
      }
      // HOME, BACK, and MENU during a race arrive here whenever an earlier branch has not
      // returned, including BACK presses while racing that lack scan code 305.
      if (keyCode == KeyEvent.KEYCODE_HOME
              || keyCode == KeyEvent.KEYCODE_BACK
              || (keyCode == KeyEvent.KEYCODE_MENU && screenState == 2)) {
          // After a race ends with gameState 2 or 3, BACK scores the race on the press, and the
          // matching key release returns to the menu.
          if (screenState == 2
                  && (RaceRenderer.getGameState() == 2 
                      || RaceRenderer.getGameState() == 3)) {
              computeResult();
              backState = 0;
          } else if (screenState != 3) {
              // An active race is paused by setting gameState 5. The dialog's continue listener
              // sets 5 back to 1, and its exit listener switches to the menu.
              if (screenState == 2
                      && RaceRenderer.getGameState() == 1) {
                  RaceRenderer.gameState = 5;
              }
              new AlertDialog.Builder(appContext)
                  .setTitle("exit game?")
                  .setMessage("pause the game,exit game?")
                  .setNegativeButton("continue game",
                      new ContinueClickListener(this))
                  .setPositiveButton("exit game",
                      new ExitGameClickListener(this)).show();
              SDK.onGamePause();
          } else {
              // On screen 3, BACK reaches the menu renderer only if the exit dialog above was not
              // shown.
              menuRenderer.onBack();
          }
      }
      if (keyCode == KeyEvent.KEYCODE_HOME) {
          SDK.onExit();
      }
      // Returns false so the system still handles the keys that reach this line.
      return false;
  }

  /**
   * when a key was up.
   * 
   * @param keyCode key code.
   * @param event event object.
   * @return true if the event was handled.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
      // A key release clears steering only when the angle still matches that key's direction.
      // Releasing left while right is held keeps the angle at 30.
      if (screenState == 2 && RaceRenderer.gameState == 1) {
          if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A
                  || keyCode == KeyEvent.KEYCODE_Q)
                  && RaceRenderer.steerAngle == -30) {
              RaceRenderer.steerAngle = 0;
              return true;
          }
          if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_P
                  || keyCode == KeyEvent.KEYCODE_Z || keyCode == KeyEvent.KEYCODE_W)
                  && RaceRenderer.steerAngle == 30) {
              RaceRenderer.steerAngle = 0;
              return true;
          }
      }
      if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (RaceRenderer.getGameState() == 2
                  || RaceRenderer.getGameState() == 3) {
              if (screenState == 2) {
                  screenState = 3;
                  menuRenderer.resumeGame();
              }
          }
      }
      return false;
  }

  /**
   * Called when there was a change in the sensor values.
   * 
   * @param event the event object.
   */
  @Override
  public void onSensorChanged(SensorEvent event) {
      synchronized (this) {
          // Reading values[1] of 9.5 gives -95. That is below -90, so it folds to -180 + 95 = -85,
          // and the angle stays in [-90, 90].
          float map = (float) event.values[1];
          map = map * -10;
          float factor = 0.5F;
          if (map > 90F) {
              map = 180F - map;
          }
          if (map < -90F) {
              map = -180F - map;
          }
          this.prevTiltAngle = this.tiltAngle;
          this.tiltAngle = map;
          // Small changes are averaged to damp jitter, and large ones pass through. For example,
          // 10 then 11 gives 10.5, but 10 then 14 gives 14.
          if (Math.abs(this.tiltAngle - this.prevTiltAngle) < 1.5D) {
              map = factor * (this.prevTiltAngle + this.tiltAngle);
          } else {
              map = this.tiltAngle;
          }
          // The sign is flipped and the value scaled, so a smoothed 10.5 becomes -15.75.
          RaceRenderer.tiltInput = -1.5F * map;
      }
  }

  /**
   * when a touch event raised.
   * 
   * @param event the event object.
   * @return true if the event was handled.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
      // Down and move events only report positions. Button actions happen on ACTION_UP.
      int action = event.getAction();
      if (action == MotionEvent.ACTION_DOWN) {
          dispatchTouch(event.getX(), event.getY());
      } else if (action == MotionEvent.ACTION_MOVE) {
          dispatchTouch(event.getX(), event.getY());
      } else if (action == MotionEvent.ACTION_UP) {
          float posX = event.getX();
          float posY = event.getY();
          // Scales to an 800x480 space. On a 1600-pixel-wide screen, x = 800 maps to 400.
          float vx = 800F * posX / (float) BaseRenderer.width;
          float vy = 480F * posY / (float) BaseRenderer.height;
          if (screenState == 3) {
              menuRenderer.onTouchUp(vx, vy, appContext);
          } else if (screenState == 2) {
              // Once a race has ended, the band vy 320..400 holds three buttons. 220..320 returns
              // to the menu, 360..460 starts the next race when showGuo is set, and 490..600
              // reruns the current track.
              if (RaceRenderer.getGameState() == 2
                      || RaceRenderer.getGameState() == 3) {
                  if (vy >= 320 && vy <= 400) {
                      if (vx >= 220 && vx <= 320) {
                          // The screen is set to 3 before the checks, so it stays 3 when the
                          // purchase prompt returns early.
                          screenState = 3;
                          menuRenderer.resumeGame();
                      }
                      if (vx >= 360 && vx <= 460 
                              && RaceRenderer.showGuo) {
                          screenState = 3;
                          if (LevelData.mode == 0) {
                              // If the next index reaches unlockedTracks, the purchase prompt opens
                              // instead. Otherwise the stored sdunlock value must be at least the
                              // next index.
                              if (LevelData.currentLevel + 1 <= 21) {
                                  int max = LevelData.unlockedTracks;
                                  int lvl = LevelData.currentLevel;
                                  int unlock = ActivityHolder.getInt("sdunlock", -1);
                                  // Example: with unlockedTracks 5 and currentLevel 4, 5 >= 5
                                  // opens the purchase prompt and consumes the touch.
                                  if (lvl + 1 >= max) {
                                      MenuRenderer.requestPay(appContext, 1000, "gamejh", 0, 0);
                                      return true;
                                  }
                                  // The next level needs a stored sdunlock of at least lvl + 1.
                                  // From level 2 that is 3. With nothing stored the value is -1,
                                  // which blocks every level.
                                  if (lvl + 1 > unlock) {
                                      MenuRenderer.showTips(appContext, "Please complete the task before an Off");
                                  } else {
                                      // Resets position, race state and score for the new race
                                      // before the track tables are applied.
                                      LevelData.carType = RaceRenderer.carType;
                                      RaceRenderer.position = 7;
                                      RaceRenderer.gameState = 1;
                                      RaceRenderer.elapsedScore = 0;
                                      // The level tables are read at lvl + 1, so each must hold
                                      // more than lvl + 1 entries. currentLevel advances only
                                      // after startRace.
                                      LevelData.modeType = LevelData.trackModes[lvl + 1];
                                      LevelData.currentTrack = LevelData.trackImages[lvl + 1];
                                      LevelData.carType = LevelData.trackCars[lvl + 1];
                                      LevelData.speedFactor = LevelData.levelSpeeds[lvl + 1];
                                      RaceRenderer.levelIndex = LevelData.tracks[LevelData.trackImages[lvl + 1]];
                                      MenuRenderer.startRace(LevelData.modeType);
                                      LevelData.currentLevel++;
                                  }
                              }
                          }
                          // Free mode only checks the bound of 7 and unlockedSoloTracks, and has
                          // no sdunlock check. It fixes speedFactor at 1.05.
                          if (LevelData.mode == 1) {
                              // Same flow for currentTrack: the table is read at currentTrack + 1 before
                              // currentTrack is incremented.
                              if (LevelData.currentTrack + 1 <= 7) {
                                  int max = LevelData.unlockedSoloTracks;
                                  if (LevelData.currentTrack + 1 >= max) {
                                      MenuRenderer.requestPay(
                                          appContext, 1000, "gamejh", 0, 0);
                                      return true;
                                  }
                                  LevelData.carType = RaceRenderer.carType;
                                  RaceRenderer.position = 7;
                                  RaceRenderer.gameState = 1;
                                  RaceRenderer.elapsedScore = 0;
                                  LevelData.speedFactor = 1.05D;
                                  RaceRenderer.levelIndex =
                                      LevelData.tracks[LevelData.currentTrack + 1];
                                  MenuRenderer.startRace(LevelData.modeType);
                                  LevelData.currentTrack++;
                              }
                          }
                      }
                      // The retry uses LevelData.tracks[currentTrack] in either mode and does not
                      // change screenState.
                      if (vx >= 490 && vx <= 600) {
                          LevelData.carType = RaceRenderer.carType;
                          LevelData.speedFactor = 1.05D;
                          RaceRenderer.levelIndex =
                              LevelData.tracks[LevelData.currentTrack];
                          MenuRenderer.startRace(LevelData.modeType);
                      }
                  }
              } else {
                  raceRenderer.handleTouch(vx, vy, appContext);
              }
          } else if (screenState == 5) {
              raceRenderer.handleTouch(vx, vy, appContext);
          }
      }
      // Consumes every touch event, whatever its action.
      return true;
  }

  /**
   * touch down or move event.
   * 
   * @param posX x.
   * @param posY y.
   */
  private static void dispatchTouch(float posX, float posY) {
      // Uses the same 800x480 scaling as ACTION_UP. Only screens 3 and 2 receive down and move
      // events.
      float vx = 800F * posX / (float) BaseRenderer.width;
      float vy = 480F * posY / (float) BaseRenderer.height;
      if (screenState == 3) {
          menuRenderer.onTouchDown(vx, vy, appContext);
      } else if (screenState == 2) {
          raceRenderer.handleTouchDown(vx, vy);
      }
  }

  /**
   * computes the race result, records and unlocks.
   */
  public static void computeResult() {
      // rawScore stays 0 unless a qualifying result below sets it, so losing runs encode from 0.
      int rawScore = 0;
      minutes = RaceRenderer.lapMinutes;
      seconds = RaceRenderer.lapSeconds;
      int lvl = LevelData.currentLevel;
      int mode = LevelData.mode;
      int modeType = LevelData.modeType;
      int subLvl;
      int unlock;
      int maxValue;
      // In career mode, maxValue from levelScores is the highest rank allowed for modeType 0 and
      // the score to beat for modeType 2.
      if (LevelData.mode == 0) {
          subLvl = LevelData.trackImages[LevelData.currentLevel];
          maxValue = LevelData.levelScores[LevelData.currentLevel];
          menuRenderer.setState(10);
          // && binds tighter than ||. A run counts as cleared when modeType 0 finishes at a rank
          // at or above maxValue, modeType 1 ends with gameState 3, or modeType 2 scores above
          // maxValue.
          if (LevelData.modeType == 0 
                  && RaceRenderer.position <= maxValue 
              || LevelData.modeType == 1 
                  && RaceRenderer.gameState == 3
              || LevelData.modeType == 2 
                  && RaceRenderer.elapsedScore > maxValue) {
              unlockMessage = "new unlock!";
              Log.w("Car3dSd.mode", LevelData.mode + "-----currentLvl=" + LevelData.currentLevel
                  + "-----sdunlock" + ActivityHolder.getInt("sdunlock", -1));
              if (LevelData.mode == 0) {
                  // sdunlock rises by one only when the cleared level is at or past the stored
                  // value. Stored 3 with level 3 gives 4, and replaying level 1 leaves it
                  // unchanged. With nothing stored, clearing level 0 stores 0.
                  int unlock1 = ActivityHolder.getInt("sdunlock", -1);
                  if (LevelData.currentLevel >= unlock1) {
                      ActivityHolder.putInt("sdunlock", unlock1 + 1);
                  }
                  unlock = 1;
              } else {
                  unlock = 0;
              }
              if (LevelData.mode == 1) {
                  int unlock1 = ActivityHolder.getInt(
                      "sdunlock" + LevelData.modeType, -1);
                  if (LevelData.currentTrack >= unlock1) {
                      ActivityHolder.putInt(
                          "sdunlock" + LevelData.modeType, unlock1 + 1);
                  }
              }
          } else {
              unlock = 0;
          }
      } else {
          // In free mode, maxValue is 3 for modeType 0, 30 for modeType 1 and 0 otherwise, so any
          // positive score counts for modeType 2. unlock stays 0.
          subLvl = LevelData.currentTrack;
          maxValue = 0;
          if (LevelData.modeType == 0) {
              maxValue = 3;
          } else if (LevelData.modeType == 1) {
            maxValue = 30;
          }
          menuRenderer.setState(2);
          unlock = 0;
      }
      // Example: subLvl 4 and modeType 0 give "best4m0".
      recordKey = "best" + subLvl;
      recordKey = recordKey + "m" + LevelData.modeType;
      // This default message is replaced below by "new record!" or the losing message.
      resultMessage = "Congratulations clearance!";
      Log.w("s1", recordKey);
      // For example, "mBest_3_1_0_0": the career level, or in free mode the free track. The
      // unlock flag is part of the name, so cleared and uncleared runs keep separate records.
      String recordName = "mBest_" + (mode == 0 ? lvl : subLvl) + "_" + unlock 
              + "_" + mode + "_" + modeType;
      // -1 means no record has been stored under this name.
      int recordValue = ActivityHolder.getInt(recordName, -1);
      // For modeType 2, a higher score is better and is saved whether or not the run cleared. It
      // is written under both keys.
      if (LevelData.modeType == 2) {
          if (recordValue == -1 || recordValue < RaceRenderer.elapsedScore) {
              resultMessage = "new record!";
              ActivityHolder.putInt(recordKey, RaceRenderer.elapsedScore);
              ActivityHolder.putInt(recordName, RaceRenderer.elapsedScore);
          }
      } else {
          // Time modes save only cleared runs, and a lower total in seconds wins. A run of 1:05
          // gives 65, which replaces a stored 70.
          if (LevelData.modeType == 0 && RaceRenderer.position <= maxValue
              || LevelData.modeType == 1 && RaceRenderer.gameState == 3) {
              if (recordValue == -1
                  || recordValue > RaceRenderer.lapMinutes * 60
                      + RaceRenderer.lapSeconds) {
                  resultMessage = "new record!";
                  ActivityHolder.putInt(recordKey, 
                      RaceRenderer.lapMinutes * 60 + RaceRenderer.lapSeconds);
                  ActivityHolder.putInt(recordName, 
                      RaceRenderer.lapMinutes * 60 + RaceRenderer.lapSeconds);
              }
          }
      }
      // First place in modeType 0 shows a zero-padded time: 3 minutes 7 seconds shows "Time:
      // 03:07". Other qualifying places show only the rank.
      if (LevelData.modeType == 0 && RaceRenderer.position == 1) {
          String score = "Time: ";
          if (RaceRenderer.lapMinutes < 10) {
            score += "0";
          }
          score += RaceRenderer.lapMinutes;
          score += ":";
          if (RaceRenderer.lapSeconds < 10) {
            score += "0";
          }
          scoreText = score + RaceRenderer.lapSeconds;
          rawScore = RaceRenderer.lapMinutes * 60
              + RaceRenderer.lapSeconds;
      } else if (LevelData.modeType == 0 && RaceRenderer.position <= maxValue) {
          scoreText = "Rank: " + RaceRenderer.position;
      } else if (LevelData.modeType == 1
              && RaceRenderer.gameState == 3) {
          String score = "Time: ";
          if (RaceRenderer.lapMinutes < 10) {
            score += "0";
          }
          score += RaceRenderer.lapMinutes;
          score += ":";
          if (RaceRenderer.lapSeconds < 10) {
              score += "0";
          }
          scoreText = score + RaceRenderer.lapSeconds;
          rawScore = RaceRenderer.lapMinutes * 60 
              + RaceRenderer.lapSeconds;
      } else if (LevelData.modeType == 2
          && RaceRenderer.elapsedScore > maxValue) {
          scoreText = "Score: " + RaceRenderer.elapsedScore;
          rawScore = RaceRenderer.elapsedScore;
      } else {
          resultMessage = "you lost... try again!";
          scoreText = "score: " + RaceRenderer.elapsedScore;
      }
      if (LevelData.mode == 0) {
          menuRenderer.selectLevel(LevelData.currentLevel);
      } else {
          menuRenderer.selectLevel(LevelData.currentTrack);
      }
      // encoded score with a check digit in the 10^7 place
      encodedScore = rawScore + 1759;
      // Worked example: rawScore 65 gives (65 + 1759) * 29 = 52896. Then 52896 / 17 = 3111, and %
      // 10 gives 1, so the result is 10052896. For rawScore 0, 51011 / 17 = 3000 gives digit 0 and
      // the result stays 51011.
      encodedScore = encodedScore * 29;
      encodedScore = encodedScore + 10000000
          * (encodedScore % 10000000 / 17 % 10);
      // A stored userid is reused. Otherwise a random value in [0, 10^7) is made and saved, so
      // later calls keep the same id.
      int userId = ActivityHolder.getInt("userid", 
          (int) (1.0E7D * Math.random()));
      ActivityHolder.putInt("userid", userId);
  }
}
