import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Game screen built on the MIDP GameCanvas that also runs as a Runnable and receives media player
 * events as a PlayerListener. Every per-level table below has 17 rows, so a level index used with
 * them must stay within 0 to 16.
 */
public class TennisCanvas extends GameCanvas implements Runnable,PlayerListener {

    Tennis2 game;

    /**
     * Final fields: each is assigned once during construction and cannot change afterwards.
     */
    private final int defaultLevel;
    private final int gameHeight;
    private final int mapOffsetX;
    private final int levelCount;
    private final int frameDelay;
    InputStream resourceStream;
    /**
     * Static, so a single player is shared by every instance of this canvas.
     */
    private static Player musicPlayer = null;
    protected int currentSong;
    Display display;

    // Key codes
    private static final int KEY_ACTION_A = 21;
    private static final int KEY_ACTION_B = 22;
    /**
     * Keypad keys are matched by character code, so KEY_1 is 49, KEY_0 is 48, KEY_STAR is 42 and
     * KEY_POUND is 35.
     */
    private static final int KEY_1 = '1';
    private static final int KEY_2 = '2';
    private static final int KEY_3 = '3';
    private static final int KEY_4 = '4';
    private static final int KEY_5 = '5';
    private static final int KEY_6 = '6';
    private static final int KEY_7 = '7';
    private static final int KEY_8 = '8';
    private static final int KEY_9 = '9';
    private static final int KEY_STAR = '*';
    private static final int KEY_0 = '0';
    private static final int KEY_POUND = '#';

    private boolean ballInAir;
    private boolean newItem;
    private boolean ballInAirOpponent;
    private boolean ballBounced;
    private boolean ballHit;
    private boolean isServing;
    private boolean hitPending;
    private boolean isRallyActive;
    private static Image ballImage;
    private static String[] ballSpriteNames = {"ball", "ballshadow", "hard_clay_net", "menu_ball", "button", "arrow", "version"};
    /**
     * "fence1" and "umpire1" also appear in boundImageNames. The images array adds both list
     * lengths, so each of these names is counted twice in its size.
     */
    private static String[] menuImageNames = {"tier18", "tier", "umpire1", "title_bg", "title_str", "about", "win2", "trophy", "picture_corner", "point", "fence1"};
    private static String[] boundImageNames = {"boundball", "gauge1", "speedgun_num", "fence1", "umpire1"};
    /**
     * Indexed 0 to 3 by a point score. " 0" carries a leading space so that all four labels are
     * two characters wide.
     */
    private static String[] scoreLabels = {" 0", "15", "30", "40"};
    private static String[] menuLabels = {"\u5f00\u59cb", "\u8bf4\u660e", "\u8bb0\u5f55", "\u9009\u9879", "\u5173\u4e8e",
            "\u9000\u51fa"};
    // One slot for every image named in the three name lists above
    private static Image[] images = new Image[ballSpriteNames.length + menuImageNames.length + boundImageNames.length];

    /**
     * The three name lists give 7 + 11 + 5 = 23 slots, indexes 0 to 22, so every IMG_ value must
     * stay below 23; IMG_X at 22 is the last slot. Slots 0 to 6 follow ballSpriteNames in order.
     */
    private static final int IMG_BALL = 0;
	private static final int IMG_BALL_SHADOW = 1;
	private static final int IMG_NET = 2;
	private static final int IMG_MENU_BALL = 3;
	private static final int IMG_BUTTON = 4;
	private static final int IMG_ARROW = 5;
	private static final int IMG_VERSION = 6;
	private static final int IMG_TIER = 7;
	private static final int IMG_TIER_ALT = 7;
	private static final int IMG_UMPIRE = 8;
	private static final int IMG_TITLE_BG = 9;
	private static final int IMG_TITLE_STR = 10;
	private static final int IMG_ABOUT = 11;
	private static final int IMG_WIN = 12;
	private static final int IMG_TROPHY = 13;
	private static final int IMG_PICTURE_CORNER = 14;
	private static final int IMG_POINT = 15;
	private static final int IMG_FENCE = 16;
	private static final int IMG_FENCE_ALT = 17;
	private static final int IMG_BOUNDBALL = 18;
	private static final int IMG_GAUGE = 18;
	private static final int IMG_SPEEDGUN = 19;
	private static final int IMG_UMPIRE_ALT = 20;
	private static final int IMG_TIER_ALT2 = 21;
	private static final int IMG_X = 22;


    /* <><><><><><><><><><><><><><><><><><><><><><><> */
    private static String[] player1SpriteNames = {"p1_serve", "p1_serve_left", "p1_serve_right", "p1_serve_ready", "p1_stand",
            "p1_run_left", "p1_run_right", "p1_run_left_to_right", "p1_run_right_to_left", "p1_run_down", "p1_run_up",
            "p1_stroke_left", "p1_stroke_right", "p1_lob_left", "p1_lob_right", "p1_jump1_left", "p1_jump1_right",
            "p1_jump2_left", "p1_jump2_right"};

    private int[] player1FrameIndex;
    /**
     * Holds a single image, so index 0 is the only valid one.
     */
    private static Image[] extraImages = new Image[1];

    /**
     * Indexes into player1SpriteNames, which has 19 names, so these run 0 to 18. The player 2 list
     * has no serve_right entry, so from serve_ready on its indexes are one lower: P1_STAND is 4
     * but P2_STAND is 3. A P1_ constant cannot be reused for player 2.
     */
    private static final int P1_SERVE = 0;
	private static final int P1_SERVE_LEFT = 1;
	private static final int P1_SERVE_RIGHT = 2;
	private static final int P1_SERVE_READY = 3;
	private static final int P1_STAND = 4;
	private static final int P1_RUN_LEFT = 5;
	private static final int P1_RUN_RIGHT = 6;
	private static final int P1_RUN_LEFT_TO_RIGHT = 7;
	private static final int P1_RUN_RIGHT_TO_LEFT = 8;
	private static final int P1_RUN_DOWN = 9;
	private static final int P1_RUN_UP = 10;
	private static final int P1_STROKE_LEFT = 11;
	private static final int P1_STROKE_RIGHT = 12;
	private static final int P1_LOB_LEFT = 13;
	private static final int P1_LOB_RIGHT = 14;
	private static final int P1_JUMP1_LEFT = 15;
	private static final int P1_JUMP1_RIGHT = 16;
	private static final int P1_JUMP2_LEFT = 17;
	private static final int P1_JUMP2_RIGHT = 18;

    /* <><><><><><><><><><><><><><><><><><><><><><><> */
    private static String[] player2SpriteNames = {"p2_serve", "p2_serve_left", "p2_serve_ready", "p2_stand", "p2_run_left",
            "p2_run_right", "p2_run_left_to_right", "p2_run_right_to_left", "p2_run_down", "p2_run_up",
            "p2_stroke_left", "p2_stroke_right", "p2_lob_left", "p2_lob_right", "p2_jump1_left", "p2_jump1_right",
            "p2_jump2_left", "p2_jump2_right"};

    private int[] player2FrameIndex;
    /**
     * One slot per player 2 sprite name, 18 in all.
     */
    private static Image[] optionalImages = new Image[player2SpriteNames.length];

    /**
     * Indexes into player2SpriteNames, which has 18 names, so these run 0 to 17. They sit one
     * below the matching P1_ values from serve_ready on.
     */
    private static final int P2_SERVE = 0;
	private static final int P2_SERVE_LEFT = 1;
	private static final int P2_SERVE_READY = 2;
	private static final int P2_STAND = 3;
	private static final int P2_RUN_LEFT = 4;
	private static final int P2_RUN_RIGHT = 5;
	private static final int P2_RUN_LEFT_TO_RIGHT = 6;
	private static final int P2_RUN_RIGHT_TO_LEFT = 7;
	private static final int P2_RUN_DOWN = 8;
	private static final int P2_RUN_UP = 9;
	private static final int P2_STROKE_LEFT = 10;
	private static final int P2_STROKE_RIGHT = 11;
	private static final int P2_LOB_LEFT = 12;
	private static final int P2_LOB_RIGHT = 13;
	private static final int P2_JUMP1_LEFT = 14;
	private static final int P2_JUMP1_RIGHT = 15;
	private static final int P2_JUMP2_LEFT = 16;
	private static final int P2_JUMP2_RIGHT = 17;

    /* <><><><><><><><><><><><><><><><><><><><><><><> */
    private static final int SHOT_KIND_0 = 0;
    private static final int SHOT_KIND_1 = 1;
    private static final int SHOT_KIND_2 = 2;
    private static final int SHOT_KIND_3 = 3;
    private static final int SHOT_KIND_4 = 4;
    private static final int SHOT_KIND_5 = 5;
    private static final int SHOT_KIND_6 = 6;
    private static final int SHOT_KIND_7 = 7;
    private static final int SHOT_KIND_8 = 8;
    private int state, prevState, olderState;
    private static final int MODE_0 = 0;
    private static final int MODE_1 = 1;
    private static final int MODE_2 = 2;
    private static final int MODE_3 = 3;
    private static final int MODE_4 = 4;
    private static final int MODE_5 = 5;
    private static final int MODE_6 = 6;
    private static final int MODE_7 = 7;
    private static final int MODE_8 = 8;
    private static final int MODE_9 = 9;
    private static final int MODE_10 = 10;
    private static final int MODE_11 = 11;
    private static final int MODE_12 = 12;
    private static final int MODE_13 = 13;
    private static final int MODE_14 = 14;
    private static final int MODE_15 = 15;
    private static final int MODE_16 = 16;
    private static final int DEFAULT_SPEED = 17;
    private static final int MODE_18 = 18;
    protected long lastFrameTime;

    protected final int screenWidth;
    protected final int canvasHeight;

    private final int courtWidth;
    private final int baseY;
    private final int originX;
    private final int courtDepth;

    protected final Font font;

    protected int anchor;
    protected int anchorCenter;
    protected int anchorImage;


    /**
     * Colors are packed as 0xRRGGBB. A value written with fewer digits has zero high bytes, so
     * COLOR_BLACK, 0, is black.
     */
    private static final int colorWhite = 0xffffff;
    private static final int COLOR_BLACK = 0;
    private static final int BLUE_BG = 0x43304e;

    private static final int BACKGROUND_COLOR = 0xc0c0c0;

    private static final int COLOR_LONG = 0x34223e;
    private static final int COLOR_GOTO = 0x4d3a4e;
    private static final int COLOR_ELSE = 0xaf9bbb;
    private static final int COLOR_CHAR = 0x4e8080;
    private static final int COLOR_CASE = 0xf7ef0a;
    /**
     * Alias of colorWhite, so changing colorWhite changes this color too.
     */
    private static final int COLOR_BYTE = colorWhite;

    private static final int ACCENT_COLOR = 0x0e3ec2;
    private static final int BROWN = 0x33cc;
    private static final int COLOR_GRAY = 0xd4c4e4;

    private static final int COLOR_RED = 0xff0000;
    private static final int COLOR_ORANGE = 0xff9900;
    private int loadIndex;
    private int listScrollIndex;
    private int shotTargetZ;

    protected final int linesPerPage;

    // Help text; '&' marks a line break
    protected static final String helpText = "[\u6253\u7f51\u7403] &1\uff1a\u53d1\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u53d1\u7403\u8005\uff0c\u7528\u786e\u8ba4\u952e\u62165\u6570\u5b57\u952e\u5f15\u51fa\u529b\u91cf\u8868\uff0c\u7136\u540e\u6309\u76f8\u540c\u952e\u9009\u62e9\u529b\u91cf,\u9009\u624b\u4f1a\u81ea\u52a8\u53d1\u7403\u3002 &2\uff1a\u51fb\u89e6\u5730\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u63097\uff08\u5411\u5de6\uff09\u3001\u786e\u8ba4\u952e\u62165\uff08\u5411\u4e2d\uff09\u30019\uff08\u5411\u53f3\uff09\u6570\u5b57\u952e\u8c03\u6574\u65b9\u5411\u51fb\u89e6\u5730\u7403\u3002\u957f\u6309\u4f4f7\u62169\u6570\u5b57\u952e\u4f1a\u628a\u7403\u6253\u5f97\u8d8a\u8fdc\u8d8a\u5feb\u3002 &3\uff1a\u659c\u89d2\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u6309*\uff08\u5411\u5de6\uff09\u30010\uff08\u5411\u4e2d\uff09\u3001#\uff08\u5411\u53f3\uff09\u952e\u8c03\u6574\u65b9\u5411\u6253\u659c\u89d2\u7403\u3002\u957f\u6309\u4f4f*\u6216#\u952e\u4f1a\u628a\u7403\u6253\u5f97\u8d8a\u65cb\u8d8a\u8fdc\u3002\u659c\u89d2\u7403\u4f1a\u4f7f\u7403\u7684\u5f39\u529b\u51cf\u5f31\uff0c\u8bf7\u5904\u7406\u597d\u659c\u89d2\u7403\u4ee5\u4fbf\u4f7f\u5bf9\u624b\u63a5\u7403\u53d1\u96be\u3002 &4\uff1a\u9ad8\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u63091\uff08\u5411\u5de6\uff09\u62163\uff08\u5411\u53f3\uff09\u6570\u5b57\u952e\u8c03\u6574\u65b9\u5411\u6253\u9ad8\u7403\u3002\u957f\u6309\u4f4f1\u62163\u4f1a\u628a\u7403\u6253\u5f97\u66f4\u8fdc\u3002 &[\u6309\u952e\u8bf4\u660e] &1\uff1a\u5411\u4e0a - \u4e0a / 2 &2\uff1a\u5411\u4e0b - \u4e0b / 8 &3\uff1a\u5411\u5de6\u3001\u5411\u53f3 - &\u5de6 / 4\u3001\u53f3 / 6 &4\uff1a\u51fb\u89e6\u5730\u7403 - &7\uff08\u5411\u5de6\uff09\uff0c\u786e\u8ba4\u952e\u62165\uff08\u5411\u4e2d\uff09\uff0c9\uff08\u5411\u53f3\uff09 &5\uff1a\u659c\u89d2\u7403 - &*\uff08\u5411\u5de6\uff09\uff0c0\uff08\u5411\u4e2d\uff09\uff0c#\uff08\u5411\u53f3\uff09&6\uff1a\u9ad8\u7403 - &1\uff08\u5411\u5de6\uff09\uff0c3\uff08\u5411\u53f3\uff09&7\uff1a\u53d1\u7403 - \u786e\u8ba4\u952e\u62165";

    protected final String[] helpLines;

    private int courtLeft, courtTop, courtRight, courtBottom;
    private static final int MAX_GAMES = 6;
    private static final int MAX_POINTS = 13;
    private Random random;
    private boolean autoMode;
    private boolean inMatch;
    private boolean isBouncing;
    private boolean aiTurn;
    private boolean forceReset;
    private boolean isTrophyShown;
    private boolean isUmpireCall;
    private boolean continueAvailable;
    private boolean ballInAir2;
    private boolean doubleBounce;
    private boolean bonusHit;
    private int animTimer2;

    private int attemptCount;
    private int frameCount;
    private int lastPlayer;
    private int activeSide;
    private int activePlayer2;

    private int ballVelocityY;
    private int ballVelocityZ;
    private int ballPosX, ballPosY, ballPosZ;
    private int ballPrevX2, ballPrevY2, ballPrevZ;
    private int angleRating;

    private int levelIndex;
    private int difficulty;
    private int ballSide;
    private int deuceMode;
    private int courtType2;
    private int difficulty2;
    private int levelIndex2;
    private int netX;
    private int netY;
    private int powerMeterX;
    private int powerMeterY;
    private int bonusLeft;
    private int scoreP2;
    private int gaugeValue;
    private int effectFrame;
    private int effectOffset;
    private int activePlayer;
    private int hitAngle;

    /**
     * Matches the top band value that closes each row of reactionTable, angleSpeedTable,
     * difficultyTable and speedTable.
     */
    private static final int MAX_PERCENT = 100;
    private static final int NO_TARGET = -10000;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int SIDE_LEFT = 0;
    private static final int SIDE_RIGHT = 1;
    private static final int SIDE_CENTER = 2;
    private static final int COURT_ROWS = 6;
    private static final int COURT_COLS = 2;

    private int[] frameBonus;
    private int[] gameScores2;
    private int[] gameScores;
    private int[] levelStatus;
    private int[] arcTable;
    private int[][] records;
    private String[] countryNames;
    private int[][] courtZones;

    private static final int SHOT_TYPE_FLAT = 0;
    private static final int SHOT_TYPE_TOPSPIN = 1;
    private static final int SHOT_TYPE_SLICE = 2;
    private static final int SHOT_TYPE_LOB = 3;

    /**
     * Two rows of four values each, so only row indexes 0 and 1 exist, as with courtRange.
     */
    private static final int[][] courtSetup = {{-3, 147, 18, -20}, {17, 92, 14, 12}};
    private static final int SERVE_LEFT = 0;
    /**
     * Same value, 0, as SERVE_LEFT.
     */
    private static final int SERVE_SIDE_DEFAULT = 0;
    private static final int SERVE_SIDE_ALT = 1;
    /**
     * In each pair the first value is below the second: 1 to 8, then 0 to 9.
     */
    private static final int[][] courtRange = {{1, 8}, {0, 9}};

    private static final int MAX_FRAME_COUNT = 120;
    private int courtIndex;

    private static final int DIFF_EASY = 0;
    private static final int DIFF_NORMAL = 1;
    private static final int DIFF_HARD = 2;
    private static final int DIFF_EXPERT = 3;
    private static final int MENU_START = 0;
    private static final int MENU_RECORD = 1;
    private static final int MENU_OPTIONS = 2;

    private boolean serveDone;
    private boolean rallyOver;
    private int ballDistance;
    private int ballY2Unused;
    private int ballX;
    private int ballY;
    private int idleTimer;

    private int animTimer;
    private int bounceCount;
    private int ballDrop;
    private int pointCount;
    private int ballInPlay;
    private int actionPhase;
    private int matchCount;

    private static final int TRAJ_IDLE = 0;
    private static final int TRAJ_FLYING = 1;
    private static final int TRAJ_BOUNCED = 2;
    private static final int TRAJ_HIT = 3;
    private static final int TRAJ_LANDED = 4;

    private int[] hitTable;
    private int[] ballAnimFrames;
    private int[] ballAnimTimes;
    private int[] ballAnimX;
    private int[] ballAnimY;
    private int[] ballAnimZ;
    private int[] ballDy;
    private int[] ballPrevX, ballPrevY;
    private int[] ballXs;
    private int[] ballYs;
    private int[] opponentStamina;
    private int[] opponentPower;
    private int[][] ageOffsets;
    private int[] opponentTargetX;
    private int opponentAnimTime;
    private int hitCount;
    private int maxDistance;
    private int altCount;
    private int aimX;
    private int aimY;
    private int lastSpeed;

    private boolean[] courtMarked;
    private boolean[] holdFlags;

    private int[] heightTable;
    private int[] animFrames;
    private int[] animFramesAlt;
    private int[] animOffsets;
    private int[] animOffsetsAlt;
    private int[] actionFrameCounts;
    private int[] ballLevel;
    private int[] actionIds;
    private int[] posX;
    private int[] posY;
    private int[] frameCounter;
    private int[] durations;

    private int[][] offsets;
    private int[][] offsetsAlt;
    private int[][] frameTable;
    private int[][] frameTableAlt;
    private int[][] actionTable;

    private static final int ANIM_IDLE = 0;
    private static final int ANIM_RUN = 1;
    private static final int ANIM_SWING = 2;
    private static final int ANIM_JUMP = 3;
    private static final int ANIM_SERVE = 4;
    private static final int ANIM_LOB = 5;
    private static final int ANIM_PREP = 6;
    private static final int ANIM_WAIT = 7;
    private static final int ANIM_DEFEAT = 8;
    private static final int ANIM_CELEBRATE = 9;
    private static final int ANIM_RECOVER = 10;
    private static final int ANIM_BOUNCE = 11;
    private static final int ANIM_TURN = 12;
    private static final int ANIM_STEP = 13;
    private static final int ANIM_HOLD = 14;
    private static final int ANIM_FALL = 15;
    private static final int ANIM_RISE = 16;
    private static final int ANIM_FLIP = 17;
    private static final int ANIM_EXTRA = 18;

    private int[][][] animFrames2;
    private static final int DIR_UP = 0;
    private static final int DIR_DOWN = 1;
    private static final int DIR_LEFT = 2;
    private static final int DIR_RIGHT = 3;
    private static final int DIR_UP_LEFT = 4;
    private static final int DIR_UP_RIGHT = 5;
    private static final int DIR_DOWN_LEFT = 6;
    private int[][] heightMap;
    private int[][] directionTable;
    private int[][] depthMap;

    // Per-level tables below hold one entry for each of the 17 levels
    private static final int[] frameDurations = {4, 4, 4, 4, 4, 4, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3};
    private static final int CAM_NEAR = 0;
    private static final int CAM_MID = 1;
    private static final int CAM_FAR = 2;
    private static final int CAM_SIDE = 3;
    private static final int CAM_TOP = 4;

    /**
     * 17 rows, one per level, each holding five values, so the second index runs 0 to 4. Column 3
     * is 5 on every level. Column 0 is 11 from level 9 on, and column 4 steps from 16 down to 14.
     */
    private static final int[][] umpireTable = {{13, 8, 7, 5, 16}, {12, 8, 7,
            5, 15}, {12, 8, 7, 5, 15}, {12, 8, 7, 5, 15}, {12, 8, 7, 5, 15},
            {12, 7, 7, 5, 15}, {12, 7, 7, 5, 15}, {12, 7, 7, 5, 15},
            {13, 7, 7, 5, 15}, {11, 7, 7, 5, 14}, {11, 7, 6, 5, 14},
            {11, 7, 6, 5, 14}, {11, 7, 6, 5, 14}, {11, 7, 6, 5, 14},
            {11, 7, 6, 5, 14}, {11, 7, 6, 5, 14}, {11, 7, 6, 5, 14}};
    /**
     * Falls from 8 at level 0 to 5 from level 11 on, and never rises from one level to the next.
     */
    private static final int[] ballSpeedTable = {8, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5};
    /**
     * Runs from 13 at level 0 down to 8 at levels 15 and 16, and is non-increasing like
     * ballSpeedTable.
     */
    private static final int[] LEVEL_FRAMES = {13, 13, 12, 12, 12, 11, 11, 11, 10, 10, 10, 10, 10, 9, 9, 8, 8};
    /**
     * Steps down by 2 in groups: 15, 13, 11, 9, 7, 5, with the last three levels at 5.
     */
    private static final int[] ballHeightTable = {15, 15, 13, 13, 13, 11, 11, 11, 9, 9, 9, 7, 7, 7, 5, 5, 5};
    /**
     * One pair per level. The first value falls from 60 to 50 and the second from 25 to 19.
     */
    private static final int[][] powerTable = {{60, 25}, {59, 24}, {58, 24}, {57, 23}, {56, 23}, {55, 22}, {55, 22}, {54, 22}, {54, 21}, {53, 21}, {53, 21}, {52, 20}, {52, 20}, {51, 20}, {51, 19}, {50, 19}, {50, 19}};
    /**
     * Level 0 is 10, lower than levels 1 to 4 at 25. After that the value drops by 5 every four
     * levels, back to 10 from level 13.
     */
    private static final int[] gaugeTable = {10, 25, 25, 25, 25, 20, 20, 20, 20, 15, 15, 15, 15, 10, 10, 10, 10};
    private static final int GAUGE_LOW = 0;
    private static final int GAUGE_MID = 1;
    private static final int GAUGE_HIGH = 2;
    private static final int GAUGE_MAX = 3;
    private static final int GAUGE_FULL = 4;
    /**
     * Same cumulative layout with three bands. Level 0 splits 33, 34, 33, and later levels widen
     * the middle band until level 16 gives 15, 70, 15. Columns 3 and 4 rise from 1 and 2 to 6 and
     * 11.
     */
    private static final int[][] angleSpeedTable = {
            {33, 67, 100, 1, 2},
            {30, 70, 100, 2, 4},
            {29, 71, 100, 2, 4},
            {28, 72, 100, 3, 5},
            {27, 73, 100, 3, 5},
            {26, 74, 100, 3, 6},
            {25, 75, 100, 3, 6},
            {24, 76, 100, 4, 7},
            {23, 77, 100, 4, 7},
            {22, 78, 100, 4, 8},
            {21, 79, 100, 4, 8},
            {20, 80, 100, 5, 9},
            {19, 81, 100, 5, 9},
            {18, 82, 100, 5, 10},
            {17, 83, 100, 5, 10},
            {16, 84, 100, 6, 11},
            {15, 85, 100, 6, 11}
    };

    private static final int CHANCE_LOW = 0;
    private static final int CHANCE_HIGH = 1;

    /**
     * The blank line splits the rows into two groups. In levels 0 to 8, column 0 falls from 86 to
     * 78. In levels 9 to 16 it jumps to 93 and climbs to 100. Column 1 rises by one every level,
     * from 4 to 20.
     */
    private static final int[][] chanceTable = {
            {86, 4},
            {85, 5},
            {84, 6},
            {83, 7},
            {82, 8},
            {81, 9},
            {80, 10},
            {79, 11},
            {78, 12},

            {93, 13},
            {94, 14},
            {95, 15},
            {96, 16},
            {97, 17},
            {98, 18},
            {99, 19},
            {100, 20}
    };

    private static final int ZONE_A = 0;
    private static final int ZONE_B = 1;
    private static final int ZONE_C = 2;
    private static final int ZONE_D = 3;
    private static final int ZONE_E = 4;
    private static final int ZONE_F = 5;
    private static final int ZONE_G = 6;

    /**
     * One row per level. Columns 0 to 4 rise to 100 (MAX_PERCENT) and read as cumulative
     * percentages: level 0 gives bands of 50, 7, 3, 27 and 13. From level 14 the first column is 0
     * and the next four are 100, so the second band covers the whole range and the rest are empty.
     * Keep each row non-decreasing and ending at 100. Columns 5 and 6 grow with the level, from 1
     * and 2 up to 5 and 10.
     */
    private static final int[][] reactionTable = {
            {50, 57, 60, 87, 100, 1, 2},
            {40, 54, 66, 88, 100, 2, 3},
            {33, 48, 61, 87, 100, 2, 3},
            {26, 42, 56, 86, 100, 2, 4},
            {19, 36, 51, 85, 100, 2, 4},
            {16, 34, 48, 84, 100, 3, 5},
            {13, 32, 47, 87, 100, 3, 5},
            {10, 30, 44, 86, 100, 3, 6},
            {9, 30, 43, 87, 100, 3, 6},
            {2, 72, 77, 95, 100, 4, 7},
            {2, 92, 94, 98, 100, 4, 7},
            {0, 90, 92, 98, 100, 4, 8},
            {0, 95, 96, 99, 100, 4, 8},
            {0, 95, 96, 99, 100, 5, 9},
            {0, 100, 100, 100, 100, 5, 9},
            {0, 100, 100, 100, 100, 5, 10},
            {0, 100, 100, 100, 100, 5, 10}

    };

    private static final int ACT_IDLE = 0;
    private static final int ACT_SWING = 1;
    private static final int ACT_RUN = 2;
    private static final int ACT_JUMP = 3;
    private static final int ACT_SERVE = 4;
    private static final int ACT_LOB = 5;
    private static final int ACT_RECOVER = 6;

    /**
     * Column 1 is 30 on every row. From row 1, column 0 falls by one per level, from 16 to 1,
     * while row 0 has 29. Columns 5 and 6 grow by about five per level, from 2 and 2 to 80 and 84.
     */
    private static final int difficultyTable[][] = {
        {29, 30, 53, 77, 100, 2, 2},
        {16, 30, 50, 80, 100, 5, 6},
        {15, 30, 49, 81, 100, 10, 11},
        {14, 30, 48, 82, 100, 15, 16},
        {13, 30, 47, 83, 100, 20, 21},
        {12, 30, 46, 84, 100, 25, 27},
        {11, 30, 46, 84, 100, 30, 32},
        {10, 30, 44, 86, 100, 35, 37},
        {9, 30, 43, 87, 100, 40, 42},
        {8, 30, 42, 88, 100, 45, 48},
        {7, 30, 41, 89, 100, 50, 53},
        {6, 30, 40, 90, 100, 55, 58},
        {5, 30, 39, 91, 100, 60, 63},
        {4, 30, 38, 92, 100, 65, 68},
        {3, 30, 37, 93, 100, 70, 73},
        {2, 30, 36, 94, 100, 75, 79},
        {1, 30, 35, 95, 100, 80, 84}
    };

    private static final int PHASE_A = 0;
    private static final int PHASE_B = 1;
    private static final int PHASE_C = 2;
    private static final int PHASE_D = 3;
    private static final int PHASE_E = 4;
    private static final int PHASE_F = 5;
    private static final int PHASE_G = 6;

    /**
     * Rows 1 to 8 repeat reactionTable rows 1 to 8, and from row 9 on the first five columns match
     * difficultyTable (row 9 is 8, 30, 42, 88, 100 in both). These are separate arrays, so editing
     * one does not change the others. Only row 0, with 59, 60, 73, 87, appears in no other table.
     */
    private static final int speedTable[][] = {
        {59, 60, 73, 87, 100, 1, 2},
        {40, 54, 66, 88, 100, 2, 3},
        {33, 48, 61, 87, 100, 2, 3},
        {26, 42, 56, 86, 100, 2, 4},
        {19, 36, 51, 85, 100, 2, 4},
        {16, 34, 48, 84, 100, 3, 5},
        {13, 32, 47, 87, 100, 3, 5},
        {10, 30, 44, 86, 100, 3, 6},
        {9, 30, 43, 87, 100, 3, 6},
        {8, 30, 42, 88, 100, 4, 7},
        {7, 30, 41, 89, 100, 4, 7},
        {6, 30, 40, 90, 100, 4, 8},
        {5, 30, 39, 91, 100, 4, 8},
        {4, 30, 38, 92, 100, 5, 9},
        {3, 30, 37, 93, 100, 5, 9},
        {2, 30, 36, 94, 100, 5, 10},
        {1, 30, 35, 95, 100, 5, 10}
    };

}
