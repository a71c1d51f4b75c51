import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public class TennisCanvas extends GameCanvas
        implements Runnable, PlayerListener {

    // GAME_STATE
    private boolean ballInAir = false;
    private boolean ballInAirOpponent = false;
    private boolean ballBounced = false;
    private boolean isServing = false;
    private boolean hitPending = false;
    private boolean isRallyActive = false;

    // GAME_OBJECT
    private static Image ballImage;

    // IMAGE FILE
    private static String[] ballSpriteNames = {"ball", "ballshadow", "hard_clay_net", "menu_ball", "button", "arrow", "version"};
    private static String[] menuImageNames = {"tier18", "tier", "umpire1", "title_bg", "title_str", "about", "win2", "trophy", "picture_corner", "point", "fence1"};
    private static String[] boundImageNames = {"boundball", "gauge1", "speedgun_num", "fence1", "umpire1"};
    /**
     * Slots 0..6 hold ballSpriteNames, 7..17 hold menuImageNames (7 + id), and 18..22 hold
     * boundImageNames.
     */
    private static Image[] images = new Image[ballSpriteNames.length + menuImageNames.length + boundImageNames.length];
    private static Image[] extraImages = new Image[1];
    private static Image[] optionalImages = new Image[player2SpriteNames.length];

    // DISPLAY_INFORMATION
    private int state;
    private int prevState;
    private int olderState;

    private final static int DEFAULT_SPEED = 17;
    private final static int MODE_18 = 18;
    protected long lastFrameTime;

    private final int courtWidth;
    private final int originX;
    private final int courtDepth;

    // COLOR DATA
    private final static int colorWhite = 0xffffff;
    private final static int BLUE_BG = 0x43304E;
    private final static int COLOR_PLUM = 0x4D3A4E;
    private final static int COLOR_PURE_WHITE = 0xFFFFFF;
    private final static int ACCENT_COLOR = 0x0E3EC2;
    private final static int BROWN = 0x33CC;

    private int loadIndex;
    private int listScrollIndex;

    private Random random;
    private boolean inMatch;
    private boolean aiTurn;

    private boolean continueAvailable;
    private int animTimer2;
    private int attemptCount;
    private int frameCount;


    // GAME_PLAYING
    private int lastPlayer;
    private int activeSide; // 0:Player1   1:Player2
    private int activePlayer2;
    private int ballVelocityY;
    private int ballPrevX2;
    private int levelIndex2;
    private int netX;

    private static final int[][] courtSetup = {{-3, 147, 18, -20}, {17, 92, 14, 12}};
    private final static int[][] courtRange = {{1, 8}, {0, 9}};
    private int courtIndex;

    private int idleTimer;
    private int animTimer;
    private int bounceCount;
    private int ballInPlay;
    private int actionPhase;
    private int[] hitCount;
    private int lastSpeed;
    private int ballStartX;
    private int ballStartY;

    private int aimX;
    private int aimY;
    private int[] ballLevel;
    private int[] posX;
    private int[] posY;
    private int[] durations;

    private static final int[] ballSpeedTable = {8, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5};
    /**
     * There are 17 rows, like ballSpeedTable, so ballLevel values index 0..16.
     */
    private static final int[][] powerTable = {{60, 25}, {59, 24}, {58, 24}, {57, 23}, {56, 23}, {55, 22}, {55, 22}, {54, 22}, {54, 21}, {53, 21}, {53, 21}, {52, 20}, {52, 20}, {51, 20}, {51, 19}, {50, 19}, {50, 19}};

    private int lastState;


    /**
     * Positions use hundredths (court values are multiplied by 100). The window is centred 700
     * below aimY with ±800 vertically; horizontally it is ±2000 for side 0 and only ±1000 for side
     * 1.
     */
    private boolean isInHitZone(int side, int x, int y) {
        if (side == 0) {
            if (Math.abs(x - aimX) <= 2000 && Math.abs(y - aimY - 700) <= 800) {
                return true;
            }
        } else if (Math.abs(x - aimX) <= 1000 && Math.abs(y - aimY - 700) <= 800) {
            return true;
        }
        return false;
    }


    /**
     * A wider window than isInHitZone. It allows ±4000 (side 0) or ±3000 (side 1) across and ±1200
     * around aimY + 700.
     */
    private boolean isInReach(int side, int x, int y) {
        if (side == 0) {
            if (Math.abs(x - aimX) <= 4000 && Math.abs(aimY + 700 - y) <= 1200) {
                return true;
            }
        } else if (Math.abs(x - aimX) <= 3000 && Math.abs(aimY + 700 - y) <= 1200) {
            return true;
        }
        return false;
    }


    /**
     * Same horizontal window as isInHitZone, but ±1200 vertically. The drop for hitCount + 2 must
     * also lie in 3000..6500 for side 0 or 2500..5000 for side 1.
     */
    private boolean isInSweetSpot(int side, int x, int y) {
        if (side == 0) {
            if (Math.abs(x - aimX) <= 2000 && Math.abs(aimY + 700 - y) <= 1200 && computeBallDrop(hitCount[ballInPlay] + 2) >= 3000 && computeBallDrop(hitCount[ballInPlay] + 2) <= 6500) {
                return true;
            }
        } else if (Math.abs(x - aimX) <= 1000 && Math.abs(aimY + 700 - y) <= 1200 && computeBallDrop(hitCount[ballInPlay] + 2) >= 2500 && computeBallDrop(hitCount[ballInPlay] + 2) <= 5000) {
            return true;
        }
        return false;
    }

    /**
     * powerTable rows shrink as the index grows, so row 0 is the widest window. Row 0 gives x
     * within ±6000 and y within ±2500 of aimY + (7 - 25/3)*100 = aimY - 100, using integer
     * division. A ball inside row 0 always counts as hit, even when lastPlayer is then set to 100.
     */
    private boolean tryHitBall(int x, int y) {
        if (Math.abs(x - aimX) <= (powerTable[0][0]) * 100 && Math.abs(aimY + (7 - (powerTable[0][1] / 3)) * 100 - y) <= (powerTable[0][1]) * 100) {
            // outside the opponent level's reach: a chance to mark the hit as missed
            if ((Math.abs(x - aimX) > (powerTable[ballLevel[1]][0]) * 100 || Math.abs(aimY + ((7 - powerTable[ballLevel[1]][1] / 3)) * 100 - y) > (powerTable[ballLevel[1]][1]) * 100) && (Math.abs(random.nextInt()) % 101) <= 50 + (ballLevel[1] - 2)) {
                lastPlayer = 100;
            }
            return true;
        }
        return false;
    }


    /**
     * Comparisons are strict, so a y on a boundary, or outside every listed band, falls through to
     * zone 2.
     */
    private int getBallZone(int side) {
        if (side == 0) {
            if (posY[side] > 11800 && posY[side] < (-2 + courtSetup[side][1]) * 100) {
                return 0;
            }
            if (posY[side] > (-2 + courtSetup[side][1]) * 100 && posY[side] < (-2 + courtSetup[side][1] + courtSetup[side][3]) * 100) {
                return 1;
            }
            if (posY[side] > (-2 + courtSetup[side][1] + courtSetup[side][3]) * 100 && posY[side] < (-2 + courtSetup[side][1] + courtSetup[side][3] * 2) * 100) {
                return 2;
            }
        } else {
            if (posY[side] < 11800 && posY[side] > (-2 + courtSetup[side][1]) * 100) {
                return 0;
            }
            if (posY[side] < (-2 + courtSetup[side][1]) * 100 && posY[side] > (-2 + courtSetup[side][1] + courtSetup[side][3]) * 100) {
                return 1;
            }
            if (posY[side] < (-2 + courtSetup[side][1] + courtSetup[side][3]) * 100 && posY[side] > (-2 + courtSetup[side][1] + courtSetup[side][3] * 2) * 100) {
                return 2;
            }
        }
        return 2;
    }

    /**
     * State 16 pops the three-deep history instead of pushing. For example, older=A, prev=B,
     * state=C becomes state=B, prev=A, older=A.
     */
    private void setState(int newState) {

        // Saved before the change so updateImages gets the screen being left, including when 16
        // pops back.
        lastState = state;
        // The previous level kept here lets updateImages know whether level 3 images were loaded
        // on screen 14.
        netX = levelIndex2;

        // state 16 goes back to the previous state
        if (newState == 16) {
            state = prevState;
            prevState = olderState;
        } else {
            olderState = prevState;
            prevState = state;
            state = newState;
        }

        // Any sound is stopped before the new screen sets itself up.
        stopSound();

        switch (state) {
            case 0:
                lastFrameTime = System.currentTimeMillis();
                break;
            case 10:
                listScrollIndex = 0;
                break;
            case 14:
                if (levelIndex2 == 0) {
                    // Continue is off only when countTwoSlots() is 1..5. It is on for 0 or 6 and
                    // more. For other levels the previous value stays.
                    if ((countTwoSlots() > 0) && (countTwoSlots() < 6)) {
                        continueAvailable = false;
                        break;
                    }
                    continueAvailable = true;
                }
                break;
            case 17:
                lastFrameTime = System.currentTimeMillis();
                break;
            case 18:
                // Loading restarts from the first entry. The forced synchronous paint shows the
                // loading screen before loadNextImages begins.
                loadIndex = 0;
                repaint();
                serviceRepaints();
                break;
            default:
                break;
        }

        updateImages(state, lastState);
        repaint();
    }

    private void nextLevel() {
        setLevel(this.levelIndex2 + 1);
    }

    private void previousLevel() {
        setLevel(this.levelIndex2 - 1);
    }


    /**
     * The old level goes to netX first. Passing 14 as both screens runs only the loading branch of
     * screen 14, which loads images only when the new level is 3.
     */
    private void setLevel(int level) {
        this.netX = this.levelIndex2;
        this.levelIndex2 = level;
        updateImages(14, 14);
    }

    // frees the images of the screen left and loads those of the screen entered
    private void updateImages(int newScreen, int oldScreen) {
        int count = 0;
        int[] ids = new int[10];
        String suffix = "";

        if (newScreen == 1) {
            count = 2;
            ids[0] = 3;
            ids[1] = 4;

            // Going from screen 15 back to screen 1 frees all match-time images. Entering screen 1
            // always drops ballImage.
            if (oldScreen == 15) {
                for (int k = 0; k < boundImageNames.length; k++)
                    images[k + 18] = null;
                for (int k = 0; k < extraImages.length; k++)
                    extraImages[k] = null;
                for (int k = 0; k < optionalImages.length; k++)
                    optionalImages[k] = null;
            }
            ballImage = null;
        } else if (oldScreen == 1) {
            images[10] = null;
            images[11] = null;
        }

        if (newScreen == 2) {
            count = 1;
            ids[0] = 4;
        } else if (oldScreen == 2) {
            images[11] = null;
        }

        if (newScreen == 15) {
            count = 1;
            ids[0] = 4;
        } else if (oldScreen == 15) {
            images[11] = null;
        }

        if (newScreen == 11) {
            count = 4;
            ids[0] = 7;
            ids[1] = 8;
            ids[2] = 0;
            ids[3] = 9;
        } else if (oldScreen == 11) {
            images[14] = null;
            images[15] = null;
            images[7] = null;
            images[16] = null;
        }

        if (newScreen == 13) {
            count = 1;
            ids[0] = 5;
        } else if (oldScreen == 13) {
            images[12] = null;
        }

        // Screen 3 frees every menu slot first, then loads three.
        if (newScreen == 3) {
            for (int k = 0; k < menuImageNames.length; k++) {
                images[k + 7] = null;
            }
            count = 3;
            ids[0] = 8;
            ids[1] = 0;
            ids[2] = 1;
            // Only menu id 1 uses the suffix. For example, ballLevel[1] = 2 loads
            // "/image/tier3.png".
            suffix = "" + (ballLevel[1] + 1);
        } else if (oldScreen == 3) {
            images[(7 + 8)] = null;
            images[7] = null;
            images[(7 + 1)] = null;
        }

        // Screen 14 loads images only for level 3. They are freed on leaving only when the
        // previous level in netX was 3.
        if (newScreen == 14) {
            if (this.levelIndex2 == 3) {
                count = 3;
                ids[0] = 8;
                ids[1] = 1;
                ids[2] = 9;
                suffix = "" + (ballLevel[1] + 1);
            }
        } else if ((oldScreen == 14) && (this.netX == 3)) {
            images[(7 + 8)] = null;
            images[(7 + 1)] = null;
            images[(7 + 9)] = null;
        }

        if (newScreen == 8) {
            count = 1;
            ids[0] = 6;
        } else if (oldScreen == 8) {
            images[13] = null;
        }

        if (newScreen == 9) {
            count = 5;
            ids[0] = 2;
            ids[1] = 4;
            ids[2] = 6;
            ids[3] = 7;
            ids[4] = 10;

            for (int k = 0; k < boundImageNames.length; k++) {
                images[k + 18] = null;
            }
            for (int k = 0; k < extraImages.length; k++) {
                extraImages[k] = null;
            }
            for (int k = 0; k < optionalImages.length; k++) {
                optionalImages[k] = null;
            }
        } else if (oldScreen == 9) {
            images[9] = null;
            images[11] = null;

            images[13] = null;
            images[14] = null;
            images[17] = null;
        }

        // A failed load is ignored and leaves its slot null, so drawing code must allow nulls.
        for (int k = 0; k < count; k++) {
            try {
                if (ids[k] == 1) {
                    images[(7 + ids[k])] =
                            Image.createImage("/image/" + menuImageNames[ids[k]] + suffix + ".png");
                } else {
                    images[(7 + ids[k])] =
                            Image.createImage("/image/" + menuImageNames[ids[k]] + ".png");
                }
            } catch (Exception e) {
            }
        }
        System.gc();
    }

    /**
     * On failure ballImage keeps its previous value.
     */
    protected void loadLogo() {
        try {
            ballImage = Image.createImage("/image/com2us.png");
        } catch (Exception e) {
            System.out.println(" out = acmegames");
        }
    }

    /**
     * One image is loaded per call into slots 0..6, and failures are only logged. After the last
     * one it waits until 2000 ms after lastFrameTime, which is set on entering state 0, before
     * going to state 1.
     */
    private void loadInitialImage() {
        if (loadIndex < ballSpriteNames.length) {
            try {
                images[loadIndex] = Image.createImage("/image/" + ballSpriteNames[loadIndex] + ".png");
            } catch (Exception e) {
                System.out.println(" out = " + ballSpriteNames[loadIndex]);
            }
            loadIndex += 1;
        } else if (System.currentTimeMillis() - lastFrameTime >= 2000L) {
            setState(1);
        }
    }


    // loads one image per call, then switches to the given state
    private void loadNextImages(int nextState) {
        // i2 stays 0, so loadIndex alone picks the entry.
        int i2 = 0;
        int boundLen = boundImageNames.length;
        int sprLen = player2SpriteNames.length;

        // loadIndex 0..4 fills slots 18..22. The following loadIndex values fill optionalImages.
        // Each load is tried twice and then left null. loadIndex must be reset to 0 first, which
        // state 18 does.
        if (loadIndex < boundLen) {
            try {
                images[loadIndex + i2 + 18] = Image.createImage("/image/" + boundImageNames[loadIndex + i2] + ".png");
            } catch (Exception e) {
                try {
                    images[loadIndex + i2 + 18] = Image.createImage("/image/" + boundImageNames[loadIndex + i2] + ".png");
                } catch (Exception e2) {
                }
            }
            loadIndex += 1;
            // Paints after every step so progress is visible between calls.
            repaint();
            serviceRepaints();
        } else if (loadIndex < sprLen + boundLen) {
            try {
                optionalImages[loadIndex + i2 - boundLen] = Image.createImage("/image/" + player2SpriteNames[loadIndex + i2 - boundLen] + ".png");
            } catch (Exception e) {
                try {
                    optionalImages[loadIndex + i2 - boundLen] = Image.createImage("/image/" + player2SpriteNames[loadIndex + i2 - boundLen] + ".png");
                } catch (Exception e2) {
                }
            }
            loadIndex++;
            repaint();
            serviceRepaints();
        } else {
            setState(nextState);
        }
    }

    /**
     * Returns null when the resource can't be opened or read. The buffer length is fixed by size.
     */
    private byte[] readResource(String name, int size) {
        byte[] buf = new byte[size];
        try {
            InputStream in = getClass().getResourceAsStream(name);
            in.read(buf);
            in.close();
            return buf;
        } catch (Exception e) {
        }
        return null;
    }


    private void playShot(int side, int key) {

        // Input counts only on this side's turn, with actionPhase 0 and inMatch false.
        if ((side != activeSide)
                || ((actionPhase != 0) || inMatch)) {
            return;
        }

        playSound(0, 1);
        if (key == 4) {
            vibrate(500);
        }

        // Checked before lastPlayer is incremented below, so it sees the count before this shot.
        if ((lastPlayer == 1) && (ballInPlay == 0)) {
            actionPhase = 4;
        }

        // Records the hitter, then hands the turn to the other side.
        activePlayer2 = activeSide;
        activeSide = (side == 0 ? 1 : 0);
        lastPlayer += 1;

        // The order matters. chooseTarget sets bounceCount, mapKeyToShot sets animTimer, and
        // resolveHit may override both before planTrajectory uses them.
        chooseTarget(side, key);
        mapKeyToShot(key);
        resolveHit(side, key);
        planTrajectory(side, key);

        // After a side 1 shot the ball restarts at originX + 88. Its y lies two courtSetup[1][3]
        // steps beyond courtSetup[1][1], on the side picked by aiTurn.
        if (activePlayer2 == 1) {
            ballStartX = (originX + 88) * 100;
            if (aiTurn) {
                ballStartY = (-2 + courtSetup[1][1] + courtSetup[1][3] * 2) * 100;
            } else {
                ballStartY = (-2 + courtSetup[1][1] - courtSetup[1][3] * 2) * 100;
            }
        }
    }

    /**
     * Cell i spans (courtSetup[side][0] + i*width)*100 up to the next cell, with width
     * courtSetup[side][2]. Positions beyond the searched cells clamp to the first or last one. For
     * side 0, x = 5000 gives (-3 + 36)*100 = 3300 <= 5000 < 5100, so cell 2.
     */
    private int findCellIndex(int side) {
        for (int i2 = courtRange[courtIndex][0] + 1; i2 < courtRange[courtIndex][1]; i2++) {
            if (((courtSetup[side][0] + i2 * courtSetup[side][2]) * 100 <= posX[side])
                    && ((courtSetup[side][0] + (i2 + 1) * courtSetup[side][2]) * 100 > posX[side])) {
                return i2;
            }
        }
        if ((courtSetup[side][0] + (courtRange[courtIndex][0] + 1) * courtSetup[side][2]) * 100 > posX[side]) {
            return courtRange[courtIndex][0] + 1;
        }
        if ((courtSetup[side][0] + courtRange[courtIndex][1] * courtSetup[side][2]) * 100 <= posX[side]) {
            return courtRange[courtIndex][1] - 1;
        }

        return 0;
    }

    private void chooseTarget(int side, int key) {

        if (side == 0) {

            // The first matching group wins: 0 ahead of 2 ahead of 1.
            if ((this.ballInAir) || (this.ballBounced) || (this.hitPending)) {
                idleTimer = 0;
            } else if ((this.ballInAirOpponent) || (this.isServing) || (this.isRallyActive)) {
                idleTimer = 2;
            } else {
                idleTimer = 1;
            }

            switch (key) {
                case 4:
                    // A key 4 target for side 0 is not clamped, and lastSpeed 0 adds 3.
                    bounceCount = idleTimer + 2;
                    if (lastSpeed == 0) {
                        bounceCount += 3;
                    }
                    break;
                default:
                    // Example: cell 4, idleTimer 2, ballPrevX2 3 gives 4 + 1*2 = 6, then the
                    // result is clamped to the inner cells.
                    bounceCount = findCellIndex(side) + (idleTimer - 1) * (ballPrevX2 * 2 / 3);
                    if (bounceCount < courtRange[courtIndex][0] + 1) {
                        bounceCount = courtRange[courtIndex][0] + 1;
                    } else if (bounceCount > courtRange[courtIndex][1] - 1) {
                        bounceCount = courtRange[courtIndex][1] - 1;
                    }
                    break;
            }
        } else {
            // Rolls 0..100 are compared with cumulative thresholds from the level's row. A roll
            // above the last threshold leaves bounceCount as it was.
            int roll = Math.abs(random.nextInt()) % 101;
            int cell1 = findCellIndex(1);
            int cell2 = findCellIndex(0);

            switch (key) {
                case 4:
                    if (roll <= angleSpeedTable[ballLevel[side]][0]) {
                        bounceCount = 2;
                    } else if (roll <= angleSpeedTable[ballLevel[side]][1]) {
                        bounceCount = 3;
                    } else if (roll <= angleSpeedTable[ballLevel[side]][2]) {
                        bounceCount = 4;
                    }
                    if (lastSpeed == 0) {
                        bounceCount += 3;
                    }
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                case 25:
                case 26:
                    if (roll <= reactionTable[ballLevel[side]][0]) {
                        // This aims away from the centre: beyond the player's cell when it is
                        // off-centre, otherwise relative to the AI's own cell.
                        if (cell2 < 4) {
                            bounceCount = cell2 + durations[side];
                        } else if (cell2 > 5) {
                            bounceCount = cell2 - durations[side];
                        } else if (cell1 < 5) {
                            bounceCount = cell1 - durations[side];
                        } else {
                            bounceCount = cell1 + durations[side];
                        }
                    } else if (roll <= reactionTable[ballLevel[side]][1]) {
                        bounceCount = cell2;
                    } else if (roll <= reactionTable[ballLevel[side]][2]) {
                        bounceCount = 2 + Math.abs(random.nextInt()) % 2;
                    } else if (roll <= reactionTable[ballLevel[side]][3]) {
                        bounceCount = 4 + Math.abs(random.nextInt()) % 2;
                    } else if (roll <= reactionTable[ballLevel[side]][4]) {
                        bounceCount = 6 + Math.abs(random.nextInt()) % 2;
                    }
                    break;
                case 22:
                case 23:
                    if (roll <= difficultyTable[ballLevel[side]][0]) {
                        if (cell2 < 4) {
                            bounceCount = cell2 + durations[side];
                        } else if (cell2 > 5) {
                            bounceCount = cell2 - durations[side];
                        } else if (cell1 < 5) {
                            bounceCount = cell1 - durations[side];
                        } else {
                            bounceCount = cell1 + durations[side];
                        }
                    } else if (roll <= difficultyTable[ballLevel[side]][1]) {
                        bounceCount = cell2;
                    } else if (roll <= difficultyTable[ballLevel[side]][2]) {
                        bounceCount = 2 + Math.abs(random.nextInt()) % 2;
                    } else if (roll <= difficultyTable[ballLevel[side]][3]) {
                        bounceCount = 4 + Math.abs(random.nextInt()) % 2;
                    } else if (roll <= difficultyTable[ballLevel[side]][4]) {
                        bounceCount = 6 + Math.abs(random.nextInt()) % 2;
                    }
                    break;
                case 24:
                    if (roll <= speedTable[ballLevel[side]][0]) {
                        if (cell2 < 4) {
                            bounceCount = cell2 + durations[side];
                        } else if (cell2 > 5) {
                            bounceCount = cell2 - durations[side];
                        } else if (cell1 < 5) {
                            bounceCount = cell1 - durations[side];
                        } else {
                            bounceCount = cell1 + durations[side];
                        }
                    } else if (roll <= speedTable[ballLevel[side]][1]) {
                        bounceCount = cell2;
                    } else if (roll <= speedTable[ballLevel[side]][2]) {
                        bounceCount = 2 + Math.abs(random.nextInt()) % 2;
                    } else if (roll <= speedTable[ballLevel[side]][3]) {
                        bounceCount = 4 + Math.abs(random.nextInt()) % 2;
                    } else if (roll <= speedTable[ballLevel[side]][4]) {
                        bounceCount = 6 + Math.abs(random.nextInt()) % 2;
                    }
                    break;
            }

            // Every AI target, key 4 included, is clamped to the inner cells.
            if (bounceCount < courtRange[courtIndex][0] + 1) {
                bounceCount = courtRange[courtIndex][0] + 1;
            } else if (bounceCount > courtRange[courtIndex][1] - 1) {
                bounceCount = courtRange[courtIndex][1] - 1;
            }
        }
    }

    /**
     * Keys not listed keep the current animTimer.
     */
    private void mapKeyToShot(int key) {

        switch (key) {
            case 4:
            case 20:
            case 21:
                animTimer = 0;
                break;
            case 18:
            case 19:
            case 25:
            case 26:
                animTimer = 1;
                break;
            case 22:
            case 23:
            case 24:
                animTimer = 2;
                break;
            default:
                break;
        }
    }

    private void resolveHit(int side, int key) {
        // Thresholds here are per mille (roll 0..1000).
        int roll = Math.abs(random.nextInt()) % 1001;

        int bonus = 0;
        // Only side 1 gets the long-rally bonus. For example, level 0 (table value 8) with
        // lastPlayer 12 gives bonus 40, which adds 20 to the first threshold and 40 to the second.
        if (lastPlayer >= ballSpeedTable[ballLevel[side]]) {
            bonus = (lastPlayer - ballSpeedTable[ballLevel[side]]) * 10;
            if (side == 0) {
                bonus = 0;
            }
        }


        switch (key) {
            case 4:
                if (roll <= angleSpeedTable[ballLevel[side]][3]) {
                    animTimer = -1;
                    actionPhase = 3;
                    ballVelocityY += 1;
                } else if (roll <= angleSpeedTable[ballLevel[side]][4]) {
                    animTimer = 2;
                    actionPhase = 3;
                    ballVelocityY += 1;
                }
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 25:
            case 26:
                if (roll <= reactionTable[ballLevel[side]][5] + bonus / 2) {
                    animTimer = -1;
                    actionPhase = 1;
                } else if (roll <= reactionTable[ballLevel[side]][6] + bonus) {
                    // An edge target is pushed one cell past the inner range. Otherwise animTimer
                    // 3 marks the miss.
                    if (bounceCount == courtRange[courtIndex][0] + 1) {
                        bounceCount = courtRange[courtIndex][0];
                    } else if (bounceCount == courtRange[courtIndex][1] - 1) {
                        bounceCount = courtRange[courtIndex][1];
                    } else {
                        animTimer = 3;
                    }
                    actionPhase = 2;
                }
                break;
            case 22:
            case 23:
                // For keys 22 and 23 the first outcome changes only animTimer and leaves
                // actionPhase as it is.
                if (roll <= difficultyTable[ballLevel[side]][5] + bonus / 2) {
                    animTimer = 1;
                } else if (roll <= difficultyTable[ballLevel[side]][6] + bonus) {
                    if (bounceCount == courtRange[courtIndex][0] + 1) {
                        bounceCount = courtRange[courtIndex][0];
                    } else if (bounceCount == courtRange[courtIndex][1] - 1) {
                        bounceCount = courtRange[courtIndex][1];
                    } else {
                        animTimer = 3;
                    }
                    actionPhase = 2;
                }
                break;
            case 24:
                if (roll <= speedTable[ballLevel[side]][5] + bonus / 2) {
                    animTimer = -1;
                    actionPhase = 1;
                } else if (roll <= speedTable[ballLevel[side]][6] + bonus) {
                    if (bounceCount == courtRange[courtIndex][0] + 1) {
                        bounceCount = courtRange[courtIndex][0];
                    } else if (bounceCount == courtRange[courtIndex][1] - 1) {
                        bounceCount = courtRange[courtIndex][1];
                    } else {
                        animTimer = 3;
                    }
                    actionPhase = 2;
                }
                break;
        }
    }

}
