import java.util.Random;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public class TennisCanvas extends GameCanvas implements
        Runnable, PlayerListener {

    private final int fixedSetting;

    private static final int COLOR_WHITE = 16777215;

    private static final int COLOR_BLACK = 0;

    private static final int COLOR_WHITE_ALT = 16777215;

    private static final int COLOR_BLUE = 933570;

    private Random random;

    private boolean forceReset;

    private boolean bonusHit;

    private int animTimer2;

    private boolean ballInAir;
    private boolean isFullScreen;
    private boolean ballInAirOpponent;
    private boolean ballBounced;
    private boolean ballHit;
    private boolean isServing;
    private boolean hitPending;
    private boolean isRallyActive;

    /**
     * Reads the first 6 entries of levelStatus, so it needs at least that many.
     */
    private int countTwoSlots() {
        int count = 0;
        for (int slot = 0; slot < 6; slot++) {
            if (levelStatus[slot] == 2)
                count++;
        }
        return count;
    }

    /**
     * Enters a new action state and restarts its frame count. Leaving state 3 arms animTimer2 at
     * 80, unless the new state is 3, which sets 30. On a level whose frameBonus is 1, stopping or
     * reversing after more than 10 frames of running sideways becomes state 14 (after 6) or 15
     * (after 7).
     */
    private void setState(int player, int state) {
        if (actionIds[player] == 3)
            animTimer2 = 80;

        switch (state) {
        case 0:
        case 1:
            ballX2 = -10000;
            ballDistance = -10000;
            break;
        case 3:
            animTimer2 = 30;
            // The power meter is placed 1000 past activePlayer's x.
            powerMeterX = posX[activePlayer] + 1000;
            powerMeterY = posY[activePlayer];
            break;
        case 5:
            if (frameBonus[levelIndex] == 1) {
                // Stopping from a run clears the hold flag. States 14 and 15 have no case here, so
                // the recursive call goes only one level deep and does the bookkeeping below.
                if (actionIds[player] == 6 && frameCounter[player] > 10) {
                    holdFlags[player] = false;
                    setState(player, 14);
                    return;
                }
                if (actionIds[player] == 7 && frameCounter[player] > 10) {
                    holdFlags[player] = false;
                    setState(player, 15);
                    return;
                }
            }
            break;
        case 6:
            if (frameBonus[levelIndex] == 1) {
                // A reversal sets the hold flag instead. 7 then left gives 15, and 6 then right
                // gives 14.
                if (actionIds[player] == 7 && frameCounter[player] > 10) {
                    holdFlags[player] = true;
                    setState(player, 15);
                    return;
                }
            }
            break;
        case 7:
            if (frameBonus[levelIndex] == 1) {
                if (actionIds[player] == 6 && frameCounter[player] > 10) {
                    holdFlags[player] = true;
                    setState(player, 14);
                    return;
                }
            }
            break;
        }

        // Every change made through setState resets frameCounter and heightTable. Code that writes
        // actionIds directly keeps them.
        actionIds[player] = state;
        frameCounter[player] = 0;
        heightTable[player] = -1;
    }

    /**
     * This always changes player 0. Action 2 sets state 0 unless side is 0, and action 5 sets
     * state 1 unless side is 1.
     */
    private void resetIdleStates(int side, int action) {
        if (action == 2) {
            if (side != 0)
                setState(0, 0);
        } else if (action == 5) {
            if (side != 1)
                setState(0, 1);
        }
    };

    private int auxCounter;

    private int auxState;

    private int lastPlayer;

    private int activeSide;

    private int activePlayer2;

    private int ballPrevX2;

    // frames for which a key of each shot group has been held
    private int firstGroupHoldFrames;

    private int secondGroupHoldFrames;

    private int thirdGroupHoldFrames;

    private int levelIndex;

    private int powerMeterX;

    private int powerMeterY;

    private int activePlayer;

    private int[] frameBonus;

    private int[] levelStatus;

    private boolean ballOut;

    private boolean bounced;

    private int ballX2;

    private int ballDistance;

    private int ballX;

    private int ballY;

    private int animTimer;

    private int ballDrop;

    private int ballInPlay;

    private int actionPhase;

    private int[] ballAnimZ;

    private int[] ballDy;

    private int[] ballPrevY;

    private int[] opponentAnimTime;

    private int[] hitCount;

    private int[] maxDistance;

    private int[] hitTable;

    private int ballStartX;

    private int ballStartY;

    private int aimX;

    private int aimY;

    private int aimSteps;

    private boolean[] courtMarked;

    private boolean[] holdFlags;

    private int[] ballLevel;

    private int[] actionIds;

    private int[] posX;

    private int[] posY;

    private int[] frameCounter;

    private int[] durations;

    private int[] offsets;

    private int[] opponentStamina;

    private int[] opponentPower;

    private int[] opponentTargetX;

    private int[] altCount;

    private int[] heightTable;

    /**
     * One entry per ball level, 0 to 16, matching the rows of chanceTable. Times 100 it gives the
     * base step per frame.
     */
    private static final int[] frameDurations = { 4, 4, 4, 4, 4, 4, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3 };

    /**
     * Column 0 is the chance used in zone 2, and column 1 the chance used in zone 0.
     */
    private static final int[][] chanceTable = { { 86, 4 }, { 85, 5 },
            { 84, 6 }, { 83, 7 }, { 82, 8 }, { 81, 9 }, { 80, 10 }, { 79, 11 },
            { 78, 12 }, { 93, 13 }, { 94, 14 }, { 95, 15 }, { 96, 16 },
            { 97, 17 }, { 98, 18 }, { 99, 19 }, { 100, 20 } };

    private boolean buttonA;
    private boolean buttonB;
    private boolean buttonC;
    private boolean keyRight;
    private boolean downHeld;
    private boolean keyPause;
    private boolean keyMenu;

    private void updatePlayer0Motion() {
        // Only standing (5) and walking (6 to 9) take input. The states 14 and 15 entered below
        // are outside this range, so player 0 stops moving until another state is set.
        if (actionIds[0] >= 5 && actionIds[0] <= 9) {
            // A shot key roots the player only when in position. That means the sweet spot if the
            // ball two steps ahead is still at least 3000 high, and otherwise the hit zone.
            if ((buttonA || buttonB || buttonC)
                    && ((computeBallDrop(hitCount[ballInPlay] + 2) >= 3000 && isInSweetSpot(
                            0, posX[0], posY[0])) || (computeBallDrop(hitCount[ballInPlay] + 2) < 3000 && isInHitZone(
                            0, posX[0], posY[0])))) {
                frameCounter[0]++;
                if (actionIds[0] != 5)
                    setState(0, 5);
            } else {
                // The direct writes to actionIds here keep frameCounter counting from the last
                // setState, and that count is what the more-than-10-frames test in setState reads.
                frameCounter[0]++;
                if (keyPause) {
                    // The horizontal step is 1.5 times the level unit: level 0 gives 4*100*3/2 =
                    // 600, and levels 6 and up give 450. Holding both side keys applies both
                    // moves, and the later key sets the state.
                    posX[0] -= frameDurations[ballLevel[0]] * 100 * 3 / 2;
                    if (actionIds[0] != 6) {
                        if (frameBonus[levelIndex] == 1) {
                            if (actionIds[0] == 7) {
                                holdFlags[0] = true;
                                setState(0, 15);
                            } else
                                actionIds[0] = 6;
                        } else
                            actionIds[0] = 6;
                    }
                }
                if (keyMenu) {
                    posX[0] += frameDurations[ballLevel[0]] * 100 * 3 / 2;
                    if (actionIds[0] != 7) {
                        if (frameBonus[levelIndex] == 1) {
                            if (actionIds[0] == 6) {
                                holdFlags[0] = true;
                                setState(0, 14);
                            } else
                                actionIds[0] = 7;
                        } else
                            actionIds[0] = 7;
                    }
                }
                // The limit is tested before the move, so posY can end up to one step below 12800.
                if (keyRight && posY[0] >= 12800) {
                    // The vertical step is half the horizontal one: 300 at level 0 and 225 from
                    // level 6.
                    posY[0] -= frameDurations[ballLevel[0]] * 100 * 3 / 2 / 2;
                    if (actionIds[0] != 8)
                        actionIds[0] = 8;
                }
                if (downHeld) {
                    posY[0] += frameDurations[ballLevel[0]] * 100 * 3 / 2 / 2;
                    if (actionIds[0] != 9)
                        actionIds[0] = 9;
                }
            }
        }
    }

    /**
     * A pending plan (kind in opponentTargetX, step in opponentPower) fires only when the step
     * total equals its stored step exactly. A total that goes past it leaves the plan pending. A
     * fired plan is cleared even if no state was chosen.
     */
    private void processPlannedActions() {
        for (int i = 0; i < 2; i++) {
            if (opponentTargetX[i] == -1
                    || hitCount[0] + hitCount[1] != opponentPower[i])
                continue;
            switch (opponentTargetX[i]) {
            case 0:
                // Player 0's swing follows the held key group, using the same groups that
                // updateHoldCounters tracks. In each pair the even state is used when posX is not
                // less than aimX.
                if (i == 0) {
                    if (ballInAir || isFullScreen || ballInAirOpponent) {
                        if (posX[i] - aimX >= 0)
                            setState(i, 18);
                        else
                            setState(i, 19);
                    } else if (ballBounced || ballHit || isServing) {
                        if (posX[i] - aimX >= 0)
                            setState(i, 20);
                        else
                            setState(i, 21);
                    } else if (hitPending || isRallyActive) {
                        if (posX[i] - aimX >= 0)
                            setState(i, 22);
                        else
                            setState(i, 23);
                    }
                } else {
                    // A roll passes when it is at most the table entry, so an entry of n passes
                    // for about n+1 of the 101 values.
                    int rand = Math.abs(random.nextInt()) % 101;
                    if (getBallZone(0) == 0) {
                        if (rand <= chanceTable[ballLevel[i]][1]) {
                            if (posX[i] - aimX >= 0)
                                setState(i, 22);
                            else
                                setState(i, 23);
                        } else {
                            if (posX[i] - aimX >= 0)
                                setState(i, 18);
                            else
                                setState(i, 19);
                        }
                    } else if (getBallZone(0) == 2) {
                        if (rand <= chanceTable[ballLevel[i]][0]) {
                            if (posX[i] - aimX >= 0)
                                setState(i, 18);
                            else
                                setState(i, 19);
                        } else {
                            if (posX[i] - aimX >= 0)
                                setState(i, 20);
                            else
                                setState(i, 21);
                        }
                    } else {
                        if (posX[i] - aimX >= 0)
                            setState(i, 18);
                        else
                            setState(i, 19);
                    }
                }
                break;
            case 1:
                if (posX[i] - aimX >= 0)
                    setState(i, 25);
                else
                    setState(i, 26);
                break;
            case 2:
                setState(i, 24);
                break;
            }
            opponentTargetX[i] = -1;
        }
    }

    private void updateHoldCounters() {
        if (ballInAir || isFullScreen || ballInAirOpponent) {
            // Caps are 7, 7 and 9, and release resets the count to 0.
            if (firstGroupHoldFrames < 7)
                firstGroupHoldFrames++;
        } else
            firstGroupHoldFrames = 0;
        if (ballBounced || ballHit || isServing) {
            if (secondGroupHoldFrames < 7)
                secondGroupHoldFrames++;
        } else
            secondGroupHoldFrames = 0;
        if (hitPending || isRallyActive) {
            if (thirdGroupHoldFrames < 9)
                thirdGroupHoldFrames++;
        } else
            thirdGroupHoldFrames = 0;
        // This counter has no cap and ignores isFullScreen and ballHit.
        if (ballInAir || ballBounced || hitPending || ballInAirOpponent
                || isServing || isRallyActive)
            ballPrevX2++;
        else
            ballPrevX2 = 0;
    }

    // height of the ball after the given number of steps: linear part plus parabolic arc
    private int computeBallDrop(int distance) {
        // The start height fades linearly to 0 at maxDistance, while the arc adds up to
        // opponentAnimTime at the midpoint. With ballPrevY 4000, maxDistance 20, opponentAnimTime
        // 3000 and step 10, the height is 2000 + 3000 = 5000. maxDistance must not be 0.
        int y = (ballPrevY[ballInPlay] * (maxDistance[ballInPlay] - distance))
                / maxDistance[ballInPlay]
                + (4 * opponentAnimTime[ballInPlay] * distance * (maxDistance[ballInPlay] - distance))
                / (maxDistance[ballInPlay] * maxDistance[ballInPlay]);
        // Past maxDistance the arc term turns negative, so the height is held at ground level.
        if (y < 0)
            y = 0;
        return y;
    }

    private int matchCount;

    private void updateBall() {
        // The ball is frozen while player 0 is in the first 10 frames of state 4, or player 1 in
        // the first 11.
        if ((actionIds[0] == 4 && frameCounter[0] <= 9)
                || (actionIds[1] == 4 && frameCounter[1] <= 10)) {
        } else if (ballOut || bounced) {
            // Once the ball is out or has bounced, only ballDistance changes, following hitTable
            // at indices 1 to 19. After that, forceReset is raised.
            matchCount++;
            if (matchCount < 20)
                ballDistance = ballY - hitTable[matchCount] * 100;
            else {
                opponentAnimTime[ballInPlay] = 0;
                forceReset = true;
            }
        } else {
            // The height is taken for the current step before hitCount advances.
            ballDrop = computeBallDrop(hitCount[ballInPlay]);
            ballX += ballAnimZ[ballInPlay];
            ballY += ballDy[ballInPlay];
            // The 11800 line counts only in actionPhase 1, or in phase 3 once animTimer is -1.
            // Side 1 is caught at or below it and side 0 at or above it. This is tested before the
            // 3000 floor, so it wins when both apply.
            if ((actionPhase == 1 || (actionPhase == 3 && animTimer == -1))
                    && ((activeSide == 1 && ballY - 11800 <= 0) || (activeSide == 0 && ballY - 11800 >= 0))) {
                if (activeSide == 1) {
                    ballY = 11800;
                } else if (activeSide == 0) {
                    ballY = 11400;
                }
                ballX2 = ballX;
                ballDistance = ballY - ballDrop;
                matchCount = 0;
                ballOut = true;
                if (actionPhase == 3)
                    forceReset = true;
                playSound(1, 1);
            } else if (ballY <= 3000) {
                ballY = 3000;
                ballX2 = ballX;
                ballDistance = ballY - ballDrop;
                matchCount = 0;
                bounced = true;
            } else {
                ballX2 = ballX;
                ballDistance = ballY - ballDrop;
                hitCount[ballInPlay]++;
                // advanceStep runs on the step where the computed height reaches 0.
                if (ballDrop == 0)
                    advanceStep();
            }
        }
    }

    /**
     * Player 1 moves toward ballStartX/ballStartY while activePlayer2 is 1, and otherwise toward
     * aimX/aimY while tryHitBall holds. Steps are 400 or 300 in x and half that in y. They never
     * exceed the dead-zone widths (±500 or ±1000 in x, ±100 in y), so the player settles inside a
     * zone instead of stepping across it.
     */
    private void updatePlayers() {
        if (activePlayer2 == 1) {
            if (posX[activePlayer2] > ballStartX + 500) {
                frameCounter[activePlayer2]++;
                posX[activePlayer2] -= frameDurations[ballLevel[activePlayer2]] * 100;
                // While x is being corrected the state stays 6 or 7. States 8 and 9 are used only
                // once x is inside its dead zone.
                if (posY[activePlayer2] > ballStartY + 100) {
                    posY[activePlayer2] -= frameDurations[ballLevel[activePlayer2]] * 100 / 2;
                    if (actionIds[activePlayer2] != 6)
                        setState(activePlayer2, 6);
                } else if (posY[activePlayer2] < ballStartY - 100) {
                    posY[activePlayer2] += frameDurations[ballLevel[activePlayer2]] * 100 / 2;
                    if (actionIds[activePlayer2] != 6)
                        setState(activePlayer2, 6);
                } else if (actionIds[activePlayer2] != 6)
                    setState(activePlayer2, 6);
            } else if (posX[activePlayer2] < ballStartX - 500) {
                frameCounter[activePlayer2]++;
                posX[activePlayer2] += frameDurations[ballLevel[activePlayer2]] * 100;
                if (posY[activePlayer2] > ballStartY + 100) {
                    posY[activePlayer2] -= frameDurations[ballLevel[activePlayer2]] * 100 / 2;
                    if (actionIds[activePlayer2] != 7)
                        setState(activePlayer2, 7);
                } else if (posY[activePlayer2] < ballStartY - 100) {
                    posY[activePlayer2] += frameDurations[ballLevel[activePlayer2]] * 100 / 2;
                    if (actionIds[activePlayer2] != 7)
                        setState(activePlayer2, 7);
                } else if (actionIds[activePlayer2] != 7)
                    setState(activePlayer2, 7);
            } else {
                frameCounter[activePlayer2]++;
                if (posY[activePlayer2] > ballStartY + 100) {
                    posY[activePlayer2] -= frameDurations[ballLevel[activePlayer2]] * 100 / 2;
                    if (actionIds[activePlayer2] != 8)
                        setState(activePlayer2, 8);
                } else if (posY[activePlayer2] < ballStartY - 100) {
                    posY[activePlayer2] += frameDurations[ballLevel[activePlayer2]] * 100 / 2;
                    if (actionIds[activePlayer2] != 9)
                        setState(activePlayer2, 9);
                } else if (actionIds[activePlayer2] != 5)
                    setState(activePlayer2, 5);
            }
        } else if (activeSide == 1) {
            if (actionIds[activeSide] >= 5 && actionIds[activeSide] <= 9) {
                frameCounter[activeSide]++;
                if (tryHitBall(posX[1], posY[1])) {
                    if (posX[activeSide] > aimX + 1000) {
                        posX[activeSide] -= frameDurations[ballLevel[activeSide]] * 100;
                        if (posY[activeSide] > aimY + 100) {
                            posY[activeSide] -= frameDurations[ballLevel[activeSide]] * 100 / 2;
                            if (actionIds[activeSide] != 6)
                                setState(activeSide, 6);
                        } else if (posY[activeSide] < aimY - 100) {
                            posY[activeSide] += frameDurations[ballLevel[activeSide]] * 100 / 2;
                            if (actionIds[activeSide] != 6)
                                setState(activeSide, 6);
                        } else if (actionIds[activeSide] != 6)
                            setState(activeSide, 6);
                    } else if (posX[activeSide] < aimX - 1000) {
                        posX[activeSide] += frameDurations[ballLevel[activeSide]] * 100;
                        if (posY[activeSide] > aimY + 100) {
                            posY[activeSide] -= frameDurations[ballLevel[activeSide]] * 100 / 2;
                            if (actionIds[activeSide] != 7)
                                setState(activeSide, 7);
                        } else if (posY[activeSide] < aimY - 100) {
                            posY[activeSide] += frameDurations[ballLevel[activeSide]] * 100 / 2;
                            if (actionIds[activeSide] != 7)
                                setState(activeSide, 7);
                        } else if (actionIds[activeSide] != 7)
                            setState(activeSide, 7);
                    } else if (posY[activeSide] > aimY + 100) {
                        posY[activeSide] -= frameDurations[ballLevel[activeSide]] * 100 / 2;
                        if (actionIds[activeSide] != 8)
                            setState(activeSide, 8);
                    } else if (posY[activeSide] < aimY - 100) {
                        posY[activeSide] += frameDurations[ballLevel[activeSide]] * 100 / 2;
                        if (actionIds[activeSide] != 9)
                            setState(activeSide, 9);
                    } else if (actionIds[activeSide] != 5)
                        setState(activeSide, 5);
                } else if (actionIds[activeSide] != 5)
                    setState(activeSide, 5);
            }
        }
    }

    /**
     * altCount is 3 only for an early kind 1 plan, and 5 otherwise.
     */
    private void planAction(int kind, int player, int target, int duration,
            boolean flag) {
        opponentTargetX[player] = kind;
        opponentPower[player] = target;
        durations[player] = duration;
        offsets[player] = posX[player];
        opponentStamina[player] = posY[player];
        courtMarked[player] = flag;
        if (kind == 1 && flag)
            altCount[player] = 3;
        else
            altCount[player] = 5;
    }

    /**
     * && binds tighter than ||, so this returns when no shot key is held, when a plan is already
     * pending, or outside actionPhase 0. A plan is only made while a key is held.
     */
    private void planPlayer0Serve() {
        if ((!ballInAir
                && !isFullScreen
                && !ballInAirOpponent
                && !ballBounced
                && !ballHit
                && !isServing
                && !hitPending
                && !isRallyActive || opponentTargetX[0] != -1)
                || actionPhase != 0)
            return;
        if (activeSide == 0) {
            if (computeBallDrop(hitCount[ballInPlay] + 2) >= 3000) {
                if (isInSweetSpot(0, posX[0], posY[0])) {
                    // The plan carries the current step total, so processPlannedActions fires it
                    // only while that total is unchanged.
                    if (hitCount[0] + hitCount[1] == aimSteps)
                        planAction(2, 0, hitCount[0] + hitCount[1], 2, false);
                    else if (hitCount[0] + hitCount[1] == aimSteps - 2)
                        planAction(2, 0, hitCount[0] + hitCount[1], 2, true);
                } else if (hitCount[0] + hitCount[1] == aimSteps)
                    planAction(2, 0, hitCount[0] + hitCount[1], 2, false);
            } else if (isInHitZone(0, posX[0], posY[0])) {
                // An early swing in the hit zone gets a duration equal to how many steps early it
                // is, 4 down to 1, with the flag set. A swing on aimSteps itself uses 2.
                if (hitCount[0] + hitCount[1] == aimSteps)
                    planAction(0, 0, hitCount[0] + hitCount[1], 2, false);
                else if (hitCount[0] + hitCount[1] == aimSteps - 4)
                    planAction(0, 0, hitCount[0] + hitCount[1], 4, true);
                else if (hitCount[0] + hitCount[1] == aimSteps - 3)
                    planAction(0, 0, hitCount[0] + hitCount[1], 3, true);
                else if (hitCount[0] + hitCount[1] == aimSteps - 2)
                    planAction(0, 0, hitCount[0] + hitCount[1], 2, true);
                else if (hitCount[0] + hitCount[1] == aimSteps - 1)
                    planAction(0, 0, hitCount[0] + hitCount[1], 1, true);
            } else if (isInReach(0, posX[0], posY[0])) {
                if (hitCount[0] + hitCount[1] == aimSteps - 1)
                    planAction(1, 0, hitCount[0] + hitCount[1], 1, true);
            } else if (hitCount[0] + hitCount[1] == aimSteps)
                if (Math.abs(posX[0] - ballX) < 2000)
                    planAction(0, 0, hitCount[0] + hitCount[1], 1, false);
                else
                    planAction(1, 0, hitCount[0] + hitCount[1], 1, false);
        }
    }

    /**
     * Compared with player 0, the high-ball threshold is 2500 instead of 3000, and bonusHit allows
     * only the on-time swing. The fallback also needs tryHitBall and a gap under 1000 rather than
     * 2000.
     */
    private void planPlayer1Serve() {
        if (actionPhase != 0)
            return;
        if (activeSide == 1) {
            if (computeBallDrop(hitCount[ballInPlay] + 2) >= 2500) {
                if (isInSweetSpot(1, posX[1], posY[1])) {
                    if (hitCount[0] + hitCount[1] == aimSteps)
                        planAction(2, 1, hitCount[0] + hitCount[1], 2, false);
                    else if (hitCount[0] + hitCount[1] == aimSteps - 2)
                        planAction(2, 1, hitCount[0] + hitCount[1], 2, true);
                } else if (hitCount[0] + hitCount[1] == aimSteps)
                    planAction(2, 1, hitCount[0] + hitCount[1], 2, false);
            } else if (isInHitZone(1, posX[1], posY[1])) {
                if (bonusHit) {
                    if (hitCount[0] + hitCount[1] == aimSteps)
                        planAction(0, 1, hitCount[0] + hitCount[1], 2, false);
                } else if (hitCount[0] + hitCount[1] == aimSteps)
                    planAction(0, 1, hitCount[0] + hitCount[1], 2, false);
                else {
                    if (hitCount[0] + hitCount[1] == aimSteps - 4)
                        planAction(0, 1, hitCount[0] + hitCount[1], 4, true);
                    else if (hitCount[0] + hitCount[1] == aimSteps - 3)
                        planAction(0, 1, hitCount[0] + hitCount[1], 3, true);
                    else if (hitCount[0] + hitCount[1] == aimSteps - 2)
                        planAction(0, 1, hitCount[0] + hitCount[1], 2, true);
                    else if (hitCount[0] + hitCount[1] == aimSteps - 1)
                        planAction(0, 1, hitCount[0] + hitCount[1], 1, true);
                }
            } else if (isInReach(1, posX[1], posY[1])) {
                if (hitCount[0] + hitCount[1] == aimSteps - 1)
                    planAction(1, 1, hitCount[0] + hitCount[1], 1, true);
            } else if (hitCount[0] + hitCount[1] == aimSteps)
                if (tryHitBall(posX[1], posY[1])) {
                    if (Math.abs(posX[1] - ballX) < 1000)
                        planAction(0, 1, hitCount[0] + hitCount[1], 1, false);
                    else
                        planAction(1, 1, hitCount[0] + hitCount[1], 1, false);
                }
        }
    }

    /**
     * Negative codes are device keys and go through getGameAction. Keypad 2, 4, 6 and 8 become
     * Canvas UP, LEFT, RIGHT and DOWN (1, 2, 5, 6), and 5 becomes 20. Any other code, including 21
     * and 22, is returned unchanged.
     */
    private int mapKeyCode(int keyCode) {
        if (keyCode == 22)
            return 22;
        if (keyCode == 21)
            return 21;
        if (keyCode < 0) {
            return getGameAction(keyCode);
        }
        if (keyCode == 50)
            return 1;
        else if (keyCode == 52)
            return 2;
        else if (keyCode == 54)
            return 5;
        else if (keyCode == 56)
            return 6;
        else if (keyCode == 53)
            return 20;
        return keyCode;

    }

}
