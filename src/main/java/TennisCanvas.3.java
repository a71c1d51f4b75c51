import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TennisCanvas extends GameCanvas implements Runnable, PlayerListener {
  private int state;

  private static final int DEFAULT_SPEED = 17;
  protected long lastFrameTime;

  private final int baseY;

  private final int originX;

  private static final int colorWhite = 0xFFFFFF;
  private static final int COLOR_BLACK = 0x000000;
  /**
   * 0xC0C0C0.
   */
  private static final int BACKGROUND_COLOR = 12632256;
  private static final int COLOR_PURPLE = 3416638;
  private static final int COLOR_YELLOW = 16248586;
  /**
   * Same value as colorWhite.
   */
  private static final int COLOR_LIGHT = 0xFFFFFF;

  private int courtLeft;
  private int courtTop;
  private boolean autoMode;
  private boolean inMatch;
  private boolean isBouncing;

  private boolean forceReset;

  private int animTimer2;
  private int attemptCount;
  private int frameCount;
  private int activeSide;
  private int activePlayer2;
  private int ballVelocityY;
  private int ballVelocityZ;
  private int ballPosX;
  private int ballPosY;
  private int levelIndex;

  private int difficulty;

  private int ballSide;
	private int deuceMode;
  private int difficulty2;

  private int levelIndex2;
  private int activePlayer;
 
  private int[] frameBonus;

  private int[] gameScores;

  private int[] matchScores;

  private int[] levelStatus;

  private int[][] courtZones;

  private static final int[][] courtSetup = { {
      -3, 147, 18, -20
  }, {
      17, 92, 14, 12
  }
  };


  private static final int[][] courtRange = { {
      1, 8
  }, {
      0, 9
  }
  };

  private int courtIndex;

  private int ballX2;
  private int ballDistance;

  private int ballX;
  private int ballY;

  private int actionPhase;

  private int[] maxDistance;
  private int[] targetXs;
  private int[] targetYs;
  private int[][] swingHeights;
	private int lastSpeed;
	private int aimX;
	private int aimY;
	private int aimSteps;
  private int extraFrames;

  private boolean[] holdFlags;
  private boolean[] chainFlags;
  private int[] ballLevel;

  private int[] actionIds;
  private int[] posX;
  private int[] posY;
  private int[] frameCounter;
  private int[] durations;
  private int[] offsets;
  private int[] altCount;
  private int[] recoveryFrames;

  private int[][] actionFrameCounts;

  private int[][] heightMap;

  /**
   * Indexed by rank, from 0 (13 frames) to 16 (8 frames).
   */
  private static final int[] LEVEL_FRAMES = { 13, 13, 12, 12, 12, 11, 11, 11, 10, 10, 10, 10, 10, 9, 9, 8, 8 };

  protected RecordStore recordStore;


  /**
   * Record layout, big-endian 4-byte ints with ids 1 to 9: courtLeft, courtTop, ballVelocityZ,
   * then levelStatus[0..5]; a store with fewer than 2 records gets every default written.
   */
  protected void loadRecords()
  {
    try {
        recordStore = RecordStore.openRecordStore("tennis", true);
        byte[] buffer = new byte[4];

        if (recordStore.getNumRecords() < 2) {
      
            courtLeft = 1;
            intToBytes(buffer, courtLeft);
            recordStore.addRecord(buffer, 0, buffer.length);
      
            courtTop = 1;
            intToBytes(buffer, courtTop);
            recordStore.addRecord(buffer, 0, buffer.length);
      
            ballVelocityZ = 0;
            intToBytes(buffer, ballVelocityZ);
            recordStore.addRecord(buffer, 0, buffer.length);
      
            for (int i = 0; i < 2; i++) {
                levelStatus[i] = 1;
                intToBytes(buffer, levelStatus[i]);
                recordStore.addRecord(buffer, 0, buffer.length);
            }
      
            for (int i = 2; i < 6; i++) {
                levelStatus[i] = 0;
                intToBytes(buffer, levelStatus[i]);
                recordStore.addRecord(buffer, 0, buffer.length);
            }
        } else {
            courtLeft = bytesToInt(recordStore.getRecord(1));
            courtTop = bytesToInt(recordStore.getRecord(2));
            ballVelocityZ = bytesToInt(recordStore.getRecord(3));
            // The stored score is copied into ballPosX so that updateScoreLevel ranks it straight
            // away.
            ballPosX = ballVelocityZ;
            updateScoreLevel();
    
            for (int i = 0; i < 6; i++) {
                levelStatus[i] = bytesToInt(recordStore.getRecord(4 + i));
            }
        }
        recordStore.closeRecordStore();
    } catch (RecordStoreException e) {
        courtLeft = 1;
        courtTop = 1;
        ballVelocityZ = 0;
        for (int i = 0; i < 2; i++) {
            levelStatus[i] = 1;
        }
        for (int i = 2; i < 6; i++) {
            levelStatus[i] = 0;
        }
    }
  }

  /**
   * Records 1 to 9 must already exist, because setRecord cannot create them; any failure is
   * swallowed and the in-memory values stay as they are.
   */
  protected void saveRecords() {
    try {
        recordStore = RecordStore.openRecordStore("tennis", true);

        byte[] buffer = new byte[4];

        intToBytes(buffer, courtLeft);
        recordStore.setRecord(1, buffer, 0, buffer.length);

        intToBytes(buffer, courtTop);
        recordStore.setRecord(2, buffer, 0, buffer.length);

        intToBytes(buffer, ballVelocityZ);
        recordStore.setRecord(3, buffer, 0, buffer.length);

        for (int i = 0; i < 6; i++) {
            intToBytes(buffer, levelStatus[i]);
            recordStore.setRecord(4 + i, buffer, 0, buffer.length);
        }
        recordStore.closeRecordStore();
    } catch (RecordStoreException e) {
    }
  }


  /**
   * Each byte is masked with 0xFF so that its sign does not spread into the higher bits; for
   * example {0, 0, 1, 0x2C} gives 300.
   */
  private int bytesToInt(byte[] bytes) {
      return ((bytes[0] & 0xFF) << 24) |
             ((bytes[1] & 0xFF) << 16) |
             ((bytes[2] & 0xFF) << 8) |
             (bytes[3] & 0xFF);
  }

  /**
   * Big-endian, the inverse of bytesToInt, so negative values round-trip too; -1 becomes four 0xFF
   * bytes.
   */
  private void intToBytes(byte[] bytes, int value) {
      bytes[0] = (byte) ((value >> 24) & 0xFF);
      bytes[1] = (byte) ((value >> 16) & 0xFF);
      bytes[2] = (byte) ((value >> 8) & 0xFF);
      bytes[3] = (byte) ((value >> 0) & 0xFF);
  }


  public void run() {
    // Loops forever: each tick sleeps animTimer2, advances the current state once and then
    // repaints.
    while (true) {
        sleepFor(animTimer2);

        switch (state) {
        case 0:

            loadInitialImage();

            break;
        case 3:

            // The intro waits 20 ticks before the first point is set up.
            if (attemptCount >= 20) {
                attemptCount = 0;
                applyPattern(4);

                setState(4);

                break;
            }

            attemptCount++;

            break;
        case 4:

            for (int currentSide = 0; currentSide < 2; currentSide++) {
                switch (actionIds[currentSide]) {
                case 0:

                    frameCounter[currentSide]++;

                    if (currentSide == 0) {
                        // Positions are in hundredths of a pixel. With courtIndex 0 the limit
                        // offset is (-3 + 2 * 18) * 100 = 3300 and sp is (4 - 1) * 18 * 100 =
                        // 5400; with courtIndex 1 they are 1500 and 7200.
                        int length = (courtSetup[currentSide][0] + (courtRange[courtIndex][0] + 1) * courtSetup[currentSide][2]) * 100;
                        int sp = (4 - courtRange[courtIndex][0]) * courtSetup[currentSide][2] * 100;
                        int flx = 0;

                        // The extra sp shift applies only when lastSpeed differs from
                        // activePlayer.
                        if ((activePlayer == 0 && lastSpeed == 0) || (activePlayer == 1 && lastSpeed == 1)) {
                            flx = 0;
                        } else {
                            flx = sp;
                        }

                        if (posX[currentSide] - 900 > originX * 100 + length + flx) {
                            // The step spreads 1500 over the action's frame count, for example 300
                            // per frame over 5 frames; a frame count of 0 would throw
                            // ArithmeticException.
                            posX[currentSide] -= 1500 / actionFrameCounts[currentSide][0];

                            // The position is clamped so that the step never overshoots the
                            // boundary.
                            if (posX[currentSide] - 900 < originX * 100 + length + flx) {
                                posX[currentSide] = originX * 100 + length + flx + 900;
                            }
                        }

                        if (autoMode) {
                            if (frameCounter[currentSide] >= actionFrameCounts[currentSide][0]) {
                                setState(currentSide, 0);
                            }

                            resetIdleStates(0, frameCount);
                        } else if (frameCounter[currentSide] >= actionFrameCounts[currentSide][0]) {
                            if (currentSide == activePlayer) {
                                setState(currentSide, 2);
                            } else {
                                setState(currentSide, 5);
                            }
                        }
                    } else {
                        // Side 1 walks towards ballPosY and snaps onto it once it passes, then
                        // starts waiting with action 2.
                        if (posX[currentSide] > ballPosY) {
                            posX[currentSide] -= 1500 / actionFrameCounts[currentSide][0];

                            if (posX[currentSide] < ballPosY) {
                                posX[currentSide] = ballPosY;
                                setState(currentSide, 2);
                            }
                        }

                    }

                    break;
                case 1:

                    frameCounter[currentSide]++;

                    if (currentSide == 0) {
                        int length = (courtSetup[currentSide][0] + (courtRange[courtIndex][0] + 1) * courtSetup[currentSide][2]) * 100;
                        int sp = (4 - courtRange[courtIndex][0]) * courtSetup[currentSide][2] * 100;
                        int flx = 0;

                        if ((activePlayer == 0 && lastSpeed == 0) || (activePlayer == 1 && lastSpeed == 1)) {
                            flx = 0;
                        } else {
                            flx = sp;
                        }

                        // The right boundary lies sp beyond the left boundary used by action 0, so
                        // player 0's range is sp wide.
                        if (posX[currentSide] + 900 < originX * 100 + length + flx + sp) {
                            posX[currentSide] += 1500 / actionFrameCounts[currentSide][1];

                            if (posX[currentSide] + 900 > originX * 100 + length + flx + sp) {
                                posX[currentSide] = originX * 100 + length + flx + sp - 900;
                            }
                        }

                        if (autoMode) {
                            if (frameCounter[currentSide] >= actionFrameCounts[currentSide][1]) {
                                setState(currentSide, 1);
                            }

                            resetIdleStates(1, frameCount);
                        } else if (frameCounter[currentSide] >= actionFrameCounts[currentSide][1]) {
                            if (currentSide == activePlayer) {
                                setState(currentSide, 2);
                            } else {
                                setState(currentSide, 5);
                            }
                        }
                    } else {
                        if (posX[currentSide] < ballPosY) {
                            posX[currentSide] += 1500 / actionFrameCounts[currentSide][0];

                            if (posX[currentSide] > ballPosY) {
                                posX[currentSide] = ballPosY;
                                setState(currentSide, 2);
                            }
                        }

                    }

                    break;
                case 2:

                    frameCounter[currentSide]++;
  
                    if (currentSide == 0) {
                        if (frameCounter[currentSide] >= actionFrameCounts[currentSide][2]) {
                            setState(currentSide, 2);
                        } else if (autoMode) {
                            resetIdleStates(2, frameCount);
                        }

                        break;
                    }

                    // Side 1 only proceeds to the swing once it stands exactly on ballPosY and the
                    // wait has run out.
                    if (posX[currentSide] > ballPosY) {
                        setState(currentSide, 0);

                        break;
                    }

                    if (posX[currentSide] < ballPosY) {
                        setState(currentSide, 1);

                        break;
                    }

                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][2]) {
                        setState(currentSide, 3);
                    }

                    break;
                case 3:

                    frameCounter[currentSide]++;
                    ballInAir2 = true;

                    if (currentSide == 0) {
                        if (frameCounter[currentSide] >= actionFrameCounts[currentSide][3]) {
                            setState(currentSide, 2);
                        }

                        break;
                    }

                    // The == check makes the switch to state 5 happen once; ballLevel[1] must lie
                    // in 0 to 16, since LEVEL_FRAMES has 17 entries.
                    if (frameCounter[currentSide] == LEVEL_FRAMES[ballLevel[1]]) {
                        applyPattern(5);

                        setState(5);
                    }

                    break;
                case 5:

                    frameCounter[currentSide]++;
                    if (currentSide == 0 && autoMode) {
                        resetIdleStates(2, frameCount);

                        break;
                    }
                    break;
                }
            }

            break;
        case 5:

            // the rally is over once nobody is serving and the ball has left the court or the point was forced
            if (actionIds[activeSide] != 4 && actionIds[activePlayer2] != 4
                    && (ballX + 400 < (originX - 20) * 100 || ballX > (originX + 176 + 20) * 100 || ballDistance > 25600 || forceReset)) {
                // attemptCount is 0 only on the first tick after the rally ends, so the point is
                // scored exactly once; inMatch then keeps the following ticks in the delay count
                // below.
                if (attemptCount == 0) {
                    scorePoint(0);

                    inMatch = true;
                }

                if (!inMatch) {
                    if (isBouncing) {
                        // The match ends when either side's matchScores reaches ballSide; only a
                        // lead for side 0 goes to winMatch, and anything else ends in state 6.
                        if (matchScores[0] == ballSide || matchScores[1] == ballSide) {
                            if (matchScores[0] - matchScores[1] > 0) {
                                winMatch();

                                break;
                            }

                            setState(6);

                            playSound(3, 1);

                            break;
                        }

                        // Game over but match not: the players change ends, the next game starts
                        // and both game scores go back to 0.
                        swapSides();
                        updateTurnState(1);
                        difficulty2++;
                        isBouncing = false;
                        gameScores[1] = 0;
                        gameScores[0] = 0;
                    } else if (difficulty2 == 11) {
                        // When difficulty2 is 11, ends are swapped after every odd total of
                        // points, for example at 1-0 or 2-1.
                        if ((gameScores[0] + gameScores[1]) % 2 == 1) {
                            swapSides();
                        }

                        updateTurnState(2);
                    } else {
                        updateTurnState(0);
                    }

                    resetPoint();

                    computeTargets();

                    applyPattern(4);

                    setState(4);

                    playSound(2, 1);

                    break;
                }

                // A game is won at 4 points when deuceMode is 0, or at 4 points with a lead of at
                // least 2 when deuceMode is 1; isBouncing makes scorePoint(1) run only once per
                // game, on the first tick the condition holds.
                if (!isBouncing && (gameScores[0] >= 4 || gameScores[1] >= 4) && (deuceMode == 0 || (deuceMode == 1 && Math.abs(gameScores[0] - gameScores[1]) >= 2))) {
                    scorePoint(1);

                    isBouncing = true;
                }

                // The pause after a point lasts 30 ticks, or 10 when actionPhase is 3 and
                // ballVelocityY is 1; clearing inMatch lets the next tick set up the following
                // point.
                if (attemptCount >= 30) {
                    inMatch = false;
                } else if (actionPhase == 3 && ballVelocityY == 1 && attemptCount >= 10) {
                    inMatch = false;
                } else {
                    attemptCount++;
                }
            }

            updateBall();

            for (int currentSide = 0; currentSide < 2; currentSide++) {
                if (actionIds[currentSide] == 4) {
                    frameCounter[currentSide]++;

                    if (currentSide == 0) {
                        // -10000 keeps the ball far off-screen until the toss starts; side 0
                        // follows swingHeights[0][0..7] over frames 2 to 9 and hits on frame 9.
                        if (frameCounter[currentSide] <= 1) {
                            ballX2 = -10000;
                        } else if (frameCounter[currentSide] <= 9) {
                            if (frameCounter[currentSide] == 2) {
                                ballX2 = posX[currentSide];
                            }

                            ballDistance = posY[currentSide] - (44 + swingHeights[currentSide][frameCounter[currentSide] - 2]) * 100;
                            ballX = ballX2;
                            ballY = posY[currentSide] - 300;

                            if (frameCounter[currentSide] == 9) {
                                playShot(currentSide, 4);
                            }
                        }
                    } else if (frameCounter[currentSide] <= 3) {
                        ballX2 = -10000;
                    } else if (frameCounter[currentSide] <= 10) {
                        if (frameCounter[currentSide] == 4) {
                            ballX2 = posX[currentSide] - 300;
                        }

                        ballDistance = posY[currentSide] - (29 + swingHeights[currentSide][frameCounter[currentSide] - 4]) * 100;
                        ballX = ballX2;
                        ballY = posY[currentSide];

                        if (frameCounter[currentSide] == 10) {
                            playShot(currentSide, 4);
                        }
                    }

                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][4]) {
                        setState(currentSide, 5);
                    }
                } else if (actionIds[currentSide] == 14) {
                    frameCounter[currentSide]++;

                    // The slide grows by 2 frames per frameBonus step of the level. With last
                    // equal to 10, frames 2 to 6 move 200 each and frames 7 to 9 move 500 each,
                    // 2500 in all.
                    int last = actionFrameCounts[currentSide][actionIds[currentSide]] + frameBonus[levelIndex] * 2;

                    if (frameCounter[currentSide] >= last) {
                        // With chainFlags set, slide 14 chains into 10 and then 7, and slide 15
                        // into 11 and then 6; otherwise the player returns to action 5.
                        if (chainFlags[currentSide]) {
                            setState(currentSide, 10);
                        } else {
                            setState(currentSide, 5);
                        }
                    } else if (frameCounter[currentSide] == last - 1) {
                        posX[currentSide] -= 500;
                    } else if (frameCounter[currentSide] != last - 2 && frameCounter[currentSide] != last - 3) {
                        if (frameCounter[currentSide] >= 2) {
                            posX[currentSide] -= 200;
                        }
                    } else {
                        posX[currentSide] -= 500;
                    }
                } else if (actionIds[currentSide] == 15) {
                    frameCounter[currentSide]++;

                    int last = actionFrameCounts[currentSide][actionIds[currentSide]] + frameBonus[levelIndex] * 2;

                    if (frameCounter[currentSide] >= last) {
                        if (chainFlags[currentSide]) {
                            setState(currentSide, 11);
                        } else {
                            setState(currentSide, 5);
                        }
                    } else if (frameCounter[currentSide] == last - 1) {
                        posX[currentSide] += 500;
                    } else if (frameCounter[currentSide] != last - 2 && frameCounter[currentSide] != last - 3) {
                        if (frameCounter[currentSide] >= 2) {
                            posX[currentSide] += 200;
                        }
                    } else {
                        posX[currentSide] += 500;
                    }
                } else if (actionIds[currentSide] == 10) {
                    frameCounter[currentSide]++;

                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][actionIds[currentSide]]) {
                        if (chainFlags[currentSide]) {
                            setState(currentSide, 7);
                        } else {
                            setState(currentSide, 5);
                        }
                    }
                } else if (actionIds[currentSide] == 11) {
                    frameCounter[currentSide]++;

                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][actionIds[currentSide]]) {
                        if (chainFlags[currentSide]) {
                            setState(currentSide, 6);
                        } else {
                            setState(currentSide, 5);
                        }
                    }
                } else if (actionIds[currentSide] == 25) {
                    frameCounter[currentSide]++;

                    // Actions 25 and 26 jump to the aim point in one step on the durations frame,
                    // then drift 300 per frame until the recovery frames run out.
                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][actionIds[currentSide]] + recoveryFrames[currentSide]) {
                        setState(currentSide, 5);
                    } else if (frameCounter[currentSide] > durations[currentSide]) {
                        posX[currentSide] -= 300;
                    } else if (frameCounter[currentSide] == durations[currentSide] && holdFlags[currentSide]) {
                        posX[currentSide] += aimX - (offsets[currentSide] + heightMap[currentSide][5] * 100);
                        posY[currentSide] += aimY - (altCount[currentSide] - 400);
                        playShot(currentSide, actionIds[currentSide]);
                    }
                } else if (actionIds[currentSide] == 26) {
                    frameCounter[currentSide]++;

                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][actionIds[currentSide]] + recoveryFrames[currentSide]) {
                        setState(currentSide, 5);
                    } else if (frameCounter[currentSide] > durations[currentSide]) {
                        posX[currentSide] += 300;
                    } else if (frameCounter[currentSide] == durations[currentSide] && holdFlags[currentSide]) {
                        posX[currentSide] += aimX - (offsets[currentSide] + heightMap[currentSide][6] * 100);
                        posY[currentSide] += aimY - (altCount[currentSide] - 400);
                        playShot(currentSide, actionIds[currentSide]);
                    }
                } else {
                    // swings that move the player towards the aim point over several frames
                    int heightColumn = -1;

                    if (actionIds[currentSide] == 24) {
                        heightColumn = 4;
                    } else if (actionIds[currentSide] == 18 || actionIds[currentSide] == 20) {
                        heightColumn = 0;
                    } else if (actionIds[currentSide] == 19 || actionIds[currentSide] == 21) {
                        heightColumn = 1;
                    } else if (actionIds[currentSide] == 22) {
                        heightColumn = 2;
                    } else if (actionIds[currentSide] == 23) {
                        heightColumn = 3;
                    }

                    if (heightColumn >= 0) {
                        frameCounter[currentSide]++;

                        // The swing ends durations - 2 + extraFrames frames after the action's
                        // base length.
                        if (frameCounter[currentSide] >= actionFrameCounts[currentSide][actionIds[currentSide]] + durations[currentSide] - 2 + extraFrames) {
                            setState(currentSide, 5);
                        } else if (frameCounter[currentSide] <= durations[currentSide] && holdFlags[currentSide]) {
                            // Integer division drops the remainder, so 1000 over 3 frames moves
                            // 333 per frame and stops 1 short; a durations of 0 is never divided
                            // by, because frameCounter is at least 1 here.
                            posX[currentSide] += (aimX - (offsets[currentSide] + heightMap[currentSide][heightColumn] * 100)) / durations[currentSide];
                            posY[currentSide] += (aimY - (altCount[currentSide] - 400)) / durations[currentSide];

                            if (frameCounter[currentSide] == durations[currentSide] && holdFlags[currentSide]) {
                                playShot(currentSide, actionIds[currentSide]);
                            }
                        }
                    }
                }

                if (actionIds[currentSide] >= 5 && actionIds[currentSide] <= 9) {
                    if (currentSide == 1) {
                        updatePlayers();
                    } else {
                        if (activeSide == 0) {
                            // The last target within 800 of posY[0] - 700 wins, so later entries
                            // override earlier ones; the loop checks maxDistance[0] +
                            // maxDistance[1] - 1 targets.
                            for (int i = 1; i < maxDistance[0] + maxDistance[1]; i++) {
                                if (Math.abs(posY[0] - targetYs[i - 1] - 700) <= 800) {
                                    aimX = targetXs[i - 1];
                                    aimY = targetYs[i - 1];
                                    aimSteps = i + 2;

                                    if (Math.abs(posX[0] - targetXs[i - 1]) <= 1500) {
                                        aimX = targetXs[i - 1];
                                        aimY = targetYs[i - 1];
                                        aimSteps = i + 2;
                                    }
                                }
                            }
                        }

                        updatePlayer0Motion();
                    }
                }

                if (actionIds[currentSide] >= 5 && actionIds[currentSide] <= 17) {
                    if (currentSide == 0) {
                        planPlayer0Serve();
                    } else {
                        planPlayer1Serve();
                    }
                }

                // Planned actions are processed once per side, but hold counters advance only once
                // per tick, after side 0.
                processPlannedActions();

                if (currentSide == 0) {
                    updateHoldCounters();
                }
            }

            break;
        case 6:
        case 7:
        case 8:

            attemptCount++;

            break;
        case 9:

            attemptCount++;

            break;
        case 14:

            if (levelIndex2 == 1) {
                attemptCount++;
            }

            break;
        case 17:

            // State 17 lasts at least one second from lastFrameTime before it moves to 18.
            if (System.currentTimeMillis() - lastFrameTime >= 1000L) {
                setState(18);
            }

            break;
        case 18:

            loadNextImages(3);

            break;
        default:

            break;
        }

        repaint();
    }
  }

  private void winMatch() {
    // The bonus is read from courtZones using the set margin as the column, so a row needs a
    // column for every possible margin, plus column 7 for the final bonus.
    ballPosX += courtZones[levelIndex][matchScores[0] - matchScores[1]];
    updateScoreLevel();
  
    if (difficulty < 4) {
        resetPoint();
  
        computeTargets();
  
        setState(7);
  
        playSound(6, 1);
    } else if (difficulty == 4) {
        ballPosX += courtZones[levelIndex][7];
  
        updateScoreLevel();
  
        // The finished score is copied into ballVelocityZ because that field is what saveRecords
        // writes as record 3.
        ballVelocityZ = ballPosX;
  
        difficulty = 0;
  
        // levelStatus values are 0 locked, 1 playable and 2 cleared, as set by the defaults in
        // loadRecords and the unlock below.
        levelStatus[levelIndex] = 2;
  
        // clearing the first two levels unlocks the remaining four
        if (levelStatus[0] == 2 && levelStatus[1] == 2 && levelStatus[2] == 0 && levelStatus[3] == 0 && levelStatus[4] == 0 && levelStatus[5] == 0) {
            levelStatus[2] = 1;
            levelStatus[3] = 1;
            levelStatus[4] = 1;
            levelStatus[5] = 1;
        }
  
        saveRecords();
  
        resetPoint();
  
        computeTargets();
  
        setState(8);
  
        playSound(4, 1);
    }
  }

  // maps the accumulated score to a rank, 0 being the highest
  private void updateScoreLevel() {
    if (ballPosX >= 2600) {
        ballLevel[0] = 0;
    } else if (ballPosX >= 2440) {
        ballLevel[0] = 1;
    } else if (ballPosX >= 2280) {
        ballLevel[0] = 2;
    } else if (ballPosX >= 2120) {
        ballLevel[0] = 3;
    } else if (ballPosX >= 1960) {
        ballLevel[0] = 4;
    } else if (ballPosX >= 1800) {
        ballLevel[0] = 5;
    } else if (ballPosX >= 1640) {
        ballLevel[0] = 6;
    } else if (ballPosX >= 1480) {
        ballLevel[0] = 7;
    } else if (ballPosX >= 1320) {
        ballLevel[0] = 8;
    } else if (ballPosX >= 1160) {
        ballLevel[0] = 9;
    } else if (ballPosX >= 900) {
        ballLevel[0] = 10;
    } else if (ballPosX >= 740) {
        ballLevel[0] = 11;
    } else if (ballPosX >= 480) {
        ballLevel[0] = 12;
    } else if (ballPosX >= 320) {
        ballLevel[0] = 13;
    } else if (ballPosX >= 260) {
        ballLevel[0] = 14;
    } else if (ballPosX >= 100) {
        ballLevel[0] = 15;
    } else if (ballPosX >= 0) {
        ballLevel[0] = 16;
    }
  }

  private boolean ballInAir2;

}
