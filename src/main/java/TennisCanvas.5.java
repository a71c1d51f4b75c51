import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class TennisCanvas extends GameCanvas implements Runnable,PlayerListener{

    private static Player musicPlayer = null;
    protected int currentSong;

    private boolean ballInAir;

    private boolean ballInAirOpponent;

    private boolean ballBounced;
    private boolean isServing;
    private boolean hitPending;
    private boolean isRallyActive;

    private final int originX;
    private final int courtDepth;
    private static final int COLOR_BLACK = 0;
    private static final int BACKGROUND_COLOR = 12632256;
    private static final int COLOR_CHAR = 5144704;
    private static final int COLOR_BYTE = 16777215;
    private static final int ACCENT_COLOR = 933570;
    private static final int BROWN = 13260;
    private int courtLeft;
    private Random random;
    private boolean inMatch;
    private boolean isBouncing;
    private boolean aiTurn;
    private boolean forceReset;
    private boolean isTrophyShown;

    private boolean isUmpireCall;
    private boolean ballInAir2;

    private boolean doubleBounce;
    private boolean bonusHit;

    private int attemptCount;
    private int lastPlayer;

    private int activeSide;
    private int activePlayer2;
    private int ballVelocityY;
    private int ballPosX;

    private int ballPosY;
    private int ballPrevX2;
    private int ballPrevY2;
    private int ballPrevZ;

    private int angleRating;
    private int levelIndex;
    private int difficulty;
    private int ballSide;

    private int deuceMode;
    private int difficulty2;

    private int bonusLeft;

    private int scoreP2;
    private int effectFrame;

    private int activePlayer;
    private int[] frameBonus;
    private int[] gameScores2;
    private int[] gameScores;
    private int[][] courtZones;


    /**
     * Per side: base x, base y, column width and row slope, in court units; code multiplies by 100
     * to get the fixed-point positions used everywhere.
     */
    private static final int courtSetup[][] = {{-3, 147, 18, -20}, {17, 92, 14, 12}};
    /**
     * First and last usable column for each courtIndex.
     */
    private static final int courtRange[][] = {{1, 8}, {0, 9}};
    private int courtIndex;

    private boolean ballOut;
    private boolean bounced;
    private int ballX2;
    private int ballDistance;
    private int ballX;
    private int ballY;
    private int animTimer;
    private int bounceCount;
    private int pointCount;

    private int ballInPlay;
    private int actionPhase;
    private int[] ballAnimFrames;
    private int[] ballAnimTimes;
    private int[] ballAnimX;
    private int[] ballAnimY;
    private int[] ballAnimZ;
    private int[] ballDy;
    private int[] ballDx;
    private int[] ballPrevY;
    private int[] opponentAnimTime;
    private int[] hitCount;
    private int[] maxDistance;
    private int[] ballXs;
    private int[] ballYs;
    private int lastSpeed;

    private int ballStartX;
    private int ballStartY;
    private int aimX;
    private int aimY;
    private int aimSteps;
    private boolean courtMarked[];
    private int[] ballLevel;
    private int[] posX;
    private int[] posY;
    private int[] frameCounter;
    private int[] durations;
    private int[][] directionTable;
    /**
     * Both tables are indexed by ballLevel, so levels must stay in 0..16.
     */
    private static final int[] ballHeightTable = {15, 15, 13, 13, 13, 11, 11, 11, 9, 9, 9, 7, 7, 7, 5, 5, 5};
    private static final int[] gaugeTable = {10, 25, 25, 25, 25, 20, 20, 20, 20, 15, 15, 15, 15, 10, 10, 10, 10};

    // Computes the ball's path segments for a shot and the point the opponent aims for
    private void planTrajectory(int player, int action) {
        ballInPlay = 0;
        pointCount = 0;
        int baseX = courtSetup[activeSide][0] * 100;
        int spanX = courtSetup[activeSide][2] * 100;
        int baseY = courtSetup[activeSide][1] * 100;
        int negSlope = courtSetup[activeSide][3] * -1 * 100;
        int slope = courtSetup[activeSide][3] * 100;
        int dirSign = slope > 0 ? 1 : -1;
        if (activeSide == 1 && action == 4) {
            if (!ballInAir && !ballBounced && !hitPending) {
                if (!ballInAirOpponent && !isServing && !isRallyActive) {
                    // Random x anywhere inside column bounceCount: base + width * column +
                    // 0..width-1.
                    ballAnimFrames[pointCount] = baseX + spanX * bounceCount + Math.abs(random.nextInt()) % spanX;
                } else {
                    // Offset grows with ballPrevX2 in quarter columns, e.g. width 1400 and
                    // ballPrevX2 4 give 1400 * 3 / 4 = 1050; from 8 up the target jumps two
                    // columns and actionPhase becomes 3.
                    ballAnimFrames[pointCount] = baseX + spanX * bounceCount + spanX * (1 + ballPrevX2 / 2) / 4;
                    if (ballPrevX2 >= 8) {
                        ballAnimFrames[pointCount] = baseX + spanX * (bounceCount + 2);
                        actionPhase = 3;
                        ballVelocityY++;
                    }
                }
            } else {
                ballAnimFrames[pointCount] = (baseX + spanX * (bounceCount + 1)) - spanX * (1 + ballPrevX2 / 2) / 4;
                if (ballPrevX2 >= 8) {
                    ballAnimFrames[pointCount] = baseX + spanX * (bounceCount - 1);
                    actionPhase = 3;
                    ballVelocityY++;
                }
            }
        } else {
            ballAnimFrames[pointCount] = baseX + spanX * bounceCount + Math.abs(random.nextInt()) % spanX;
        }
        if (activeSide == 1 && (action == 20 || action == 21)) {
            ballAnimTimes[pointCount] = (baseY + negSlope * animTimer) + slope * (1 + ballPrevZ / 2) / 4;
        } else if (activeSide == 1 && (action == 22 || action == 23)) {
            ballAnimTimes[pointCount] = baseY + negSlope * (animTimer - 1) - slope * (1 + angleRating / 2) / 4;
            if (angleRating >= 8) {
                actionPhase = 2;
            }
        } else {
            // The remainder takes the sign of the random value, so on side 0 (slope -2000) the
            // offset is 0..1999 times dirSign -1, a negative offset; on side 1 (slope 1200) it is
            // 0..1199 upward.
            ballAnimTimes[pointCount] = baseY + negSlope * animTimer + Math.abs(random.nextInt()) % slope * dirSign;
        }
        switch (action){
            case 4:
                ballDx[pointCount] = (umpireTable[ballLevel[activePlayer]][0] + scoreP2 / 2) * 100;
                // Only player 0 can get the extra 300, and only while bonusLeft is 0.
                if (bonusLeft == 0 && player == 0 && Math.abs(random.nextInt()) % 101 <= ballHeightTable[ballLevel[player]]) {
                    ballDx[pointCount] = ballDx[pointCount] + 10 * 30;
                    bonusHit = true;
                }
            break;
            case 18: 		
            case 19:
                if (activeSide == 1) {
                    // Integer steps: ballPrevY2 4 gives (1 + 2) * 2 / 3 = 2 added before scaling.
                    ballDx[pointCount] = (umpireTable[ballLevel[player]][1] + (1 + ballPrevY2 / 2) * 2 / 3) * 100;
                } else {
                    if (ballLevel[player] == 0 && countTwoSlots() >= 3 && countTwoSlots() <= 4)
                        ballDx[pointCount] = (umpireTable[ballLevel[player]][1] - 1 + durations[player] * 2 / 3) * 100;
                    else{
                        ballDx[pointCount] = (umpireTable[ballLevel[player]][1] + durations[player] * 2 / 3) * 100;
                     }
                     if(getBallZone(activePlayer2) == 0)
                        ballDx[pointCount] -= 20*10;
                }                              
               if(player == 0)
                 ballDx[pointCount] += 20*10;
                break;
            case 20:
            case 21:
                ballDx[pointCount] = umpireTable[ballLevel[player]][2] * 100;
            break;
            case 22:
            case 23:
                ballDx[pointCount] = umpireTable[ballLevel[player]][3] * 100;
            break;
            case 24:
                if (activeSide == 1)
                    ballDx[pointCount] = (umpireTable[ballLevel[player]][4] + (1 + ballPrevY2 / 2) * 2 / 3) * 100;
                else
                    ballDx[pointCount] = (umpireTable[ballLevel[player]][4] + durations[player] * 2 / 3) * 100;
            break;
            case 25:
            case 26:
                ballDx[pointCount] = umpireTable[ballLevel[player]][2] * 100;
                if(player == 0)
                  ballDx[pointCount] += 20*10;
            break;
        }
        int dist = distance(ballX, ballY, ballAnimFrames[pointCount], ballAnimTimes[pointCount]);
        // The components are scaled so each step moves about ballDx along the straight line to the
        // target, e.g. speed 800 over dist 5000 heading straight along x gives ballAnimZ 800,
        // ballDy 0.
        ballAnimZ[pointCount] = ballDx[pointCount] * (ballAnimFrames[pointCount] - ballX) / dist;
        ballDy[pointCount] = ballDx[pointCount] * (ballAnimTimes[pointCount] - ballY) / dist;
        hitCount[pointCount] = 1;
        // Whole steps to cover the segment, rounded up by one: dist 5000 at speed 800 gives
        // 5000/800 + 1 = 7 steps.
        maxDistance[pointCount] = dist / ballDx[pointCount] + 1;
        if (ballPrevY[pointCount] == 0) {
            ballPrevY[pointCount] = 100;
        }
        switch (action) {
            case 4:
                ballPrevY[pointCount] = 6000;
                opponentAnimTime[pointCount] = 100;
                // One step is dropped when the serve would pass the baseline row of the active
                // side (courtSetup[side][1] times 100).
                if (activeSide == 1 && ballY + maxDistance[pointCount] * ballDy[pointCount] < courtSetup[activeSide][1] * 100) {
                    maxDistance[pointCount]--;
                } else if (activeSide == 0 && ballY + maxDistance[pointCount] * ballDy[pointCount] > courtSetup[activeSide][1] * 100) {
                    maxDistance[pointCount]--;
                }
            break;
            case 18:
            case 19:
                ballPrevY[pointCount] = ballY - ballDistance;
                if (animTimer == 3) {
                    opponentAnimTime[pointCount] = 4000;
                } else if (getBallZone(activePlayer2) == 0) {
                    opponentAnimTime[pointCount] = 1500;
                } else {
                    opponentAnimTime[pointCount] = 2000;
                }
                // The limit row is two slope rows in from the baseline: side 1 gives (92 - 24) *
                // 100 = 6800.
                if (activeSide == 1 && ballY + maxDistance[pointCount] * ballDy[pointCount] < (courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100)
                    maxDistance[pointCount]--;
                else if (activeSide == 0 && ballY + maxDistance[pointCount] * ballDy[pointCount] > (courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100)
                    maxDistance[pointCount]--;
            break;
            case 20:
            case 21:
                ballPrevY[pointCount] = ballY - ballDistance;
                if (animTimer == 3){
                    opponentAnimTime[pointCount] = 4000;
                }else if (getBallZone(activePlayer2) == 0) {
                    opponentAnimTime[pointCount] = 1500;
                }else {
                    opponentAnimTime[pointCount] = 2500;
                }
            break;
            case 22:
            case 23:
                ballPrevY[pointCount] = ballY - ballDistance;
                opponentAnimTime[pointCount] = 8000;
                if (activeSide == 1 && actionPhase != 2 && ballY + maxDistance[pointCount] * ballDy[pointCount] < (courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100)
                    maxDistance[pointCount]--;
                else if (activeSide == 0 && ballY + maxDistance[pointCount] * ballDy[pointCount] > (courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100)
                    maxDistance[pointCount]--;
            break;
            case 24:
                ballPrevY[pointCount] = ballY - ballDistance;
                opponentAnimTime[pointCount] = 100;
                if (activeSide == 1 && ballY + maxDistance[pointCount] * ballDy[pointCount] < (courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100)
                    maxDistance[pointCount]--;
                else if (activeSide == 0 && ballY + maxDistance[pointCount] * ballDy[pointCount] > (courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100)
                    maxDistance[pointCount]--;
            break;
            case 25:
            case 26:
                ballPrevY[pointCount] = ballY - ballDistance;
                if (animTimer == 3){
                    opponentAnimTime[pointCount] = 4000;
                }else if (getBallZone(activePlayer2) == 0) {
                    opponentAnimTime[pointCount] = 1500;
                }else if(actionPhase != 1){
                    opponentAnimTime[pointCount] = 4000;
                }else {
                    opponentAnimTime[pointCount] = 2000;
                }
                if (activeSide == 1 && ballY + maxDistance[pointCount] * ballDy[pointCount] < (courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100)                
                    maxDistance[pointCount]--;
                else if (activeSide == 0 && ballY + maxDistance[pointCount] * ballDy[pointCount] > (courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100)
                    maxDistance[pointCount]--;
            break;
        }
        // If the landing x falls outside columns courtRange[courtIndex][0]+1 to
        // courtRange[courtIndex][1]-1, the path is cut by one step; only one step is ever dropped.
        if (ballX + maxDistance[pointCount] * ballAnimZ[pointCount] < (courtSetup[activeSide][0] + (courtRange[courtIndex][0] + 1) * courtSetup[activeSide][2]) * 100
            || ballX + maxDistance[pointCount] * ballAnimZ[pointCount] > (courtSetup[activeSide][0] + (courtRange[courtIndex][1] - 1) * courtSetup[activeSide][2]) * 100) {
            maxDistance[pointCount]--;
        }
        // The endpoint is rebuilt from whole steps, so the landing point lies exactly on the step
        // grid after any step was dropped above.
        ballAnimFrames[pointCount] = ballX + ballAnimZ[pointCount] * maxDistance[pointCount];
        ballAnimTimes[pointCount] = ballY + ballDy[pointCount] * maxDistance[pointCount];
        ballAnimX[pointCount] = ballAnimFrames[pointCount] - ballX;
        ballAnimY[pointCount] = ballAnimTimes[pointCount] - ballY;
        // Add bounce segments while the ball stays on screen
        while (ballAnimFrames[pointCount] > (originX - 20) * 100 && ballAnimFrames[pointCount] + 400 < (originX + 176 + 20) * 100
               && ballAnimTimes[pointCount] > 2300 && ballAnimTimes[pointCount] + 400 < 20600 && pointCount < 4) {
            pointCount++;
            // Cleared here so the bounce segment never inherits a value from an earlier shot.
            ballPrevY[pointCount] = 0;
            if (activeSide == 1) {
                // Side 1 halves the speed each bounce with a floor of 200; side 0 keeps it, except
                // actions 20 and 21, which take 2/3 with the same floor.
                ballDx[pointCount] = ballDx[pointCount - 1] / 2;
                if (ballDx[pointCount] < 2 * 100) {
                    ballDx[pointCount] = 2 * 100;
                }
                if (action == 4) {
                    // For a serve the first segment carries 6000, so the first bounce gets 1500 on
                    // side 1 and 2000 on side 0; later bounces read the 0 written above and get 0.
                    opponentAnimTime[pointCount] = ballPrevY[pointCount - 1] / 4;
                } else {
                    opponentAnimTime[pointCount] = opponentAnimTime[pointCount - 1] / 2;
                }
            } else {
                if (action == 20 || action == 21) {
                    ballDx[pointCount] = ballDx[pointCount - 1] * 2 / 3;
                    if (ballDx[pointCount] < 2 * 100) {
                        ballDx[pointCount] = 2 * 100;
                    }
                } else {
                    ballDx[pointCount] = ballDx[pointCount - 1];
                }
                if (action == 4) {
                    opponentAnimTime[pointCount] = ballPrevY[pointCount - 1] / 3;
                } else {
                    opponentAnimTime[pointCount] = opponentAnimTime[pointCount - 1] * 2 / 3;
                }
            }
            if (pointCount == 1 && (action == 4 || action == 18 || action == 19 || action == 24)){
                // frameBonus 0 adds 300 to the first bounce, 1 adds nothing, larger values slow
                // it.
                ballDx[pointCount] += (1 - frameBonus[levelIndex]) * 3 * 100;
            }
            // Each bounce travels half the previous x distance; y is scaled by (3 - activeSide)/3,
            // so full on side 0 and 2/3 on side 1, with a further 2/3 for actions 20 and 21.
            ballAnimFrames[pointCount] = ballAnimFrames[pointCount - 1] + ballAnimX[pointCount - 1] / 2;
            if (action == 20 || action == 21) {
                ballAnimTimes[pointCount] = ballAnimTimes[pointCount - 1] + ballAnimY[pointCount - 1] * (3 - activeSide) * 2 / 9;
            } else {
                ballAnimTimes[pointCount] = ballAnimTimes[pointCount - 1] + ballAnimY[pointCount - 1] * (3 - activeSide) / 3;
            }
            ballAnimX[pointCount] = ballAnimFrames[pointCount] - ballAnimFrames[pointCount - 1];
            ballAnimY[pointCount] = ballAnimTimes[pointCount] - ballAnimTimes[pointCount - 1];
            int segDist = distance(ballAnimFrames[pointCount - 1], ballAnimTimes[pointCount - 1], ballAnimFrames[pointCount], ballAnimTimes[pointCount]);
            ballAnimZ[pointCount] = ballDx[pointCount] * (ballAnimFrames[pointCount] - ballAnimFrames[pointCount - 1]) / segDist;
            ballDy[pointCount] = ballDx[pointCount] * (ballAnimTimes[pointCount] - ballAnimTimes[pointCount - 1]) / segDist;
            maxDistance[pointCount] = segDist / ballDx[pointCount] + 1;
            hitCount[pointCount] = 1;
        }
        // ballXs and ballYs hold the per-step positions of the first two segments only, so they
        // need maxDistance[0] + maxDistance[1] slots.
        for (int k = 0; k < maxDistance[0]; k++) {
            ballXs[k] = ballX + ballAnimZ[0] * (k + 1);
            ballYs[k] = ballY + ballDy[0] * (k + 1);
        }
        for (int k = maxDistance[0]; k < maxDistance[0] + maxDistance[1]; k++) {
            ballXs[k] = ballAnimFrames[0] + ballAnimZ[1] * ((k - maxDistance[0]) + 1);
            ballYs[k] = ballAnimTimes[0] + ballDy[1] * ((k - maxDistance[0]) + 1);
        }
        int k = 0;
        int spareA = 0;
        int spareB = 0;
        int spareC = 0;
        int roll = Math.abs(random.nextInt()) % 101;
        // roll is 0..100 inclusive, so the chance is (gaugeTable value + 1) in 101; once set,
        // aiTurn stays true until resetPoint.
        if (!aiTurn && roll <= gaugeTable[ballLevel[1]] && (posY[1] > (-2 + courtSetup[1][1] - courtSetup[1][3]) * 100 || Math.abs(posX[0] - aimX) > courtSetup[0][2] * 4 * 100)) {
            aiTurn = true;
        }
        if (aiTurn) {
            if (action == 22 || action == 23) {
                aimX = ballAnimFrames[0] - 4 * ballAnimZ[0];
                aimY = ballAnimTimes[0] - 4 * ballDy[0];
                aimSteps = (maxDistance[0] - 4) + 2;
            } else if (posY[1] > ballAnimTimes[0]) {
                // Whole steps back from the end of segment 0 to reach row posY[1]; the division
                // truncates, so the aim point can fall short of that row.
                int abs = Math.abs((posY[1] - ballAnimTimes[0]) / ballDy[0]);
                aimX = ballAnimFrames[0] - abs * ballAnimZ[0];
                aimY = ballAnimTimes[0] - abs * ballDy[0];
                aimSteps = (maxDistance[0] - abs) + 2;
            } else {
                // Here the row lies past the first landing point, so the count runs along the
                // first bounce segment.
                int abs = Math.abs((posY[1] - ballAnimTimes[0]) / ballDy[1]);
                aimX = ballAnimFrames[0] + abs * ballAnimZ[1];
                aimY = ballAnimTimes[0] + abs * ballDy[1];
                aimSteps = (maxDistance[0] + abs) + 2;
            }        
        } else if (action == 4) {
            int abs = Math.abs(((courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100 - ballAnimTimes[0]) / ballDy[1]);
            aimX = ballAnimFrames[0] + abs * ballAnimZ[1];
            aimY = ballAnimTimes[0] + abs * ballDy[1];
            aimSteps = (maxDistance[0] + abs) + 2;
        } else if (action == 22 || action == 23) {
            int abs = Math.abs(((courtSetup[activeSide][1] - courtSetup[activeSide][3] / 2) * 100 - ballAnimTimes[0]) / ballDy[0]);
            aimX = ballAnimFrames[0] - abs * ballAnimZ[0];
            aimY = ballAnimTimes[0] - abs * ballDy[0];
            aimSteps = (maxDistance[0] - abs) + 2;
        } else if (action == 20 || action == 21) {
            aimX = ballAnimFrames[0] + 4 * ballAnimZ[1];
            aimY = ballAnimTimes[0] + 4 * ballDy[1];
            aimSteps = (maxDistance[0] + 4) + 2;
        } else {
            int abs = Math.abs(((courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100 - ballAnimTimes[0]) / ballDy[1]);
            aimX = ballAnimFrames[0] + abs * ballAnimZ[1];
            aimY = ballAnimTimes[0] + abs * ballDy[1];
            aimSteps = (maxDistance[0] + abs) + 2;
        }
    }

    private void loadMidi(int songNumber) {
        try {
            Object scratch1 = null;
            musicPlayer = null;
            // Songs are read from /sound/<number>.mid; musicPlayer stays null if the resource is
            // absent or creation throws.
            InputStream resourceAsStream = this.getClass().getResourceAsStream(new StringBuffer().append("/sound/").append(songNumber).append(".mid").toString());
            if (resourceAsStream != null) {
                musicPlayer = Manager.createPlayer(resourceAsStream, "audio/midi");
            }
            Object scratch2 = null;
        } catch (Exception error) {
        }
    }

    private void playSound(int song, int loops) {
        // Music plays only when courtLeft is 1; any earlier song is stopped first so one player
        // exists at a time.
        if (courtLeft == 1) {
            stopSound();
            this.currentSong = song;
            try {
                loadMidi(this.currentSong);
                musicPlayer.addPlayerListener(this);
                // State 100 is Player.UNREALIZED; realizing first lets start run without a long
                // implicit prepare.
                if (musicPlayer.getState() == 100) {
                    musicPlayer.realize();
                }
                if (musicPlayer != null) {
                    musicPlayer.start();
                }
            } catch (Exception error) {
            }
        }
    }

    private void stopSound() {
        try {
            // currentSong -1 means no player is held; errors while closing are ignored and the
            // song is cleared anyway.
            if (currentSong != -1) {
                musicPlayer.stop();
                musicPlayer.removePlayerListener(this);
                musicPlayer.close();
            }
        } catch (Exception error) {
        }
        if (currentSong != -1) {
            currentSong = -1;
        }
    }

    public void playerUpdate(Player player, String event, Object data) {
        // Each song is released when it ends, so it plays once.
        if (event.equals("endOfMedia")) {
                        stopSound();
        }
    }

    private void advanceStep() {
        // ballInPlay never passes the number of planned bounce segments.
        if (ballInPlay < pointCount) {
            ballInPlay++;
        }
        if (ballInPlay == 1) {
            if (actionPhase == 2 || actionPhase == 3) {
                // forceReset guards the sound so it plays once per point.
                if (!forceReset) {
                    playSound(1,1);
                }
                forceReset = true;
            }
            if (lastPlayer == 1) {
                doubleBounce = true;
            }
        } else if (ballInPlay == 2 && (actionPhase == 0 || actionPhase == 4)) {
            forceReset = true;
            if (courtMarked[activeSide]) {
                courtMarked[activeSide] = false;
            }
        }
    }

    private int distance(int x1, int y1, int x2, int y2) {
        return sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    // Integer square root, computed bit by bit
    public static int sqrt(int value) {
        // Digit-by-digit root starting at bit 2^28, so it covers every non-negative int and
        // returns the floor, e.g. sqrt(10) = 3; a negative value yields 0.
        int result = 0;
        for (int bit = 268435456; bit != 0; bit >>= 2) {
            int trial = result + bit;
            result >>= 1;
            if (trial <= value) {
                value -= trial;
                result += bit;
            }
        }
        return result;
    }

    private void startRally() {
        // The opponent level comes from directionTable before the scores and point state are
        // reset.
        ballLevel[1] = directionTable[levelIndex][difficulty];
        activePlayer = 0;
        activeSide = 0;
        activePlayer2 = 1;
        lastSpeed = 1;
        difficulty2 = 1;
        gameScores2[1] = 0;
        gameScores2[0] = 0;
        gameScores[1] = 0;
        gameScores[0] = 0;
        resetPoint();
        // computeTargets reads activePlayer and lastSpeed, so they are set above first.
        computeTargets();
    }

    private void swapSides() {
        // The waiting player becomes the old active player and activeSide follows the new one.
        activePlayer2 = activePlayer;
        activePlayer = activePlayer == 0 ? 1 : 0;
        activeSide = activePlayer;
    }

    /**
     * A nonzero winner only settles the game, giving it to whoever holds more points, with a tie
     * going to index 1.
     */
    private void scorePoint(int winner) {
        if (winner == 0) {
            // A phase-3 point counts only once ballVelocityY reaches 2.
            if (actionPhase != 3 || ballVelocityY >= 2) {
                if (actionPhase == 0) {
                    gameScores2[activePlayer2]++;
                    if (activePlayer2 == 0) {
                        if (gameScores2[activePlayer2] <= 4) {
                            ballPosX += courtZones[levelIndex][0];
                        }
                        playSound(8,1);
                    } else {
                        playSound(7,1);
                    }
                } else {
                    gameScores2[activeSide]++;
                    if (activeSide == 0) {
                        if (gameScores2[activePlayer2] <= 4) {
                            ballPosX += courtZones[levelIndex][0];
                        }
                        playSound(8,1);
                    } else {
                        playSound(7,1);
                    }
                }
               
                // With deuceMode 1 the game also needs a lead of at least one, so a tie at 3 or
                // more plays on.
                if ((deuceMode == 0 && (gameScores2[0] >= 3 || gameScores2[1] >= 3))
                    || (deuceMode == 1 && (gameScores2[0] >= 3 || gameScores2[1] >= 3) && Math.abs(gameScores2[0] - gameScores2[1]) >= 1)) {
                    // isUmpireCall is raised when the game leader already sits one game short of
                    // ballSide.
                    if ((gameScores[0] == ballSide - 1 && gameScores2[0] >= gameScores2[1]) || (gameScores[1] == ballSide - 1 && gameScores2[0] <= gameScores2[1])) {
                        isUmpireCall = true;
                    } else if (gameScores2[(activePlayer + 1) % 2] > gameScores2[activePlayer]) {
                        isTrophyShown = true;
                    }
                }
            }
        } else if (gameScores2[0] > gameScores2[1]) {
            gameScores[0]++;
        } else {
            gameScores[1]++;
        }

    }

    private void updateTurnState(int mode) {
        if (mode == 0) {
            if (actionPhase != 3 || ballVelocityY >= 2) {
                lastSpeed = lastSpeed == 0 ? 1 : 0;
            }
        } else if (mode == 1) {
            if (activePlayer == 0) {
                lastSpeed = 1;
            } else {
                lastSpeed = 0;
            }
        } else if (((gameScores2[0] + gameScores2[1]) % 6 == 1) || ((gameScores2[0] + gameScores2[1]) % 6 == 4) || ((gameScores2[0] + gameScores2[1]) % 6 == 0)) {
            lastSpeed = 1;
        } else {
            lastSpeed = 0;
        }
    }

    private void resetPoint() {
        // Must run before actionPhase is cleared below, since it reads the phase of the point just
        // played.
        if (actionPhase != 3 || ballVelocityY >= 2) {
            ballVelocityY = 0;
        }
        activeSide = activePlayer;
        activePlayer2 = activeSide == 0 ? 1 : 0;
        actionPhase = 0;
        ballOut = false;
        bounced = false;
        lastPlayer = 0;
        aiTurn = false;
        // -10000 is -100 in court units, parking the ball far from any court position.
        ballX2 = -10000;
        ballDistance = -10000;
        ballX = -10000;
        ballY = -10000;
        frameCounter[0] = 0;
        frameCounter[1] = 0;
        forceReset = false;
        inMatch = false;
        isBouncing = false;
        attemptCount = 0;
        bonusHit = false;
        ballInAir2 = false;
        if (isTrophyShown) {
            isTrophyShown = false;
        }
        if (isUmpireCall) {
            isUmpireCall = false;
        }
        doubleBounce = false;
        effectFrame = 0;
     }

    private void computeTargets() {
        // Which end is placed at column 6 depends on whether activePlayer and lastSpeed match; if
        // lastSpeed is neither 0 nor 1, x positions are kept.
        if ((activePlayer == 0 && lastSpeed == 1) || (activePlayer == 1 && lastSpeed == 0)) {
            posX[0] = (courtSetup[0][0] + 6 * courtSetup[0][2]) * 100 + courtSetup[0][2] * 100 * (Math.abs(random.nextInt()) % 3);
            posX[1] = (courtSetup[1][0] + (courtRange[courtIndex][0] + 1) * courtSetup[1][2]) * 100 + courtSetup[1][2] * 100;
            ballPosY = (courtSetup[1][0] + (courtRange[courtIndex][0] + 1) * courtSetup[1][2]) * 100 + courtSetup[1][2] * 100 * (Math.abs(random.nextInt()) % 3);
        }
        else if ((activePlayer == 0 && lastSpeed == 0) || (activePlayer == 1 && lastSpeed == 1)) {
            posX[0] = (courtSetup[0][0] + (courtRange[courtIndex][0] + 1) * courtSetup[0][2]) * 100 + courtSetup[0][2] * 100 * (Math.abs(random.nextInt()) % 3);
            posX[1] = (courtSetup[1][0] + 6 * courtSetup[1][2]) * 100 + courtSetup[1][2] * 100;
            ballPosY = (courtSetup[1][0] + 6 * courtSetup[1][2]) * 100 + courtSetup[1][2] * 100 * (Math.abs(random.nextInt()) % 3);
        }    
        // Side 0 rests 9 units past its limit row: (147 + 40 + 9) * 100 = 19600.
        posY[0] = (courtSetup[0][1] - courtSetup[0][3] * 2 + 9) * 100;
        posY[1] = (courtSetup[1][1] - courtSetup[1][3] * 2) * 100;
        ballStartX = posX[1];
        ballStartY = posY[1];
    }
   
    /**
     * Only patterns 4 and 5 change anything; other values leave both states as they are.
     */
    private void applyPattern(int pattern) {
        if (pattern == 4) {
            if (activePlayer == 0) {
                setState(0, 2);
                setState(1, 5);
            } else {
                setState(0, 5);
                setState(1, 2);
            }
        } else if (pattern == 5) {
            if (activePlayer == 0) {
                setState(0, 4);
                setState(1, 5);
            } else {
                setState(1, 4);
                setState(0, 5);
            }
        }
    }

}
