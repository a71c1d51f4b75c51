/*
 * Runs a tennis game on a GameCanvas. The constructor reads saved records and starts a thread
 * whose run loop sleeps animTimer2 ms, advances the screen chosen by state once and repaints;
 * keyPressed and keyReleased move cursors, switch screens and set held-key flags, and paint draws
 * per state. In match states 4 and 5 each side has an action id, frame counter and position in
 * hundredths of a pixel: side 0 follows held keys, side 1 rolls against per-rank tables, and
 * playShot builds segment arrays that updateBall steps through. Settings, score total and venue
 * progress persist as nine 4-byte records.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Runnable supplies the loop run on the thread the constructor starts; PlayerListener lets the
 * MIDI player report the end of a song through playerUpdate.
 */
public class TennisCanvas extends GameCanvas implements Runnable,PlayerListener {

    /**
     * The MIDlet that owns the canvas: the constructor looks up its Display, and exitGame destroys
     * and notifies it.
     */
    Tennis2 game;

	private final int defaultLevel = 1;

	private final int gameHeight = 6;

	private final int mapOffsetX = (2);
	private final int levelCount = (5);
	private final int frameDelay = (20);
    InputStream resourceStream;
    /**
     * Shared by every song: loadMidi replaces it with a new player, and stopSound stops,
     * unregisters and closes it.
     */
    private static Player musicPlayer = null;
    /**
     * Song now playing, or -1 once stopSound has run; stopSound touches the player only while this
     * is not -1.
     */
    protected int currentSong;
    Display display;

    // Key codes
    private static final int KEY_ACTION_A = 21;
    private static final int KEY_ACTION_B = 22;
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
	/**
	 * Held flags for the shot keys, set in keyPressed during state 5 and cleared in keyReleased.
	 * The left, centre and right members of the flat, slice and lob groups choose the swing kind
	 * in processPlannedActions and the aim column in chooseTarget, and they feed
	 * updateHoldCounters.
	 */
	private boolean flatLeftHeld = false;
    private boolean newItem;
	private boolean flatRightHeld = false;



	private boolean sliceLeftHeld = false;
	private boolean sliceCentreHeld = false;
	private boolean sliceRightHeld = false;
	private boolean lobLeftHeld = false;
	private boolean lobRightHeld = false;
    /**
     * Logo image, loaded by loadLogo before anything else and dropped when the title screen is
     * entered.
     */
    private static Image ballImage;
    /**
     * Loaded one per loop pass into images[0..6] while state 0 shows its progress bar.
     */
    private static String[] ballSpriteNames = {"ball", "ballshadow", "hard_clay_net", "menu_ball", "button", "arrow", "version"};
    /**
     * Kept in images[7..17], so images[7 + i] holds the picture named by menuImageNames[i];
     * updateImages loads and frees them screen by screen.
     */
    private static String[] menuImageNames = {"tier18", "tier", "umpire1", "title_bg", "title_str", "about", "win2", "trophy", "picture_corner", "point", "fence1"};
    /**
     * Kept in images[18..22] and loaded in state 18 before a match; updateImages clears them when
     * the victory screen is entered or the title is entered from state 15.
     */
    private static String[] boundImageNames = {"boundball", "gauge1", "speedgun_num", "fence1", "umpire1"};
    /**
     * Point labels for 0 to 3 points in a game, printed only while a side's count is below 4.
     */
    private static String[] scoreLabels = {" 0", "15", "30", "40"};
    /**
     * Six main-menu items; courtRight and courtBottom index them, and drawTitleBar reuses entries
     * 1 to 4 as screen titles.
     */
    private static String[] menuLabels = {"\u5f00\u59cb", "\u8bf4\u660e", "\u8bb0\u5f55", "\u9009\u9879", "\u5173\u4e8e",
            "\u9000\u51fa"};
    // One slot for every image named in the three name lists above
    private static Image[] images = new Image[ballSpriteNames.length + menuImageNames.length + boundImageNames.length];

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
	private int[] player1FrameIndex = { 2276, 886, 729, 973, 636, 971, 990, 893, 924, 878,
		826, 984, 939, 1074, 1015, 816, 832, 1102, 1183 };
    /**
     * Cleared together with the match images in updateImages.
     */
    private static Image[] extraImages = new Image[1];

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
	private int[] player2FrameIndex = { 1678, 726, 689, 500, 827, 825, 789, 841, 783, 793,
		790, 771, 916, 856, 678, 697, 925, 929 };
    /**
     * Side 1's sprite sheets, one slot per player2SpriteNames entry, filled in state 18 and drawn
     * by drawSprite for sheet 2.
     */
    private static Image[] optionalImages = new Image[player2SpriteNames.length];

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
    /**
     * Screen state plus a two-deep history. setState(16) pops one level, so states 10 to 13 and
     * others that use 16 return to whichever screen opened them.
     */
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
    /**
     * Stamped on entering states 0 and 17; the loop waits until 2000 ms (state 0) or 1000 ms
     * (state 17) have passed since then.
     */
    protected long lastFrameTime;
	/**
	 * Field initialisers run before the constructor body, so this width is read before
	 * setFullScreenMode(true) is called.
	 */
	protected final int screenWidth = getWidth();
	protected final int canvasHeight = 204;

	private final int courtWidth = 176;
	private final int baseY = (208);
	/**
	 * Left edge of the 176-pixel play area centred on the screen: 0 on a 176-pixel screen, 32 on a
	 * 240-pixel one. Most drawing adds it to x.
	 */
	private final int originX = (screenWidth - 176) / 2;

	private final int courtDepth = -2;
	// 字体、对齐参数
	protected final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_LARGE);
	protected int anchor = (Graphics.TOP | Graphics.LEFT);
	protected int anchorCenter = (Graphics.TOP | Graphics.HCENTER);
	protected int anchorImage = (Graphics.HCENTER | Graphics.VCENTER);


    private static final int colorWhite = 0xffffff;
    private static final int COLOR_BLACK = 0;
    private static final int BLUE_BG = 0x43304e;

    private static final int BACKGROUND_COLOR = 0xc0c0c0;

    private static final int COLOR_LONG = 0x34223e;
    private static final int COLOR_GOTO = 0x4d3a4e;
    private static final int COLOR_ELSE = 0xaf9bbb;
    private static final int COLOR_CHAR = 0x4e8080;
    private static final int COLOR_CASE = 0xf7ef0a;
    private static final int COLOR_BYTE = colorWhite;

    private static final int ACCENT_COLOR = 0x0e3ec2;
    private static final int BROWN = 0x33cc;
    private static final int COLOR_GRAY = 0xd4c4e4;

    private static final int COLOR_RED = 0xff0000;
    private static final int COLOR_ORANGE = 0xff9900;
	/**
	 * Next image to load. The state 0 and state 18 loaders advance it by one per pass and their
	 * progress bars are drawn from it; entering state 18 resets it.
	 */
	private int loadIndex = 0;
    /**
     * First help line on screen; reset on entering state 10 and moved a page at a time by the up
     * and down keys.
     */
    private int listScrollIndex;
    /**
     * Options cursor: row 0 toggles courtLeft, which gates playSound, and row 1 toggles courtTop,
     * which gates vibrate.
     */
    private int shotTargetZ;
	// ----HELP说明-----
	protected final int linesPerPage = (171 - font.getHeight() - 1)
	/ (font.getHeight() + 1);

    // Help text; '&' marks a line break
    protected static final String helpText = "[\u6253\u7f51\u7403] &1\uff1a\u53d1\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u53d1\u7403\u8005\uff0c\u7528\u786e\u8ba4\u952e\u62165\u6570\u5b57\u952e\u5f15\u51fa\u529b\u91cf\u8868\uff0c\u7136\u540e\u6309\u76f8\u540c\u952e\u9009\u62e9\u529b\u91cf,\u9009\u624b\u4f1a\u81ea\u52a8\u53d1\u7403\u3002 &2\uff1a\u51fb\u89e6\u5730\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u63097\uff08\u5411\u5de6\uff09\u3001\u786e\u8ba4\u952e\u62165\uff08\u5411\u4e2d\uff09\u30019\uff08\u5411\u53f3\uff09\u6570\u5b57\u952e\u8c03\u6574\u65b9\u5411\u51fb\u89e6\u5730\u7403\u3002\u957f\u6309\u4f4f7\u62169\u6570\u5b57\u952e\u4f1a\u628a\u7403\u6253\u5f97\u8d8a\u8fdc\u8d8a\u5feb\u3002 &3\uff1a\u659c\u89d2\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u6309*\uff08\u5411\u5de6\uff09\u30010\uff08\u5411\u4e2d\uff09\u3001#\uff08\u5411\u53f3\uff09\u952e\u8c03\u6574\u65b9\u5411\u6253\u659c\u89d2\u7403\u3002\u957f\u6309\u4f4f*\u6216#\u952e\u4f1a\u628a\u7403\u6253\u5f97\u8d8a\u65cb\u8d8a\u8fdc\u3002\u659c\u89d2\u7403\u4f1a\u4f7f\u7403\u7684\u5f39\u529b\u51cf\u5f31\uff0c\u8bf7\u5904\u7406\u597d\u659c\u89d2\u7403\u4ee5\u4fbf\u4f7f\u5bf9\u624b\u63a5\u7403\u53d1\u96be\u3002 &4\uff1a\u9ad8\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u63091\uff08\u5411\u5de6\uff09\u62163\uff08\u5411\u53f3\uff09\u6570\u5b57\u952e\u8c03\u6574\u65b9\u5411\u6253\u9ad8\u7403\u3002\u957f\u6309\u4f4f1\u62163\u4f1a\u628a\u7403\u6253\u5f97\u66f4\u8fdc\u3002 &[\u6309\u952e\u8bf4\u660e] &1\uff1a\u5411\u4e0a - \u4e0a / 2 &2\uff1a\u5411\u4e0b - \u4e0b / 8 &3\uff1a\u5411\u5de6\u3001\u5411\u53f3 - &\u5de6 / 4\u3001\u53f3 / 6 &4\uff1a\u51fb\u89e6\u5730\u7403 - &7\uff08\u5411\u5de6\uff09\uff0c\u786e\u8ba4\u952e\u62165\uff08\u5411\u4e2d\uff09\uff0c9\uff08\u5411\u53f3\uff09 &5\uff1a\u659c\u89d2\u7403 - &*\uff08\u5411\u5de6\uff09\uff0c0\uff08\u5411\u4e2d\uff09\uff0c#\uff08\u5411\u53f3\uff09&6\uff1a\u9ad8\u7403 - &1\uff08\u5411\u5de6\uff09\uff0c3\uff08\u5411\u53f3\uff09&7\uff1a\u53d1\u7403 - \u786e\u8ba4\u952e\u62165";
	/**
	 * Wrapped once at construction to screenWidth - 18 pixels, with '&' forcing breaks; drawHelp
	 * shows it page by page.
	 */
	protected final String[] helpLines = splitText(
			font,
			(new StringBuffer())
			.append("[\u6253\u7f51\u7403] &1\uff1a\u53d1\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u53d1\u7403\u8005\uff0c\u7528\u786e\u8ba4\u952e\u62165\u6570\u5b57\u952e\u5f15\u51fa\u529b\u91cf\u8868\uff0c\u7136\u540e\u6309\u76f8\u540c\u952e\u9009\u62e9\u529b\u91cf,\u9009\u624b\u4f1a\u81ea\u52a8\u53d1\u7403\u3002 &2\uff1a\u51fb\u89e6\u5730\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u63097\uff08\u5411\u5de6\uff09\u3001\u786e\u8ba4\u952e\u62165\uff08\u5411\u4e2d\uff09\u30019\uff08\u5411\u53f3\uff09\u6570\u5b57\u952e\u8c03\u6574\u65b9\u5411\u51fb\u89e6\u5730\u7403\u3002\u957f\u6309\u4f4f7\u62169\u6570\u5b57\u952e\u4f1a\u628a\u7403\u6253\u5f97\u8d8a\u8fdc\u8d8a\u5feb\u3002 &3\uff1a\u659c\u89d2\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u6309*\uff08\u5411\u5de6\uff09\u30010\uff08\u5411\u4e2d\uff09\u3001#\uff08\u5411\u53f3\uff09\u952e\u8c03\u6574\u65b9\u5411\u6253\u659c\u89d2\u7403\u3002\u957f\u6309\u4f4f*\u6216#\u952e\u4f1a\u628a\u7403\u6253\u5f97\u8d8a\u65cb\u8d8a\u8fdc\u3002\u659c\u89d2\u7403\u4f1a\u4f7f\u7403\u7684\u5f39\u529b\u51cf\u5f31\uff0c\u8bf7\u5904\u7406\u597d\u659c\u89d2\u7403\u4ee5\u4fbf\u4f7f\u5bf9\u624b\u63a5\u7403\u53d1\u96be\u3002 &4\uff1a\u9ad8\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u63091\uff08\u5411\u5de6\uff09\u62163\uff08\u5411\u53f3\uff09\u6570\u5b57\u952e\u8c03\u6574\u65b9\u5411\u6253\u9ad8\u7403\u3002\u957f\u6309\u4f4f1\u62163\u4f1a\u628a\u7403\u6253\u5f97\u66f4\u8fdc\u3002 &[\u6309\u952e\u8bf4\u660e] &1\uff1a\u5411\u4e0a - \u4e0a / 2 &2\uff1a\u5411\u4e0b - \u4e0b / 8 &3\uff1a\u5411\u5de6\u3001\u5411\u53f3 - &\u5de6 / 4\u3001\u53f3 / 6 &4\uff1a\u51fb\u89e6\u5730\u7403 - &7\uff08\u5411\u5de6\uff09\uff0c\u786e\u8ba4\u952e\u62165\uff08\u5411\u4e2d\uff09\uff0c9\uff08\u5411\u53f3\uff09 &5\uff1a\u659c\u89d2\u7403 - &*\uff08\u5411\u5de6\uff09\uff0c0\uff08\u5411\u4e2d\uff09\uff0c#\uff08\u5411\u53f3\uff09&6\uff1a\u9ad8\u7403 - &1\uff08\u5411\u5de6\uff09\uff0c3\uff08\u5411\u53f3\uff09&7\uff1a\u53d1\u7403 - \u786e\u8ba4\u952e\u62165")
			.toString(), screenWidth - 18);
    /**
     * courtLeft and courtTop are the music and vibration switches, saved as records 1 and 2;
     * courtRight is the main-menu cursor, 0 to 5, wrapping at both ends.
     */
    private int courtLeft, courtTop, courtRight;

	/**
	 * In-game menu cursor for state 15, wrapping within 1 to 5, because that menu lists menuLabels
	 * from index 1.
	 */
	private int courtBottom = 1;
    private static final int MAX_GAMES = 6;
    private static final int MAX_POINTS = 13;
    private Random random;
	/**
	 * Set by any key press in states 4 and 5 and cleared by any release. Before the serve it keeps
	 * side 0's walk action restarting and lets resetIdleStates turn it.
	 */
	private boolean autoMode = false;
	/**
	 * Set on the first pass after a rally ends, once the point is scored. While it is set the loop
	 * counts attemptCount as an announcement delay and drawScoreboard shows messages instead of
	 * the running score.
	 */
	private boolean inMatch = false;
	/**
	 * Set once the current game has been credited to gameScores, so scorePoint(1) runs once per
	 * game; the next point then starts a new game or the match ends.
	 */
	private boolean isBouncing = false;
	/**
	 * Set in planTrajectory when side 1 decides to meet the ball early on its path instead of at
	 * the usual point; resetPoint clears it.
	 */
	private boolean aiTurn = false;
	/**
	 * Ends the rally at the next state 5 check. Set by a fault or error bounce, by the second
	 * bounce of a good shot, or after the stopped ball's hop finishes.
	 */
	private boolean forceReset = false;
	/**
	 * Announcement flags from scorePoint once a side has 3 points: isUmpireCall when a side one
	 * game short of ballSide is level or ahead, isTrophyShown when the side other than
	 * activePlayer leads. resetPoint clears both.
	 */
	private boolean isTrophyShown = false;
	private boolean isUmpireCall = false;
	/**
	 * Cursor on page 0 of state 14: true marks the first item. Choosing it with saved progress
	 * opens the reset prompt; otherwise the venue page opens. Entering state 14 sets it false when
	 * 1 to 5 venues are cleared and true otherwise.
	 */
	private boolean continueAvailable = true;
	/**
	 * Power meter visibility: set on each pass a side spends in action 3, cleared by
	 * drawPowerMeter after 28 frames or once the serve action has ended.
	 */
	private boolean ballInAir2 = false;

	/**
	 * Set when the ball first touches down while lastPlayer is 1, meaning only the serve has been
	 * struck; drawShoutEffect then shows a number for 20 frames.
	 */
	private boolean doubleBounce = false;
	/**
	 * Set when side 0's full-meter serve wins the extra 300 speed; side 1 then plans a hit only on
	 * the exact arrival step.
	 */
	private boolean bonusHit = false;
	/**
	 * Sleep per loop pass in milliseconds: 80 normally, 30 while a meter charges in action 3, and
	 * back to 80 when a side leaves action 3.
	 */
	private int animTimer2 = 80;

    /**
     * Frame counter reused by several states: the preview wait in 3, the post-point delay in 5,
     * the wait on result screens before keys work (compared with ballPosZ) and the reveal on the
     * victory screen.
     */
    private int attemptCount;
    /**
     * Last key action pressed in states 4 and 5, passed to resetIdleStates to steer the walk
     * before the serve.
     */
    private int frameCount;
    /**
     * Shots struck in the rally, counted in playShot. tryHitBall may set it to 100, which raises
     * side 1's error bonus in resolveHit.
     */
    private int lastPlayer;

	/**
	 * Side due to strike the ball next; playShot hands this to the other side after each shot.
	 */
	private int activeSide = 0;
	/**
	 * Side that struck last, or the receiver before the serve.
	 */
	private int activePlayer2 = 1;
	/**
	 * Service faults on the current point. A first fault survives resetPoint, so the next serve is
	 * known to be a second serve; any other outcome returns it to 0.
	 */
	private int ballVelocityY = 0;
    /**
     * Saved score total, record 3. ballPosX runs from it during play and is copied back only when
     * a venue's final round is won or progress is reset.
     */
    private int ballVelocityZ;
    /**
     * ballPosX is the running score total that updateScoreLevel turns into ballLevel[0]; ballPosY
     * is the x, in hundredths, side 1 walks to before the serve.
     */
    private int ballPosX, ballPosY;
	/**
	 * Frames the lost, won and rank screens wait before they accept keys or show soft keys.
	 */
	private int ballPosZ = 20;
    /**
     * Frames any left or right shot key has been held, without a cap; it widens side 0's aim in
     * chooseTarget and moves its serve placement in planTrajectory, where 8 or more frames make
     * the serve a fault.
     */
    private int ballPrevX2, ballPrevY2, ballPrevZ;
    private int angleRating;

    /**
     * Venue index, 0 to 5, into levelStatus, courtZones, frameBonus and directionTable.
     */
    private int levelIndex;
    /**
     * Round within the venue, 0 to 4; winning round 4 completes the venue in winMatch.
     */
    private int difficulty;
	/**
	 * Games needed to win the match, 1 to courtType2, set on the match settings page.
	 */
	private int ballSide = 2;
	/**
	 * 1 means a game needs a two-point lead once a side has 4 points; 0 ends it at the fourth
	 * point.
	 */
	private int deuceMode = 1;
	/**
	 * Upper bound for ballSide and the number of game boxes drawn per side.
	 */
	private int courtType2 = 6;
	/**
	 * Game number in the match, from 1. At 11 points are shown as plain counts, ends change after
	 * odd point totals, and updateTurnState mode 2 picks the service court.
	 */
	private int difficulty2 = 1;
    /**
     * Page of state 14, choosing the draw call in paint: 0 drawNewOrContinue, 1 drawVenueChoice, 2
     * drawMatchSettings, 3 drawOpponentProfile, 4 drawNewGamePrompt.
     */
    private int levelIndex2;
    /**
     * Previous value of levelIndex2, saved by setState and setLevel so updateImages can free the
     * page that was left.
     */
    private int netX;
    /**
     * Match settings cursor: row 0 edits ballSide, row 1 deuceMode.
     */
    private int netY;
    /**
     * Where the meter frame is drawn, fixed from activePlayer's position when action 3 starts,
     * 1000 hundredths to its right.
     */
    private int powerMeterX;
    private int powerMeterY;
    /**
     * Meter bar height in pixels from arcTable; 0 at the meter's peak frame, which also enables
     * the serve bonus.
     */
    private int bonusLeft;
    /**
     * Meter bonus set by drawPowerMeter; half of it is added to the serve's base speed.
     */
    private int scoreP2;
    /**
     * Frames the meter has been visible.
     */
    private int gaugeValue;
    /**
     * Frames shown so far by drawShoutEffect, and the random digit it fixes on its first frame.
     */
    private int effectFrame;
    private int effectOffset;
    /**
     * Server of the current game; swapSides flips it and resetPoint gives it the first shot.
     */
    private int activePlayer;
    private int hitAngle;

    private static final int MAX_PERCENT = 100;
    private static final int NO_TARGET = -10000;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int SIDE_LEFT = 0;
    private static final int SIDE_RIGHT = 1;
    private static final int SIDE_CENTER = 2;
    private static final int COURT_ROWS = 6;
    private static final int COURT_COLS = 2;
	/**
	 * Per venue, 0 or 1. It picks ball and net sprite columns and the court colour; at 1 long runs
	 * can turn into the slides 14 and 15, which last 2 frames longer, and at 0 the first bounce of
	 * some shots gains 300.
	 */
	private int[] frameBonus = { 1, 0, 0, 0, 0, 1 };
	/**
	 * Points per side in the current game, index 0 for side 0.
	 */
	private int[] gameScores2 = new int[2];
	/**
	 * Games per side in the match.
	 */
	private int[] gameScores = new int[2];
	/**
	 * Per venue: 0 locked, 1 open, 2 cleared; saved as records 4 to 9.
	 */
	private int[] levelStatus = new int[6];
	/**
	 * Meter height per frame of action 3, falling from 25 to 0 at frame 13 and rising again;
	 * drawPowerMeter indexes it with the frame counter, which action 3 keeps below 27.
	 */
	private int[] arcTable = { 25, 25, 24, 24, 23, 22, 20, 19, 17, 15, 12, 10, 5, 0,
		5, 10, 12, 15, 17, 19, 20, 22, 23, 24, 24, 25, 25 };
	/**
	 * Wins and losses printed for each opponent rank, indexed by ballLevel[1].
	 */
	private int[][] records = { { 44, 8 }, { 63, 24 }, { 32, 18 }, { 25, 22 },
			{ 34, 19 }, { 31, 23 }, { 24, 15 }, { 28, 27 }, { 28, 24 },
			{ 27, 24 }, { 18, 17 }, { 17, 22 }, { 14, 10 }, { 10, 20 },
			{ 8, 17 }, { 5, 9 }, { 6, 17 } };
	/**
	 * 国家中文名字
	 */
	private String[] countryNames = { "\u4e2d\u56fd", "\u5357\u975e",
		"\u82f1\u683c\u5170", "\u7f8e\u56fd", "\u6fb3\u5927\u5229\u4e9a",
		"\u6cd5\u56fd", "\u6bd4\u8d5b\u5730\u70b9:", "\u6311\u6218\u8005" };
	/**
	 * Score awards per venue: column 0 for each of side 0's first four points in a game, columns 1
	 * to 6 by game margin in winMatch, and column 7 on winning the final round.
	 */
	private int[][] courtZones = {
			{ 2, 4, 5, 6, 7, 8, 9, 45 },
			{ 2, 4, 5, 6, 7, 8, 9, 45 },
			{ 4, 6, 7, 8, 9, 10, 11, 55 },
			{ 3, 5, 6, 7, 8, 9, 10, 50 },
			{ 3, 5, 6, 7, 8, 9, 10, 50 },
			{ 3, 5, 6, 7, 8, 9, 10, 50 }, };

    private static final int SHOT_TYPE_FLAT = 0;
    private static final int SHOT_TYPE_TOPSPIN = 1;
    private static final int SHOT_TYPE_SLICE = 2;
    private static final int SHOT_TYPE_LOB = 3;

    /**
     * Per side, in pixels: x origin of the column grid, reference y, column width and row step.
     * Side 0's step is negative, so its rows run down the screen; e.g. side 0 starts at y (147 +
     * 40 + 9) * 100 = 19600.
     */
    private static final int[][] courtSetup = {{-3, 147, 18, -20}, {17, 92, 14, 12}};
    private static final int SERVE_LEFT = 0;
    private static final int SERVE_SIDE_DEFAULT = 0;
    private static final int SERVE_SIDE_ALT = 1;
    /**
     * Per courtIndex, the column indices just outside the usable ones: index 0 allows columns 2 to
     * 7.
     */
    private static final int[][] courtRange = {{1, 8}, {0, 9}};

    private static final int MAX_FRAME_COUNT = 120;

	private int courtIndex = 0;

    private static final int DIFF_EASY = 0;
    private static final int DIFF_NORMAL = 1;
    private static final int DIFF_HARD = 2;
    private static final int DIFF_EXPERT = 3;
    private static final int MENU_START = 0;
    private static final int MENU_RECORD = 1;
    private static final int MENU_OPTIONS = 2;

    private boolean serveDone;
    private boolean rallyOver;
	/**
	 * -10000 hundredths parks these far off the court. ballX and ballY are the ball's ground
	 * point, where the shadow is drawn; ballDistance is the drawn y, ground y minus height.
	 */
	private int ballDistance = -10000;
	private int ballX = -10000;
	private int ballY = -10000;
    /**
     * Aim column for side 0's shot from the held key: 0 left keys, 1 centre, 2 right.
     */
    private int idleTimer;

    /**
     * Depth row for the landing point. mapKeyToShot sets it by shot; resolveHit may change it to
     * -1 (stop at the dividing line) or 3 (long).
     */
    private int animTimer;
    /**
     * Landing column chosen by chooseTarget and clamped to the usable range, except where
     * resolveHit pushes it onto a bound.
     */
    private int bounceCount;
    /**
     * Ball height on this step, from computeBallDrop.
     */
    private int ballDrop;
    /**
     * Index of the last segment planTrajectory built, at most 4.
     */
    private int pointCount;
    /**
     * Segment the ball is on; advanceStep moves it on at each touchdown and never past pointCount.
     */
    private int ballInPlay;
    /**
     * Outcome of the current shot: 0 in play, 1 stop at the dividing line, 2 long or wide, 3
     * service fault, 4 a serve struck back before it touched down.
     */
    private int actionPhase;
    /**
     * Frame of the hop after the ball stops, indexing hitTable up to 19.
     */
    private int matchCount;

    private static final int TRAJ_IDLE = 0;
    private static final int TRAJ_FLYING = 1;
    private static final int TRAJ_BOUNCED = 2;
    private static final int TRAJ_HIT = 3;
    private static final int TRAJ_LANDED = 4;
	/**
	 * Hop heights in pixels, one per frame, played after the ball stops.
	 */
	private int[] hitTable = { 14, 10, 2, 0, 6, 8, 7, 3, 0, 3, 4, 2, 0, 2, 2, 1, 0, 0, 0, 0 };
	/**
	 * Parallel per-segment arrays for up to five segments: ballAnimFrames and ballAnimTimes hold
	 * each segment's end point, ballAnimX and ballAnimY its extent, ballAnimZ and ballDy the move
	 * per step, ballPrevY its start height.
	 */
	private int[] ballAnimFrames = new int[5];
	private int[] ballAnimTimes = new int[5];
	private int[] ballAnimX = new int[5];
	private int[] ballAnimY = new int[5];
	private int[] ballAnimZ = new int[5];
	private int[] ballDy = new int[5];
	private int[] ballPrevX = new int[5];
	private int[] ballPrevY = new int[5];
	/**
	 * Ground position after each step of the first two segments; the state 5 loop searches them
	 * for a point side 0 can reach.
	 */
	private int[] ballXs = new int[100];
	private int[] ballYs = new int[100];
	/**
	 * Position of each side when its swing was planned (x in offsets, y here); the swing's move to
	 * the aim point is measured from it.
	 */
	private int[] opponentStamina = new int[2];
	/**
	 * Total step count at which each side's planned swing starts.
	 */
	private int[] opponentPower = new int[2];
	/**
	 * Toss height in pixels per serve frame, one row per side.
	 */
	private int[][] ageOffsets = { { 7, 14, 18, 19, 20, 20, 21, 21 },
			{ 10, 17, 21, 23, 23, 24, 24 } };
	/**
	 * Planned swing per side, -1 for none: 0 a stroke 18 to 23, 1 a stretch 25 or 26, 2 the action
	 * 24 swing.
	 */
	private int[] opponentTargetX = new int[] {-1,-1};
	/**
	 * Arc height per segment, the extra height at mid-flight.
	 */
	private int[] opponentAnimTime = new int[5];
	/**
	 * Steps taken on each segment.
	 */
	private int[] hitCount = new int[5];
	/**
	 * Steps each segment lasts.
	 */
	private int[] maxDistance = new int[5];
	/**
	 * Extra frames for actions 25 and 26: 3 when the swing is marked to connect, 5 otherwise.
	 */
	private int[] altCount = new int[2];
    /**
     * Point where the receiver should meet the ball; aimSteps is the total step count at which the
     * ball gets there.
     */
    private int aimX;
    private int aimY;
    /**
     * Flipped after each point and reset per game; with activePlayer it decides which columns the
     * players start from in computeTargets and where the serve lands.
     */
    private int lastSpeed;
	/**
	 * Per side, whether the planned swing moves the player onto the aim point and strikes;
	 * advanceStep clears the receiver's on the second touchdown.
	 */
	private boolean[] courtMarked = new boolean[2];
	/**
	 * Per side, whether a finished slide turns and keeps running (10 then 7, or 11 then 6) instead
	 * of stopping.
	 */
	private boolean[] holdFlags = new boolean[2];
	/**
	 * Last sprite frame drawn per side, -1 after each action change, so a frame's x nudge is
	 * applied once when the frame first appears.
	 */
	private int[] heightTable = new int[] { -1, -1 };
	/**
	 * Side 0 sheets per sprite: frame count, height, then each frame's width; frames sit left to
	 * right in the image.
	 */
	private int[][] animFrames = {
			{ 11, 65, 17, 20, 25, 17, 20, 17, 15, 15, 18, 20, 24 },
			{ 4, 38, 19, 18, 19, 17 }, { 3, 38, 21, 18, 19 },
			{ 5, 39, 17, 18, 17, 19, 19 }, { 3, 33, 17, 17, 17 },
			{ 4, 33, 31, 30, 29, 26 }, { 4, 33, 26, 32, 27, 28 },
			{ 4, 31, 25, 29, 26, 30 }, { 4, 31, 25, 28, 31, 34 },
			{ 4, 31, 24, 24, 19, 21 }, { 4, 34, 16, 16, 16, 16 },
			{ 4, 42, 19, 26, 26, 17 }, { 4, 44, 21, 19, 22, 18 },
			{ 5, 34, 20, 28, 31, 27, 22 }, { 5, 33, 20, 24, 24, 19, 18 },
			{ 3, 42, 21, 40, 17 }, { 3, 38, 18, 37, 20 },
			{ 5, 33, 29, 41, 31, 18, 19 }, { 5, 40, 27, 37, 24, 20, 19 }, };
	/**
	 * The same metrics for side 1's sheets.
	 */
	private int[][] animFramesAlt = {
			{ 11, 53, 15, 14, 15, 16, 19, 18, 15, 14, 13, 14, 16 },
			{ 4, 33, 18, 14, 15, 15 }, { 4, 31, 14, 15, 14, 18 },
			{ 3, 27, 15, 15, 15 }, { 4, 27, 22, 27, 24, 24 },
			{ 4, 27, 26, 25, 26, 20 }, { 4, 27, 20, 21, 25, 21 },
			{ 4, 27, 20, 21, 23, 27 }, { 4, 29, 16, 15, 17, 17 },
			{ 4, 30, 23, 23, 23, 17 }, { 4, 35, 14, 22, 21, 14 },
			{ 4, 39, 15, 14, 21, 16 }, { 5, 29, 14, 25, 25, 26, 19 },
			{ 5, 28, 15, 18, 20, 16, 14 }, { 3, 26, 22, 34, 16 },
			{ 3, 33, 14, 31, 16 }, { 5, 27, 30, 35, 27, 16, 14 },
			{ 5, 36, 21, 28, 19, 16, 14 }, };
	/**
	 * Per sprite and frame, x nudge in pixels applied once when that frame is first drawn; side 1
	 * uses animOffsetsAlt.
	 */
	private int[][] animOffsets = {
			{ 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0 },{ 0, 0, 0, 0 }, 
			{ 0, 0, 0 }, { 0, 0, 0, 0, 0 },	{ 0, 0, 0, 0 },
			{ 0, 0, 0, 0 }, { 0, 2, -1, 0 }, { 0, 0, -1, 0 },
			{ 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 },
			{ 0, -1, 0, 1 }, { 0, 0, 0, 0 }, { 0, -6, 0, 0, 1 },
			{ 0, 0, 2, -1, 0 }, { 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 },
			{ 0, -12, 0, -7, 0, 0 }, { 0, 15, 0, 6, 0, 0 }, };
	private int[][] animOffsetsAlt = {
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0 },
			{ 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, -1, 0, 0 }, { 0, 0, 0, 0 },
			{ 0, -1, 1, 1 }, { 0, 0, 0, -2 }, { 0, 0, 0, 0 },
			{ 0, 0, 0, 1 }, { 0, -1, 0, 1 }, { 0, 0, 0, 0 },
			{ 0, -4, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0 }, { 0, -7, -1, -2, 0, 0 }, { 0, 5, 0, 2, 0, 0 }, };
	/**
	 * Length in frames of each action id, one row per side; swing actions add durations and
	 * extraLen on top.
	 */
	private int[][] actionFrameCounts = {
			{ 4, 3, 14, 27, 16, 4, 4, 4, 4, 4, 2, 2, 2, 2, 5, 5, 2, 2, 5, 5, 5, 5, 6, 6, 5, 5, 5 },
			{ 4, 4, 12, 27, 13, 4, 4, 4, 4, 4, 2, 2, 1, 1, 5, 5, 1, 1, 5, 5, 5, 5, 6, 6, 5, 5, 5 } };
	/**
	 * Rank per side, 0 highest to 16: [0] the player's, from the score total, [1] the opponent's,
	 * which indexes the per-rank tables.
	 */
	private int[] ballLevel = new int[] {16,16};

	/**
	 * Current action per side, changed through setState(int, int) or directly by the movement
	 * code.
	 */
	private int[] actionIds = new int[2];
	/**
	 * Positions in hundredths of a pixel; x from the play area's left edge, y at the sprite's
	 * bottom.
	 */
	private int[] posX = new int[2];
	private int[] posY = new int[2];
	/**
	 * Frames spent in the current action.
	 */
	private int[] frameCounter = new int[2];
	/**
	 * Lead-in frames of the planned swing per side; also adds durations * 2 / 3 to some shot
	 * speeds and picks the swing animation row.
	 */
	private int[] durations = new int[] {1,1};
	/**
	 * x position when the swing was planned.
	 */
	private int[] offsets = new int[2];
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
	/**
	 * Per side, frame sequences that map an action's frame counter to a sprite frame; swings pick
	 * rows 3, 7 or 11 plus durations - 1.
	 */
	private int[][][] animFrames2 = {
			{ { 0, 1, 2, 1 }, { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 0, 0, 0, 0 },
				{ 0, 1, 2, 3, 3, 3, 4, 5, 6, 7, 8, 9, 10, 0, 1, 2 },
				{ 1, 2, 3, 3, 0, 0 }, { 0, 1, 2, 3, 3, 0, 0 },
				{ 0, 1, 1, 2, 3, 3, 0, 0 }, { 0, 0, 1, 1, 2, 3, 3, 0, 0 },
				{ 1, 2, 3, 4, 4, 0, 0 }, { 0, 1, 2, 3, 4, 4, 0, 0 },
				{ 0, 1, 1, 2, 3, 4, 4, 0, 0 }, { 0, 0, 1, 1, 2, 3, 4, 4, 0, 0 },
				{ 7, 8, 9, 10, 0, 0 }, { 6, 7, 8, 9, 10, 0, 0 },
				{ 6, 7, 7, 8, 9, 10, 0, 0 }, { 6, 6, 7, 7, 8, 9, 10, 0, 0 },
				{ 0, 1, 0, 0, 0 }, { 0, 1, 1, 1, 0, 0, 0 },
				{ 0, 1, 2, 2, 2, 0, 0, 0 },
				{ 0, 1, 2, 3, 3, 4, 4, 4, 4, 4 } },
				{ { 0, 1, 2, 1 }, { 0, 0, 1, 1, 2, 2, 3, 3, 0, 0, 0, 0 },
					{ 0, 1, 2, 3, 4, 5, 6, 6, 6, 7, 8, 9, 10 },
					{ 1, 2, 3, 3, 0, 0 }, { 0, 1, 2, 3, 3, 0, 0 },
					{ 0, 1, 1, 2, 3, 3, 0, 0 }, { 0, 0, 1, 1, 2, 3, 3, 0, 0 },
					{ 1, 2, 3, 4, 4, 0, 0 }, { 0, 1, 2, 3, 4, 4, 0, 0 },
					{ 0, 1, 1, 2, 3, 4, 4, 0, 0 },
					{ 0, 0, 1, 1, 2, 3, 4, 4, 0, 0 }, { 7, 8, 9, 10, 0, 0 },
					{ 6, 7, 8, 9, 10, 0, 0 }, { 6, 7, 7, 8, 9, 10, 0, 0 },
					{ 6, 6, 7, 7, 8, 9, 10, 0, 0 }, { 0, 1, 0, 0, 0 },
					{ 0, 1, 1, 1, 0, 0, 0 }, { 0, 1, 2, 2, 2, 0, 0, 0 },
					{ 0, 1, 2, 3, 3, 4, 4, 4, 4, 4 } } };
    private static final int DIR_UP = 0;
    private static final int DIR_DOWN = 1;
    private static final int DIR_LEFT = 2;
    private static final int DIR_RIGHT = 3;
    private static final int DIR_UP_LEFT = 4;
    private static final int DIR_UP_RIGHT = 5;
    private static final int DIR_DOWN_LEFT = 6;
	/**
	 * Per side, x offsets in pixels between player and aim point for each swing: columns 0 to 4 by
	 * action group, 5 and 6 for actions 25 and 26.
	 */
	private int[][] heightMap = { { -13, 6, -14, 7, 0, -18, 13 },
			{ -9, 6, -11, 5, -4, -16, 9 } };
	/**
	 * Opponent rank by venue and round: startRally sets ballLevel[1] =
	 * directionTable[levelIndex][difficulty].
	 */
	private int[][] directionTable = {
			{ 15, 13, 10, 9, 7 }, { 16, 14, 12, 10, 8 }, { 13, 9, 5, 1, 0 },
			{ 14, 10, 6, 2, 0 }, { 15, 11, 7, 3, 0 }, { 16, 12, 8, 4, 0 }, };
	private int[][] depthMap = { { 0, 0 }, { 58, 0 }, { 116, 0 }, { 174, 0 },
			{ 0, 68 }, { 58, 68 }, { 116, 68 }, { 174, 68 }, { 0, 136 },
			{ 58, 136 }, { 116, 136 }, { 174, 136 }, { 0, 204 }, { 58, 204 },
			{ 116, 204 }, { 174, 204 }, { 0, 272 }, };

    // Per-level tables below hold one entry for each of the 17 levels
    private static final int[] frameDurations = {4, 4, 4, 4, 4, 4, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3};
    private static final int CAM_NEAR = 0;
    private static final int CAM_MID = 1;
    private static final int CAM_FAR = 2;
    private static final int CAM_SIDE = 3;
    private static final int CAM_TOP = 4;

    /**
     * Base shot speed per rank, in pixels per step: serve, flat, slice and stretch, lob, action
     * 24.
     */
    private static final int[][] umpireTable = {{13, 8, 7, 5, 16}, {12, 8, 7,
            5, 15}, {12, 8, 7, 5, 15}, {12, 8, 7, 5, 15}, {12, 8, 7, 5, 15},
            {12, 7, 7, 5, 15}, {12, 7, 7, 5, 15}, {12, 7, 7, 5, 15},
            {13, 7, 7, 5, 15}, {11, 7, 7, 5, 14}, {11, 7, 6, 5, 14},
            {11, 7, 6, 5, 14}, {11, 7, 6, 5, 14}, {11, 7, 6, 5, 14},
            {11, 7, 6, 5, 14}, {11, 7, 6, 5, 14}, {11, 7, 6, 5, 14}};
    /**
     * Shots in a rally after which each further shot adds 10 to side 1's error bonus in
     * resolveHit.
     */
    private static final int[] ballSpeedTable = {8, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5};
    /**
     * Meter frame at which side 1 serves, by its rank.
     */
    private static final int[] LEVEL_FRAMES = {13, 13, 12, 12, 12, 11, 11, 11, 10, 10, 10, 10, 10, 9, 9, 8, 8};
    /**
     * Percent chance by side 0's rank that its full-meter serve gets 300 extra speed.
     */
    private static final int[] ballHeightTable = {15, 15, 13, 13, 13, 11, 11, 11, 9, 9, 9, 7, 7, 7, 5, 5, 5};
    /**
     * Side 1's reach by rank, as x and y half-widths in pixels; tryHitBall accepts row 0, the
     * widest, and may flag hits outside the rank's own row.
     */
    private static final int[][] powerTable = {{60, 25}, {59, 24}, {58, 24}, {57, 23}, {56, 23}, {55, 22}, {55, 22}, {54, 22}, {54, 21}, {53, 21}, {53, 21}, {52, 20}, {52, 20}, {51, 20}, {51, 19}, {50, 19}, {50, 19}};
    /**
     * Percent chance per shot by rank that side 1 meets the ball early (aiTurn).
     */
    private static final int[] gaugeTable = {10, 25, 25, 25, 25, 20, 20, 20, 20, 15, 15, 15, 15, 10, 10, 10, 10};
    private static final int GAUGE_LOW = 0;
    private static final int GAUGE_MID = 1;
    private static final int GAUGE_HIGH = 2;
    private static final int GAUGE_MAX = 3;
    private static final int GAUGE_FULL = 4;
    /**
     * Side 1's serve by rank: cumulative percent limits for landing columns 2, 3 and 4, then
     * per-mille limits for a fault that stops at the dividing line and a fault landing deep.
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
     * Percent limits for side 1's stroke choice: [0] flat instead of slice when side 0 is in band
     * 2, [1] lob instead of flat when side 0 is in band 0.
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
     * Side 1's flats, slices and stretches by rank: five cumulative percent limits for where to
     * aim, then per-mille limits for a dividing-line error and a long or wide error.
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
     * The same layout for side 1's lobs (actions 22 and 23).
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
     * The same layout for side 1's action 24 swing.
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



	private boolean flatCentreHeld = false;
	/**
	 * Ball stopped at the dividing line by an error; updateBall then plays the hop.
	 */
	private boolean ballOut = false;
	/**
	 * Ball reached the top edge, y 3000; the hop plays as well.
	 */
	private boolean bounced = false;
	/**
	 * Drawn x of the ball; -10000 keeps it off screen.
	 */
	private int ballX2 = -10000;
	/**
	 * Frames added to swings 18 to 24 beyond the base length and durations - 2.
	 */
	private int extraLen = 2;

	private static final int STATE_MENU = 0;
	private static final int STATE_GAME = 1;

	private static final int PHASE_SERVE = 0;
	private static final int PHASE_TOSS = 1;
	private static final int PHASE_RALLY = 2;
	private static final int PHASE_HIT = 3;
	private static final int PHASE_BOUNCE = 4;
	private static final int PHASE_NET = 5;
	private static final int PHASE_OUT = 6;
	private static final int PHASE_LET = 7;
	private static final int PHASE_SCORE = 8;
	private static final int PHASE_MATCH_END = 9;
	private static final int PHASE_SET_END = 10;
	private static final int PHASE_FAULT = 11;
	private static final int PHASE_DOUBLE = 12;
	private static final int PHASE_CHANGE_SIDE = 13;
	private static final int PHASE_PAUSE = 14;
	private static final int PHASE_REPLAY = 15;
	private static final int PHASE_HELP = 16;
	private static final int PHASE_MENU = 17;
	private static final int PHASE_OPTIONS = 18;
	private static final int PHASE_RESULT = 19;
	private static final int PHASE_INTRO = 20;
	private static final int PHASE_CREDITS = 21;
	private static final int PHASE_SETUP = 22;
	private static final int PHASE_PICK = 23;
	private static final int PHASE_CONFIRM = 24;
	private static final int PHASE_EXIT = 25;
	private static final int PHASE_LOAD = 26;

	private static final int SHOT_FLAT = 0;
	private static final int SHOT_TOPSPIN = 1;
	private static final int SHOT_SLICE = 2;
	private static final int SHOT_SMASH = 3;
	private static final int SHOT_LOB = 4;
	private static final int SHOT_DROP = 5;
	private static final int SHOT_SERVE = 6;
	private static final int SHOT_RETURN = 7;
	private static final int SHOT_VOLLEY = 8;
	private static final int SHOT_LOB_BACK = 9;
	private static final int SHOT_CHIP = 10;
	private static final int SHOT_DROP_BACK = 11;
	private static final int SHOT_ACE = 12;
	private static final int SHOT_FORE = 13;
	private static final int SHOT_BACK = 14;
	private static final int SHOT_WIDE = 15;
	private static final int SHOT_SHORT = 16;
	private boolean needsInit = false;

	protected RecordStore recordStore;

	/**
	 * Screen before the latest setState, passed to updateImages to free its images.
	 */
	private int lastState;
	private int lastKey = -1;
	private boolean buttonA = false;
	private boolean buttonB = false;
	private boolean buttonC = false;
	/**
	 * Direction flags for side 0, set in keyPressed and cleared in keyReleased.
	 */
	private boolean upHeld = false;
	private boolean downHeld = false;
	private boolean leftHeld = false;
	private boolean rightHeld = false;

	/**
	 * Shown as the opponent's country for ranks 0 to 16, indexed by ballLevel[1].
	 */
	private final String[] playerNames = { "\u7f8e\u56fd", "\u897f\u73ed\u7259",
		"\u6fb3\u5927\u5229\u4e9a", "\u963f\u6839\u5ef7", "\u5fb7\u56fd",
		"\u6cd5\u56fd", "\u8377\u5170", "\u610f\u5927\u5229",
		"\u8461\u8404\u7259", "\u745e\u58eb", "\u6bd4\u5229\u65f6",
		"\u97e9\u56fd", "\u7f57\u9a6c\u5c3c\u4e9a", "\u745e\u5178",
		"\u79d8\u9c81", "\u6377\u514b", "\u5df4\u897f", "\u82f1\u683c\u5170", };

	private int courtType = 0;


	private int cursorIndex = 0;

	private Image logoImage = null;
	/**
	 * Side 0 sheet currently decoded; lastPressedKey records which sprite it belongs to, and
	 * drawSprite reloads it when the sprite changes.
	 */
	private Image courtImage = null;


	private int lastPressedKey = -1;

	/**
	 * Called when the canvas is hidden: stops the music and drops the direction flags so side 0
	 * does not keep running after it is shown again; needsInit is set here and showNotify clears
	 * it.
	 */
	protected void clearInputFlags() {
		this.stopSound();

		this.upHeld = false;
		this.downHeld = false;
		this.leftHeld = false;
		this.rightHeld = false;

		this.needsInit = true;
	}

	/**
	 * Saves first so settings and progress are written before the MIDlet is destroyed.
	 */
	private void exitGame() {
		this.saveRecords();
		this.game.destroyApp(false);
		this.game.notifyDestroyed();
	}
	/**
	 * Loads the logo first because state 0 draws it while other images load. setState(0) stamps
	 * the start time, and the loop thread is started last, once the random source and records
	 * exist.
	 */
	public TennisCanvas(Tennis2 game) {

		// false leaves keyPressed and keyReleased events on, which all input handling here relies
		// on.
		super(false);
		this.setFullScreenMode(true);
		this.loadLogo();
		this.display = Display.getDisplay(game);
		this.game = game;
		this.random = new Random();
		this.loadRecords();
		
		this.setState(0);
		new Thread(this).start();
	}

	protected void showNotify() {
		needsInit = false;
	}

	protected void hideNotify() {
		this.clearInputFlags();
	}

  private static final int COLOR_PURPLE = 3416638;
  private static final int COLOR_YELLOW = 16248586;
  private static final int COLOR_LIGHT = 0xFFFFFF;

  private int[] matchScores;
  private int[] targetXs;
  private int[] targetYs;
  private int[][] swingHeights;
	private int aimSteps;
  private int extraFrames;
  private boolean[] chainFlags;
  private int[] recoveryFrames;


  /**
   * Creates the nine records with defaults when fewer than two exist, otherwise reads them. Record
   * ids start at 1: switches in 1 and 2, total in 3, venues in 4 to 9.
   */
  protected void loadRecords()
  {
    try {
        recordStore = RecordStore.openRecordStore("tennis", true);
        byte[] buffer = new byte[4];

        if (recordStore.getNumRecords() < 2) {
      
            // A fresh store gets its records in this order so the ids match saveRecords: music on,
            // vibration on, total 0, venues 0 and 1 open, 2 to 5 locked.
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
            // The running total starts from the saved one and gives the player's rank.
            ballPosX = ballVelocityZ;
            updateScoreLevel();
    
            for (int i = 0; i < 6; i++) {
                levelStatus[i] = bytesToInt(recordStore.getRecord(4 + i));
            }
        }
    } catch (RecordStoreException e) {
        // On a store error the same defaults are used but nothing is written.
        courtLeft = 1;
        courtTop = 1;
        ballVelocityZ = 0;
        for (int i = 0; i < 2; i++) {
            levelStatus[i] = 1;
        }
        for (int i = 2; i < 6; i++) {
            levelStatus[i] = 0;
        }
    } finally {
        closeRecords();
    }
  }

  /**
   * Overwrites records 1 to 9 in place, so they must already exist, as loadRecords creates them on
   * a fresh store. A failure loses this save only.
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
    } catch (RecordStoreException e) {
    } finally {
        closeRecords();
    }
  }

  // Closes the store in every case, so a failed read or write does not leave it open; a store
  // that did not open, or is already closed, is left as it is.
  private void closeRecords() {
    try {
        recordStore.closeRecordStore();
    } catch (Exception e) {
    }
  }


  /**
   * Big-endian: bytes 00 00 01 2C give 300.
   */
  private int bytesToInt(byte[] bytes) {
      return ((bytes[0] & 0xFF) << 24) |
             ((bytes[1] & 0xFF) << 16) |
             ((bytes[2] & 0xFF) << 8) |
             (bytes[3] & 0xFF);
  }

  /**
   * Inverse of bytesToInt, most significant byte first; callers reuse one buffer for every record.
   */
  private void intToBytes(byte[] bytes, int value) {
      bytes[0] = (byte) ((value >> 24) & 0xFF);
      bytes[1] = (byte) ((value >> 16) & 0xFF);
      bytes[2] = (byte) ((value >> 8) & 0xFF);
      bytes[3] = (byte) ((value >> 0) & 0xFF);
  }


  /**
   * Never returns. Each pass sleeps animTimer2 ms, advances the current state once and repaints,
   * so game speed follows the sleep length, not elapsed time.
   */
  public void run() {
    while (true) {
        sleepFor(animTimer2);

        switch (state) {
        case 0:

            // One image per pass; loadInitialImage moves to the title after the last image and a
            // 2-second minimum.
            loadInitialImage();

            break;
        case 3:

            // Preview for 20 passes, or until a key sets the counter to 20; then the server waits
            // and the receiver stands ready.
            if (attemptCount >= 20) {
                attemptCount = 0;
                applyPattern(4);

                setState(4);

                break;
            }

            attemptCount++;

            break;
        case 4:

            // Before the serve both sides walk to their spots and the server charges its meter.
            // Actions 0 and 1 walk left and right, 2 waits, 3 charges, 5 stands ready.
            for (int currentSide = 0; currentSide < 2; currentSide++) {
                switch (actionIds[currentSide]) {
                case 0:

                    frameCounter[currentSide]++;

                    if (currentSide == 0) {
                        // With courtIndex 0: length = (-3 + 2 * 18) * 100 = 3300, and sp = 3 * 18
                        // * 100 = 5400 is the width of the walking range; flx moves the range sp
                        // to the right when activePlayer and lastSpeed differ.
                        int length = (courtSetup[currentSide][0] + (courtRange[courtIndex][0] + 1) * courtSetup[currentSide][2]) * 100;
                        int sp = (4 - courtRange[courtIndex][0]) * courtSetup[currentSide][2] * 100;
                        int flx = 0;

                        if ((activePlayer == 0 && lastSpeed == 0) || (activePlayer == 1 && lastSpeed == 1)) {
                            flx = 0;
                        } else {
                            flx = sp;
                        }

                        // posX minus 900 must stay right of the limit; an overshoot is snapped
                        // back onto it.
                        if (posX[currentSide] - 900 > originX * 100 + length + flx) {
                            // Step is 1500 divided by the action's length; side 0's walk lasts 4
                            // frames, giving 375 per frame.
                            posX[currentSide] -= 1500 / actionFrameCounts[currentSide][0];

                            if (posX[currentSide] - 900 < originX * 100 + length + flx) {
                                posX[currentSide] = originX * 100 + length + flx + 900;
                            }
                        }

                        // While a key is held the walk restarts when it ends, and resetIdleStates
                        // may reverse it.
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
                        // Side 1 walks towards ballPosY and snaps onto it once it reaches or
                        // passes it, then starts waiting with action 2.
                        if (posX[currentSide] > ballPosY) {
                            posX[currentSide] -= 1500 / actionFrameCounts[currentSide][0];

                            if (posX[currentSide] <= ballPosY) {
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

                        // Mirror of the left walk: the right limit is the left limit plus sp.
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
                        // Side 1 walks right to ballPosY and snaps onto it, then waits in action
                        // 2.
                        if (posX[currentSide] < ballPosY) {
                            posX[currentSide] += 1500 / actionFrameCounts[currentSide][0];

                            if (posX[currentSide] >= ballPosY) {
                                posX[currentSide] = ballPosY;
                                setState(currentSide, 2);
                            }
                        }

                    }

                    break;
                case 2:

                    frameCounter[currentSide]++;
  
                    if (currentSide == 0) {
                        // Side 0 restarts its wait each time it ends; the select key in keyPressed
                        // starts the meter.
                        if (frameCounter[currentSide] >= actionFrameCounts[currentSide][2]) {
                            setState(currentSide, 2);
                        } else if (autoMode) {
                            resetIdleStates(2, frameCount);
                        }

                        break;
                    }

                    // Side 1 first walks back onto ballPosY, then after a full wait starts its
                    // meter, action 3.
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
                    // Keeps the meter drawn for as long as a side charges.
                    ballInAir2 = true;

                    if (currentSide == 0) {
                        // Side 0's meter cycles back to the wait after 27 frames unless the select
                        // key serves first.
                        if (frameCounter[currentSide] >= actionFrameCounts[currentSide][3]) {
                            setState(currentSide, 2);
                        }

                        break;
                    }

                    // Side 1 serves at its rank's LEVEL_FRAMES frame, e.g. rank 16 at frame 8,
                    // where arcTable gives height 17.
                    if (frameCounter[currentSide] == LEVEL_FRAMES[ballLevel[1]]) {
                        applyPattern(5);

                        setState(5);
                    }

                    break;
                case 5:

                    // The receiver counts frames while ready; side 0 can still start walking with
                    // a held key.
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
                // attemptCount is 0 only on the first pass after the rally ends, so the point is
                // scored once.
                if (attemptCount == 0) {
                    scorePoint(0);

                    inMatch = true;
                }

                // Runs after the announcement delay has cleared inMatch: the match ends, or the
                // next point begins with a new game, a change of ends at game 11, or the usual
                // change of service court.
                if (!inMatch) {
                    if (isBouncing) {
                        // The match ends when either side's gameScores reaches ballSide; only a
                        // lead for side 0 goes to winMatch, and anything else ends in state 6.
                        if (gameScores[0] == ballSide || gameScores[1] == ballSide) {
                            if (gameScores[0] - gameScores[1] > 0) {
                                winMatch();

                                break;
                            }

                            setState(6);

                            playSound(3, 1);

                            break;
                        }

                        // A new game: serve changes hands and lastSpeed is reset for the new
                        // server.
                        swapSides();
                        updateTurnState(1);
                        difficulty2++;
                        isBouncing = false;
                        gameScores2[1] = 0;
                        gameScores2[0] = 0;
                    } else if (difficulty2 == 11) {
                        if ((gameScores2[0] + gameScores2[1]) % 2 == 1) {
                            swapSides();
                        }

                        updateTurnState(2);
                    } else {
                        updateTurnState(0);
                    }

                    // Restart the point: clear per-point state, place the players and set the
                    // server waiting.
                    resetPoint();

                    computeTargets();

                    applyPattern(4);

                    setState(4);

                    playSound(2, 1);

                    break;
                }

                // Game won at 4 or more points, by two when deuceMode is 1; isBouncing keeps
                // scorePoint(1) to once per game.
                if (!isBouncing && (gameScores2[0] >= 4 || gameScores2[1] >= 4) && (deuceMode == 0 || (deuceMode == 1 && Math.abs(gameScores2[0] - gameScores2[1]) >= 2))) {
                    scorePoint(1);

                    isBouncing = true;
                }

                // The announcement lasts 30 frames; a first service fault moves on after 10.
                if (attemptCount >= 30) {
                    inMatch = false;
                } else if (actionPhase == 3 && ballVelocityY == 1 && attemptCount >= 10) {
                    inMatch = false;
                } else {
                    attemptCount++;
                }
            }

            // Moves the ball one step, or plays the stop hop.
            updateBall();

            for (int currentSide = 0; currentSide < 2; currentSide++) {
                if (actionIds[currentSide] == 4) {
                    frameCounter[currentSide]++;

                    if (currentSide == 0) {
                        // -10000 keeps the ball far off-screen until the toss starts; side 0
                        // follows ageOffsets[0][0..7] over frames 2 to 9 and hits on frame 9.
                        if (frameCounter[currentSide] <= 1) {
                            ballX2 = -10000;
                        } else if (frameCounter[currentSide] <= 9) {
                            if (frameCounter[currentSide] == 2) {
                                ballX2 = posX[currentSide];
                            }

                            // Drawn ball y: the player's y minus a toss height of 44 + ageOffsets
                            // pixels; frame 2 uses 7, so 51 pixels up.
                            ballDistance = posY[currentSide] - (44 + ageOffsets[currentSide][frameCounter[currentSide] - 2]) * 100;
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
                            // Side 1 holds the ball 300 left of its x and tosses from frames 4 to
                            // 10, striking on frame 10.
                            ballX2 = posX[currentSide] - 300;
                        }

                        ballDistance = posY[currentSide] - (29 + ageOffsets[currentSide][frameCounter[currentSide] - 4]) * 100;
                        ballX = ballX2;
                        ballY = posY[currentSide];

                        if (frameCounter[currentSide] == 10) {
                            playShot(currentSide, 4);
                        }
                    }

                    // After the serve action's length the server stands ready in action 5.
                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][4]) {
                        setState(currentSide, 5);
                    }
                } else if (actionIds[currentSide] == 14) {
                    frameCounter[currentSide]++;

                    // last is the slide length, plus 2 when frameBonus is 1. Frames 2 to last - 4
                    // move 200 and the final three 500 each; e.g. length 5 with the bonus gives
                    // last 7 and a move of 400 + 1500.
                    int last = actionFrameCounts[currentSide][actionIds[currentSide]] + frameBonus[levelIndex] * 2;

                    if (frameCounter[currentSide] >= last) {
                        // With holdFlags set, slide 14 chains into 10 and then 7, and slide 15
                        // into 11 and then 6; otherwise the player returns to action 5.
                        if (holdFlags[currentSide]) {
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
                    // Slide 15 mirrors slide 14 to the right.
                    frameCounter[currentSide]++;

                    int last = actionFrameCounts[currentSide][actionIds[currentSide]] + frameBonus[levelIndex] * 2;

                    if (frameCounter[currentSide] >= last) {
                        if (holdFlags[currentSide]) {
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
                    // Turns 10 and 11 become runs 7 and 6 when the slide came from a reversal
                    // (holdFlags); otherwise the player stops.
                    frameCounter[currentSide]++;

                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][actionIds[currentSide]]) {
                        if (holdFlags[currentSide]) {
                            setState(currentSide, 7);
                        } else {
                            setState(currentSide, 5);
                        }
                    }
                } else if (actionIds[currentSide] == 11) {
                    frameCounter[currentSide]++;

                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][actionIds[currentSide]]) {
                        if (holdFlags[currentSide]) {
                            setState(currentSide, 6);
                        } else {
                            setState(currentSide, 5);
                        }
                    }
                } else if (actionIds[currentSide] == 25) {
                    // Stretch left: at frame durations the player jumps onto the aim point and
                    // strikes when marked, then drifts 300 left per frame until the action ends.
                    frameCounter[currentSide]++;

                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][actionIds[currentSide]] + altCount[currentSide]) {
                        setState(currentSide, 5);
                    } else if (frameCounter[currentSide] > durations[currentSide]) {
                        posX[currentSide] -= 300;
                    } else if (frameCounter[currentSide] == durations[currentSide] && courtMarked[currentSide]) {
                        // Places the player at aimX - heightMap[side][5] * 100 and aimY + 400 if
                        // it has not moved since planning, since the move is measured from offsets
                        // and opponentStamina.
                        posX[currentSide] += aimX - (offsets[currentSide] + heightMap[currentSide][5] * 100);
                        posY[currentSide] += aimY - (opponentStamina[currentSide] - 400);
                        playShot(currentSide, actionIds[currentSide]);
                    }
                } else if (actionIds[currentSide] == 26) {
                    // Stretch 26 mirrors 25 with column 6 and a drift to the right.
                    frameCounter[currentSide]++;

                    if (frameCounter[currentSide] >= actionFrameCounts[currentSide][actionIds[currentSide]] + altCount[currentSide]) {
                        setState(currentSide, 5);
                    } else if (frameCounter[currentSide] > durations[currentSide]) {
                        posX[currentSide] += 300;
                    } else if (frameCounter[currentSide] == durations[currentSide] && courtMarked[currentSide]) {
                        posX[currentSide] += aimX - (offsets[currentSide] + heightMap[currentSide][6] * 100);
                        posY[currentSide] += aimY - (opponentStamina[currentSide] - 400);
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
                        // Each swing frame counts toward the ending below.
                        frameCounter[currentSide]++;

                        // The swing ends durations - 2 + extraLen frames after the action's
                        // base length.
                        if (frameCounter[currentSide] >= actionFrameCounts[currentSide][actionIds[currentSide]] + durations[currentSide] - 2 + extraLen) {
                            setState(currentSide, 5);
                        } else if (frameCounter[currentSide] <= durations[currentSide] && courtMarked[currentSide]) {
                            // The same move split over durations frames; integer division can
                            // leave a few hundredths, e.g. 1000 over 3 frames moves 999.
                            posX[currentSide] += (aimX - (offsets[currentSide] + heightMap[currentSide][heightColumn] * 100)) / durations[currentSide];
                            posY[currentSide] += (aimY - (opponentStamina[currentSide] - 400)) / durations[currentSide];

                            if (frameCounter[currentSide] == durations[currentSide] && courtMarked[currentSide]) {
                                playShot(currentSide, actionIds[currentSide]);
                            }
                        }
                    }
                }

                // Ready and run actions. Side 1 chases through updatePlayers; side 0, while
                // receiving, first re-aims at the last stored step whose y is within 800 of posY -
                // 700, then moves by its keys.
                if (actionIds[currentSide] >= 5 && actionIds[currentSide] <= 9) {
                    if (currentSide == 1) {
                        updatePlayers();
                    } else {
                        if (activeSide == 0) {
                            for (int i = 1; i < maxDistance[0] + maxDistance[1]; i++) {
                                if (Math.abs(posY[0] - ballYs[i - 1] - 700) <= 800) {
                                    aimX = ballXs[i - 1];
                                    aimY = ballYs[i - 1];
                                    aimSteps = i + 2;

                                    if (Math.abs(posX[0] - ballXs[i - 1]) <= 1500) {
                                        aimX = ballXs[i - 1];
                                        aimY = ballYs[i - 1];
                                        aimSteps = i + 2;
                                    }
                                }
                            }
                        }

                        updatePlayer0Motion();
                    }
                }

                // Actions 5 to 17 are the ones in which a swing may be planned.
                if (actionIds[currentSide] >= 5 && actionIds[currentSide] <= 17) {
                    if (currentSide == 0) {
                        planPlayer0Serve();
                    } else {
                        planPlayer1Serve();
                    }
                }

                // Starts any planned swing whose step has come.
                processPlannedActions();

                // Hold counters follow side 0's keys only.
                if (currentSide == 0) {
                    updateHoldCounters();
                }
            }

            break;
        case 6:
        case 7:
        case 8:

            // Result screens count frames; keyPressed accepts keys once the count passes ballPosZ.
            attemptCount++;

            break;
        case 9:

            // Drives the victory screen's timed reveal.
            attemptCount++;

            break;
        case 14:

            if (levelIndex2 == 1) {
                attemptCount++;
            }

            break;
        case 17:

            // Waits one second, then loads the match images in state 18.
            if (System.currentTimeMillis() - lastFrameTime >= 1000L) {
                setState(18);
            }

            break;
        case 18:

            // Loads one image per pass, then opens the preview, state 3.
            loadNextImages(3);

            break;
        default:

            break;
        }

        // A frame is painted after every pass, whatever the state.
        repaint();
    }
  }

  /**
   * Side 0 has won the match. The margin score is added; rounds 0 to 3 lead to the won screen and
   * the next round, and round 4 completes the venue and saves.
   */
  private void winMatch() {
    // Margin 1 to 6 picks the column, e.g. 2-0 on venue 2 adds courtZones[2][2] = 7.
    ballPosX += courtZones[levelIndex][gameScores[0] - gameScores[1]];
    updateScoreLevel();
  
    if (difficulty < 4) {
        resetPoint();
  
        computeTargets();
  
        setState(7);
  
        playSound(6, 1);
    } else if (difficulty == 4) {
        ballPosX += courtZones[levelIndex][7];
  
        updateScoreLevel();
  
        // The total is stored for saving only here, on completing a venue.
        ballVelocityZ = ballPosX;
  
        difficulty = 0;
  
        // Marks the venue cleared, which countTwoSlots counts.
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
    // Bands are uneven; a total of 1000 is at least 900, giving rank 10, shown as 11. A negative
    // total leaves the rank unchanged.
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

    private final static int COLOR_PLUM = 0x4D3A4E;
    private final static int COLOR_PURE_WHITE = 0xFFFFFF;
    private int ballStartX;
    private int ballStartY;


    /**
     * Side 0 may be up to 2000 hundredths from aimX sideways and side 1 up to 1000; both must be
     * within 800 of aimY + 700 vertically.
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
     * The widest test: 4000 sideways for side 0 and 3000 for side 1, within 1200 of aimY + 700.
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
     * The hit-zone width with the reach's 1200 vertical band, and only while the ball two steps
     * ahead is 3000 to 6500 high for side 0 or 2500 to 5000 for side 1.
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
     * Uses row 0 of powerTable: within 6000 sideways and within 2500 of aimY + (7 - 25 / 3) * 100
     * = aimY - 100.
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


    private int getBallZone(int side) {
        if (side == 0) {
            if (posY[side] > 11800 && posY[side] < (-2 + courtSetup[side][1]) * 100) {
                return 0;
            }
            if (posY[side] > (-2 + courtSetup[side][1]) * 100 && posY[side] < (-2 + courtSetup[side][1] - courtSetup[side][3]) * 100) {
                return 1;
            }
            if (posY[side] > (-2 + courtSetup[side][1] - courtSetup[side][3]) * 100 && posY[side] < (-2 + courtSetup[side][1] - courtSetup[side][3] * 2) * 100) {
                return 2;
            }
        } else {
            if (posY[side] < 11800 && posY[side] > (-2 + courtSetup[side][1]) * 100) {
                return 0;
            }
            if (posY[side] < (-2 + courtSetup[side][1]) * 100 && posY[side] > (-2 + courtSetup[side][1] - courtSetup[side][3]) * 100) {
                return 1;
            }
            if (posY[side] < (-2 + courtSetup[side][1] - courtSetup[side][3]) * 100 && posY[side] > (-2 + courtSetup[side][1] - courtSetup[side][3] * 2) * 100) {
                return 2;
            }
        }
        return 2;
    }

    /**
     * Records history, stops the music, runs entry work for the new state, then swaps images.
     * Callers play their sound after calling it, since the stop here would cut it off.
     */
    private void setState(int newState) {

        lastState = state;
        // Lets updateImages know which page of state 14 was left.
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

        stopSound();

        switch (state) {
            case 0:
                lastFrameTime = System.currentTimeMillis();
                break;
            case 10:
                listScrollIndex = 0;
                break;
            case 14:
                // Page 0 starts its cursor on the second item when some but not all venues are
                // cleared.
                if (levelIndex2 == 0) {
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
                // Restart the loader and paint the empty bar at once, before loading begins on the
                // next pass.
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
     * Moves between pages of state 14, treating it as a change from 14 to 14 so the page's images
     * are swapped.
     */
    private void setLevel(int level) {
        this.netX = this.levelIndex2;
        this.levelIndex2 = level;
        updateImages(14, 14);
    }

    // frees the images of the screen left and loads those of the screen entered
    private void updateImages(int newScreen, int oldScreen) {
        // ids index menuImageNames, so id k loads into images[7 + k]; up to five are used.
        int count = 0;
        int[] ids = new int[10];
        String suffix = "";

        // The title loads images[10] and [11] and drops the logo, and the match images too when
        // coming from state 15; leaving the title frees images[10] and [11].
        if (newScreen == 1) {
            count = 2;
            ids[0] = 3;
            ids[1] = 4;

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

        // The preview clears every menu image, then loads three; id 1 gets the opponent's rank as
        // a file suffix, e.g. ballLevel[1] 4 loads suffix 5.
        if (newScreen == 3) {
            for (int k = 0; k < menuImageNames.length; k++) {
                images[k + 7] = null;
            }
            count = 3;
            ids[0] = 8;
            ids[1] = 0;
            ids[2] = 1;
            suffix = "" + (ballLevel[1] + 1);
        } else if (oldScreen == 3) {
            images[(7 + 8)] = null;
            images[7] = null;
            images[(7 + 1)] = null;
        }

        // Only page 3 of state 14 needs images; they are freed when page 3 is left.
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

        // The victory screen loads five menu images and frees every match image.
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

        // Failures are ignored and leave the slot null.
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
        // Asks for collection now that the slots of the screen left are cleared.
        System.gc();
    }

    protected void loadLogo() {
        try {
            // Shown by drawLoading during state 0 and dropped on entering the title.
            ballImage = Image.createImage("/image/com2us.png");
        } catch (Exception e) {
            System.out.println(" out = acmegames");
        }
    }

    private void loadInitialImage() {
        // One image per loop pass so the bar advances between them; after the last, the title
        // opens once 2000 ms have passed since state 0 began.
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
        int boundLen = boundImageNames.length;
        int sprLen = player2SpriteNames.length;

        // The first five passes fill images[18..22] and the next 18 fill optionalImages, each load
        // tried twice; loadIndex is offset by boundLen for the second range.
        if (loadIndex < boundLen) {
            try {
                images[loadIndex + 18] = Image.createImage("/image/" + boundImageNames[loadIndex] + ".png");
            } catch (Exception e) {
                try {
                    images[loadIndex + 18] = Image.createImage("/image/" + boundImageNames[loadIndex] + ".png");
                } catch (Exception e2) {
                }
            }
            loadIndex += 1;
            repaint();
            serviceRepaints();
        } else if (loadIndex < sprLen + boundLen) {
            try {
                optionalImages[loadIndex - boundLen] = Image.createImage("/image/" + player2SpriteNames[loadIndex - boundLen] + ".png");
            } catch (Exception e) {
                try {
                    optionalImages[loadIndex - boundLen] = Image.createImage("/image/" + player2SpriteNames[loadIndex - boundLen] + ".png");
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
     * Fills a buffer of the given size with one read call; a missing resource or read error
     * returns null.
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


    /**
     * Accepted only from the side due to strike while the shot is in play and no point is pending.
     * It hands the ball to the other side and plans the new flight.
     */
    private void playShot(int side, int key) {

        if ((side != activeSide)
                || ((actionPhase != 0) || inMatch)) {
            return;
        }

        // Each accepted shot plays sound 0; serves also vibrate for 500 ms.
        playSound(0, 1);
        if (key == 4) {
            vibrate(500);
        }

        // A return struck while the serve is still on its first segment.
        if ((lastPlayer == 1) && (ballInPlay == 0)) {
            actionPhase = 4;
        }

        activePlayer2 = activeSide;
        activeSide = (side == 0 ? 1 : 0);
        lastPlayer += 1;

        // Order matters: chooseTarget picks the column, mapKeyToShot the depth row, resolveHit may
        // turn either into an error, and planTrajectory builds the path from all three.
        chooseTarget(side, key);
        mapKeyToShot(key);
        resolveHit(side, key);
        planTrajectory(side, key);

        // After side 1 strikes, updatePlayers moves it back towards x (originX + 88) * 100, at y
        // 11400 when aiTurn is set and 6600 otherwise.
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
     * Column of the side's x among the usable ones; x left of the first maps to it and x at or
     * past the last column's right edge maps to the last. For side 0 with courtIndex 0, column i
     * starts at (-3 + 18 i) * 100, so x 5000 is in column 2 (3300 to 5100).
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

    /**
     * Sets bounceCount, the landing column: side 0 from the held key and hold time, side 1 by
     * rolls against its rank's tables.
     */
    private void chooseTarget(int side, int key) {

        if (side == 0) {

            if ((this.flatLeftHeld) || (this.sliceLeftHeld) || (this.lobLeftHeld)) {
                idleTimer = 0;
            } else if ((this.flatRightHeld) || (this.sliceRightHeld) || (this.lobRightHeld)) {
                idleTimer = 2;
            } else {
                idleTimer = 1;
            }

            switch (key) {
                case 4:
                    // Serve: column 2, 3 or 4 by key group, 3 more when lastSpeed is 0; e.g. a
                    // right key with lastSpeed 0 gives 2 + 2 + 3 = 7.
                    bounceCount = idleTimer + 2;
                    if (lastSpeed == 0) {
                        bounceCount += 3;
                    }
                    break;
                default:
                    // Shifted by (idleTimer - 1) times two thirds of the hold time; e.g. a left
                    // key held 6 frames from column 5 gives 5 - 4 = 1, clamped to 2.
                    bounceCount = findCellIndex(side) + (idleTimer - 1) * (ballPrevX2 * 2 / 3);
                    if (bounceCount < courtRange[courtIndex][0] + 1) {
                        bounceCount = courtRange[courtIndex][0] + 1;
                    } else if (bounceCount > courtRange[courtIndex][1] - 1) {
                        bounceCount = courtRange[courtIndex][1] - 1;
                    }
                    break;
            }
        } else {
            // roll runs 0 to 100 inclusive; cell1 is side 1's column and cell2 side 0's.
            int roll = Math.abs(random.nextInt()) % 101;
            int cell1 = findCellIndex(1);
            int cell2 = findCellIndex(0);

            switch (key) {
                case 4:
                    // The last limit, column [2], is 100, so every roll picks a column.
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
                    // Away from side 0: if it stands outside the middle columns 4 and 5 the ball
                    // goes durations columns from it towards the middle; otherwise durations
                    // columns from side 1's own column.
                    if (roll <= reactionTable[ballLevel[side]][0]) {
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
                    // Lobs use difficultyTable with the same bands.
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
                    // Action 24 uses speedTable with the same bands.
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

            // Clamp to the usable columns for courtIndex.
            if (bounceCount < courtRange[courtIndex][0] + 1) {
                bounceCount = courtRange[courtIndex][0] + 1;
            } else if (bounceCount > courtRange[courtIndex][1] - 1) {
                bounceCount = courtRange[courtIndex][1] - 1;
            }
        }
    }

    /**
     * Depth row per shot: 0 for serves and slices 20 and 21, 1 for flats and stretches, 2 for lobs
     * and action 24; other keys leave animTimer as it was.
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

    /**
     * Rolls 0 to 1000 against per-mille limits. The first band stops the ball at the dividing line
     * (animTimer -1, phase 1) and the second sends it long or wide (phase 2); for serves both are
     * faults (phase 3) and add to ballVelocityY.
     */
    private void resolveHit(int side, int key) {
        int roll = Math.abs(random.nextInt()) % 1001;

        int bonus = 0;
        // Side 1 only: each shot past ballSpeedTable's count adds 10; e.g. rank 0 on shot 10 gives
        // 20, so the two limits rise by 10 and 20.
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
                    // An error on an edge column moves it onto the bound itself, outside the
                    // usable range; elsewhere row 3 makes the shot long.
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
                if (roll <= difficultyTable[ballLevel[side]][5] + bonus / 2) {
                    // For lobs the first band only shortens the depth to row 1, without an error
                    // phase.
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

    /**
     * Speed of each segment in hundredths per step.
     */
    private int[] ballDx = new int[5];

    // Computes the ball's path segments for a shot and the point the opponent aims for
    private void planTrajectory(int player, int action) {
        // Segment 0 runs from the ball's current ground point to the landing point.
        ballInPlay = 0;
        pointCount = 0;
        // Grid of the side about to receive, since playShot has already switched activeSide.
        int baseX = courtSetup[activeSide][0] * 100;
        int spanX = courtSetup[activeSide][2] * 100;
        int baseY = courtSetup[activeSide][1] * 100;
        int negSlope = courtSetup[activeSide][3] * -1 * 100;
        int slope = courtSetup[activeSide][3] * 100;
        int dirSign = slope > 0 ? 1 : -1;
        // Side 0's serve: a held direction shifts the landing x within the column by spanX * (1 +
        // hold / 2) / 4, e.g. 1400 * 3 / 4 = 1050 after 4 frames; 8 or more frames puts it a
        // column outside and faults.
        if (activeSide == 1 && action == 4) {
            if (!flatLeftHeld && !sliceLeftHeld && !lobLeftHeld) {
                if (!flatRightHeld && !sliceRightHeld && !lobRightHeld) {
                    ballAnimFrames[pointCount] = baseX + spanX * bounceCount + Math.abs(random.nextInt()) % spanX;
                } else {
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
        // Side 0's slices raise the landing y by slope * (1 + hold / 2) / 4, and lobs lower it by
        // the same amount from one row further; a lob held 8 or more frames is marked out (phase
        // 2).
        if (activeSide == 1 && (action == 20 || action == 21)) {
            ballAnimTimes[pointCount] = (baseY + negSlope * animTimer) + slope * (1 + secondGroupHoldFrames / 2) / 4;
        } else if (activeSide == 1 && (action == 22 || action == 23)) {
            ballAnimTimes[pointCount] = baseY + negSlope * (animTimer - 1) - slope * (1 + thirdGroupHoldFrames / 2) / 4;
            if (thirdGroupHoldFrames >= 8) {
                actionPhase = 2;
            }
        } else {
            // Otherwise a random offset within the row; % keeps the sign of its left operand, so
            // the value is 0 up to |slope| and dirSign gives it the row step's sign.
            ballAnimTimes[pointCount] = baseY + negSlope * animTimer + Math.abs(random.nextInt()) % slope * dirSign;
        }
        switch (action){
            case 4:
                // Serve speed: the server's rank base plus half the meter bonus, e.g. base 13 and
                // scoreP2 9 give 1700 per step.
                ballDx[pointCount] = (umpireTable[ballLevel[activePlayer]][0] + scoreP2 / 2) * 100;
                // Only on a full meter (bonusLeft 0) for side 0's serve.
                if (bonusLeft == 0 && player == 0 && Math.abs(random.nextInt()) % 101 <= ballHeightTable[ballLevel[player]]) {
                    ballDx[pointCount] = ballDx[pointCount] + 10 * 30;
                    bonusHit = true;
                }
            break;
            case 18: 		
            case 19:
                if (activeSide == 1) {
                    // Integer steps: firstGroupHoldFrames 4 gives (1 + 2) * 2 / 3 = 2 added before scaling.
                    ballDx[pointCount] = (umpireTable[ballLevel[player]][1] + (1 + firstGroupHoldFrames / 2) * 2 / 3) * 100;
                } else {
                    // Side 1's flat is one slower at rank 0 when 3 or 4 venues are cleared; a
                    // hitter in band 0 loses 200 more.
                    if (ballLevel[player] == 0 && countTwoSlots() >= 3 && countTwoSlots() <= 4)
                        ballDx[pointCount] = (umpireTable[ballLevel[player]][1] - 1 + durations[player] * 2 / 3) * 100;
                    else{
                        ballDx[pointCount] = (umpireTable[ballLevel[player]][1] + durations[player] * 2 / 3) * 100;
                     }
                     if(getBallZone(activePlayer2) == 0)
                        ballDx[pointCount] -= 20*10;
                }                              
               // Side 0's flats get 200 extra speed.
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
                    ballDx[pointCount] = (umpireTable[ballLevel[player]][4] + (1 + firstGroupHoldFrames / 2) * 2 / 3) * 100;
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
        // Per-step velocity is the speed split along the direction; integer division truncates, so
        // the end point is rebuilt from whole steps below.
        int dist = distance(ballX, ballY, ballAnimFrames[pointCount], ballAnimTimes[pointCount]);
        ballAnimZ[pointCount] = ballDx[pointCount] * (ballAnimFrames[pointCount] - ballX) / dist;
        ballDy[pointCount] = ballDx[pointCount] * (ballAnimTimes[pointCount] - ballY) / dist;
        hitCount[pointCount] = 1;
        // Steps needed, one more than the quotient; e.g. 10000 at 1200 per step gives 9.
        maxDistance[pointCount] = dist / ballDx[pointCount] + 1;
        if (ballPrevY[pointCount] == 0) {
            ballPrevY[pointCount] = 100;
        }
        switch (action) {
            case 4:
                // Serves start 6000 high with an arc of 100; a step that would carry the landing
                // past the receiver's reference line (9200 or 14700) is trimmed.
                ballPrevY[pointCount] = 6000;
                opponentAnimTime[pointCount] = 100;
                if (activeSide == 1 && ballY + maxDistance[pointCount] * ballDy[pointCount] < courtSetup[activeSide][1] * 100) {
                    maxDistance[pointCount]--;
                } else if (activeSide == 0 && ballY + maxDistance[pointCount] * ballDy[pointCount] > courtSetup[activeSide][1] * 100) {
                    maxDistance[pointCount]--;
                }
            break;
            case 18:
            case 19:
                // Strokes start at the ball's current height. The arc grows to 4000 on a long
                // error and drops to 1500 when the hitter is in band 0.
                ballPrevY[pointCount] = ballY - ballDistance;
                if (animTimer == 3) {
                    opponentAnimTime[pointCount] = 4000;
                } else if (getBallZone(activePlayer2) == 0) {
                    opponentAnimTime[pointCount] = 1500;
                } else {
                    opponentAnimTime[pointCount] = 2000;
                }
                // Trim a step if the landing would pass the receiver's back row, 6800 or 18700.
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
                // Lobs arc 8000 high; a lob by side 0 already marked out is not trimmed.
                opponentAnimTime[pointCount] = 8000;
                if (activeSide == 1 && actionPhase != 2 && ballY + maxDistance[pointCount] * ballDy[pointCount] < (courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100)
                    maxDistance[pointCount]--;
                else if (activeSide == 0 && ballY + maxDistance[pointCount] * ballDy[pointCount] > (courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100)
                    maxDistance[pointCount]--;
            break;
            case 24:
                ballPrevY[pointCount] = ballY - ballDistance;
                // Action 24 flies nearly flat, with an arc of 100.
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
        // One more trim if the landing x falls outside the usable columns.
        if (ballX + maxDistance[pointCount] * ballAnimZ[pointCount] < (courtSetup[activeSide][0] + (courtRange[courtIndex][0] + 1) * courtSetup[activeSide][2]) * 100
            || ballX + maxDistance[pointCount] * ballAnimZ[pointCount] > (courtSetup[activeSide][0] + (courtRange[courtIndex][1] - 1) * courtSetup[activeSide][2]) * 100) {
            maxDistance[pointCount]--;
        }
        // End point rebuilt from whole steps, so later segments start exactly where the ball
        // lands.
        ballAnimFrames[pointCount] = ballX + ballAnimZ[pointCount] * maxDistance[pointCount];
        ballAnimTimes[pointCount] = ballY + ballDy[pointCount] * maxDistance[pointCount];
        ballAnimX[pointCount] = ballAnimFrames[pointCount] - ballX;
        ballAnimY[pointCount] = ballAnimTimes[pointCount] - ballY;
        // Add bounce segments while the ball stays on screen
        while (ballAnimFrames[pointCount] > (originX - 20) * 100 && ballAnimFrames[pointCount] + 400 < (originX + 176 + 20) * 100
               && ballAnimTimes[pointCount] > 2300 && ballAnimTimes[pointCount] + 400 < 20600 && pointCount < 4) {
            // After side 0's shot each bounce halves the speed (at least 200); after side 1's the
            // speed stays, slices keeping two thirds. Serve arcs come from a quarter or a third of
            // the start height, others shrink by half or to two thirds.
            pointCount++;
            ballPrevY[pointCount] = 0;
            if (activeSide == 1) {
                ballDx[pointCount] = ballDx[pointCount - 1] / 2;
                if (ballDx[pointCount] < 2 * 100) {
                    ballDx[pointCount] = 2 * 100;
                }
                if (action == 4) {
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
            // The first bounce of serves, flats and action 24 gains 300 when frameBonus is 0.
            if (pointCount == 1 && (action == 4 || action == 18 || action == 19 || action == 24)){
                ballDx[pointCount] += (1 - frameBonus[levelIndex]) * 3 * 100;
            }
            // Each bounce covers half the previous x extent and a share of the y extent: 2/3 after
            // side 0's shots and all of it after side 1's, or 4/9 and 6/9 for slices; e.g. y
            // extent 6000 after side 0's flat gives 4000.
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
        // Stores the ground point after each step of the first two segments for side 0's aim
        // search.
        for (int k = 0; k < maxDistance[0]; k++) {
            ballXs[k] = ballX + ballAnimZ[0] * (k + 1);
            ballYs[k] = ballY + ballDy[0] * (k + 1);
        }
        for (int k = maxDistance[0]; k < maxDistance[0] + maxDistance[1]; k++) {
            ballXs[k] = ballAnimFrames[0] + ballAnimZ[1] * ((k - maxDistance[0]) + 1);
            ballYs[k] = ballAnimTimes[0] + ballDy[1] * ((k - maxDistance[0]) + 1);
        }
        int roll = Math.abs(random.nextInt()) % 101;
        // Side 1 may decide to meet the ball early, with gaugeTable's percent chance, when its y
        // is past 7800 or side 0 is more than 7200 from aimX.
        if (!aiTurn && roll <= gaugeTable[ballLevel[1]] && (posY[1] > (-2 + courtSetup[1][1] - courtSetup[1][3]) * 100 || Math.abs(posX[0] - aimX) > courtSetup[0][2] * 4 * 100)) {
            aiTurn = true;
        }
        // Early meeting: lobs 4 steps before landing, other shots where the path crosses side 1's
        // y, before or after the bounce.
        if (aiTurn) {
            if (action == 22 || action == 23) {
                aimX = ballAnimFrames[0] - 4 * ballAnimZ[0];
                aimY = ballAnimTimes[0] - 4 * ballDy[0];
                aimSteps = (maxDistance[0] - 4) + 2;
            } else if (posY[1] > ballAnimTimes[0]) {
                int abs = Math.abs((posY[1] - ballAnimTimes[0]) / ballDy[0]);
                aimX = ballAnimFrames[0] - abs * ballAnimZ[0];
                aimY = ballAnimTimes[0] - abs * ballDy[0];
                aimSteps = (maxDistance[0] - abs) + 2;
            } else {
                int abs = Math.abs((posY[1] - ballAnimTimes[0]) / ballDy[1]);
                aimX = ballAnimFrames[0] + abs * ballAnimZ[1];
                aimY = ballAnimTimes[0] + abs * ballDy[1];
                aimSteps = (maxDistance[0] + abs) + 2;
            }        
        } else if (action == 4) {
            // Serves are met on the second segment where it reaches the receiver's back row;
            // aimSteps counts steps from the shot, plus 2.
            int abs = Math.abs(((courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100 - ballAnimTimes[0]) / ballDy[1]);
            aimX = ballAnimFrames[0] + abs * ballAnimZ[1];
            aimY = ballAnimTimes[0] + abs * ballDy[1];
            aimSteps = (maxDistance[0] + abs) + 2;
        } else if (action == 22 || action == 23) {
            // Lobs are met on the first segment, half a row from the reference line.
            int abs = Math.abs(((courtSetup[activeSide][1] - courtSetup[activeSide][3] / 2) * 100 - ballAnimTimes[0]) / ballDy[0]);
            aimX = ballAnimFrames[0] - abs * ballAnimZ[0];
            aimY = ballAnimTimes[0] - abs * ballDy[0];
            aimSteps = (maxDistance[0] - abs) + 2;
        } else if (action == 20 || action == 21) {
            // Slices are met 4 steps after the bounce.
            aimX = ballAnimFrames[0] + 4 * ballAnimZ[1];
            aimY = ballAnimTimes[0] + 4 * ballDy[1];
            aimSteps = (maxDistance[0] + 4) + 2;
        } else {
            // Remaining shots, like serves, are met on the second segment at the back row.
            int abs = Math.abs(((courtSetup[activeSide][1] - courtSetup[activeSide][3] * 2) * 100 - ballAnimTimes[0]) / ballDy[1]);
            aimX = ballAnimFrames[0] + abs * ballAnimZ[1];
            aimY = ballAnimTimes[0] + abs * ballDy[1];
            aimSteps = (maxDistance[0] + abs) + 2;
        }
    }

    private void loadMidi(int songNumber) {
        try {
            musicPlayer = null;
            InputStream resourceAsStream = this.getClass().getResourceAsStream(new StringBuffer().append("/sound/").append(songNumber).append(".mid").toString());
            if (resourceAsStream != null) {
                musicPlayer = Manager.createPlayer(resourceAsStream, "audio/midi");
            }
        } catch (Exception error) {
        }
    }

    private void playSound(int song, int loops) {
        if (courtLeft == 1) {
            stopSound();
            this.currentSong = song;
            try {
                loadMidi(this.currentSong);
                musicPlayer.addPlayerListener(this);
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
        if (event.equals("endOfMedia")) {
                        stopSound();
        }
    }

    private void advanceStep() {
        if (ballInPlay < pointCount) {
            ballInPlay++;
        }
        if (ballInPlay == 1) {
            if (actionPhase == 2 || actionPhase == 3) {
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
        computeTargets();
    }

    private void swapSides() {
        activePlayer2 = activePlayer;
        activePlayer = activePlayer == 0 ? 1 : 0;
        activeSide = activePlayer;
    }

    private void scorePoint(int winner) {
        if (winner == 0) {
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
                        if (gameScores2[activeSide] <= 4) {
                            ballPosX += courtZones[levelIndex][0];
                        }
                        playSound(8,1);
                    } else {
                        playSound(7,1);
                    }
                }
               
                if ((deuceMode == 0 && (gameScores2[0] >= 3 || gameScores2[1] >= 3))
                    || (deuceMode == 1 && (gameScores2[0] >= 3 || gameScores2[1] >= 3) && Math.abs(gameScores2[0] - gameScores2[1]) >= 1)) {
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
        posY[0] = (courtSetup[0][1] - courtSetup[0][3] * 2 + 9) * 100;
        posY[1] = (courtSetup[1][1] - courtSetup[1][3] * 2) * 100;
        ballStartX = posX[1];
        ballStartY = posY[1];
    }
   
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



    private static final int COLOR_WHITE = 16777215;

    private static final int COLOR_WHITE_ALT = 16777215;

    private static final int COLOR_BLUE = 933570;

    private int countTwoSlots() {
        int count = 0;
        for (int slot = 0; slot < 6; slot++) {
            if (levelStatus[slot] == 2)
                count++;
        }
        return count;
    }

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
            powerMeterX = posX[activePlayer] + 1000;
            powerMeterY = posY[activePlayer];
            break;
        case 5:
            if (frameBonus[levelIndex] == 1) {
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

        actionIds[player] = state;
        frameCounter[player] = 0;
        heightTable[player] = -1;
    }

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

    // frames for which a key of each shot group has been held
    private int firstGroupHoldFrames;

    private int secondGroupHoldFrames;

    private int thirdGroupHoldFrames;

    private void updatePlayer0Motion() {
        if (actionIds[0] >= 5 && actionIds[0] <= 9) {
            if ((flatLeftHeld || flatCentreHeld || flatRightHeld || sliceLeftHeld || sliceCentreHeld || sliceRightHeld || lobLeftHeld || lobRightHeld)
                    && ((computeBallDrop(hitCount[ballInPlay] + 2) >= 3000 && isInSweetSpot(
                            0, posX[0], posY[0])) || (computeBallDrop(hitCount[ballInPlay] + 2) < 3000 && isInHitZone(
                            0, posX[0], posY[0])))) {
                frameCounter[0]++;
                if (actionIds[0] != 5)
                    setState(0, 5);
            } else {
                frameCounter[0]++;
                if (leftHeld) {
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
                if (rightHeld) {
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
                if (upHeld && posY[0] >= 12800) {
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

    private void processPlannedActions() {
        for (int i = 0; i < 2; i++) {
            if (opponentTargetX[i] == -1
                    || hitCount[0] + hitCount[1] != opponentPower[i])
                continue;
            switch (opponentTargetX[i]) {
            case 0:
                if (i == 0) {
                    if (flatLeftHeld || flatCentreHeld || flatRightHeld) {
                        if (posX[i] - aimX >= 0)
                            setState(i, 18);
                        else
                            setState(i, 19);
                    } else if (sliceLeftHeld || sliceCentreHeld || sliceRightHeld) {
                        if (posX[i] - aimX >= 0)
                            setState(i, 20);
                        else
                            setState(i, 21);
                    } else if (lobLeftHeld || lobRightHeld) {
                        if (posX[i] - aimX >= 0)
                            setState(i, 22);
                        else
                            setState(i, 23);
                    }
                } else {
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
        if (flatLeftHeld || flatCentreHeld || flatRightHeld) {
            if (firstGroupHoldFrames < 7)
                firstGroupHoldFrames++;
        } else
            firstGroupHoldFrames = 0;
        if (sliceLeftHeld || sliceCentreHeld || sliceRightHeld) {
            if (secondGroupHoldFrames < 7)
                secondGroupHoldFrames++;
        } else
            secondGroupHoldFrames = 0;
        if (lobLeftHeld || lobRightHeld) {
            if (thirdGroupHoldFrames < 9)
                thirdGroupHoldFrames++;
        } else
            thirdGroupHoldFrames = 0;
        // This counter has no cap and ignores flatCentreHeld and sliceCentreHeld.
        if (flatLeftHeld || sliceLeftHeld || lobLeftHeld || flatRightHeld
                || sliceRightHeld || lobRightHeld)
            ballPrevX2++;
        else
            ballPrevX2 = 0;
    }

    // height of the ball after the given number of steps: linear part plus parabolic arc
    private int computeBallDrop(int distance) {
        int y = (ballPrevY[ballInPlay] * (maxDistance[ballInPlay] - distance))
                / maxDistance[ballInPlay]
                + (4 * opponentAnimTime[ballInPlay] * distance * (maxDistance[ballInPlay] - distance))
                / (maxDistance[ballInPlay] * maxDistance[ballInPlay]);
        if (y < 0)
            y = 0;
        return y;
    }

    private void updateBall() {
        if ((actionIds[0] == 4 && frameCounter[0] <= 9)
                || (actionIds[1] == 4 && frameCounter[1] <= 10)) {
        } else if (ballOut || bounced) {
            matchCount++;
            if (matchCount < 20)
                ballDistance = ballY - hitTable[matchCount] * 100;
            else {
                opponentAnimTime[ballInPlay] = 0;
                forceReset = true;
            }
        } else {
            ballDrop = computeBallDrop(hitCount[ballInPlay]);
            ballX += ballAnimZ[ballInPlay];
            ballY += ballDy[ballInPlay];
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
                if (ballDrop == 0)
                    advanceStep();
            }
        }
    }

    private void updatePlayers() {
        if (activePlayer2 == 1) {
            if (posX[activePlayer2] > ballStartX + 500) {
                frameCounter[activePlayer2]++;
                posX[activePlayer2] -= frameDurations[ballLevel[activePlayer2]] * 100;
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

    private void planPlayer0Serve() {
        if ((!flatLeftHeld
                && !flatCentreHeld
                && !flatRightHeld
                && !sliceLeftHeld
                && !sliceCentreHeld
                && !sliceRightHeld
                && !lobLeftHeld
                && !lobRightHeld || opponentTargetX[0] != -1)
                || actionPhase != 0)
            return;
        if (activeSide == 0) {
            if (computeBallDrop(hitCount[ballInPlay] + 2) >= 3000) {
                if (isInSweetSpot(0, posX[0], posY[0])) {
                    if (hitCount[0] + hitCount[1] == aimSteps)
                        planAction(2, 0, hitCount[0] + hitCount[1], 2, false);
                    else if (hitCount[0] + hitCount[1] == aimSteps - 2)
                        planAction(2, 0, hitCount[0] + hitCount[1], 2, true);
                } else if (hitCount[0] + hitCount[1] == aimSteps)
                    planAction(2, 0, hitCount[0] + hitCount[1], 2, false);
            } else if (isInHitZone(0, posX[0], posY[0])) {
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
 private static final int COLOR_DARK_PURPLE =
3416638;   private static final int COLOR_LIGHT_PURPLE = 11508667;

protected void keyPressed(int keyCode) {
		keyCode = Tennis2.minisoyoKeyConvert(keyCode);
        int action = mapKeyCode(keyCode);
		
		switch(state){
			case 1://标题画面
				if(action == 21){
					setState(2);
					playSound(5,1);
				}
				else if(action == 20 || action == 22){
					setLevel(0);
					setState(14);
					playSound(5,1);
				}
				break;
			case 2://主界面
				if(action == 1){
					courtRight--;
					if(courtRight<0)
						courtRight=5;
				}
				else if(action == 6){
					courtRight++;
					if(courtRight>5)
						courtRight=0;
				}
				else if(action == 20||action == 22){
					switch(courtRight){
					case 0:
						//游戏开始
						setLevel(0);
						setState(14);
						playSound(5,1);
						break;
					case 1:
						//说明
						setState(10);
						playSound(5,1);
						break;
					case 2:
						//记录
						setState(11);
						playSound(5,1);
						break;
					case 3:
						//选项
						setState(12);
						playSound(5,1);
						break;
					case 4:
						//关于
						setState(13);
						playSound(5,1);
						break;
					case 5:
						//退出
						exitGame();
						break;
					}
				}
				else if(action == 21){
					setState(1);
				}
				break;
			case 3:
				attemptCount=20;
				break;
			case 4:
				frameCount = action;
				if(action==21){
					setState(15);
				}
				if(actionIds[0]==2){
					if(action==20){
						ballX2=-10000;
						setState(0, 3);
					}
				}
				else if(actionIds[0]==3){
					if(action==20){
						applyPattern(5);
						setState(5);
						break;
					}
				}
				switch(action) {
	            	case 2:
	                    leftHeld = true;
	                    break;
	                case 5:
	                    rightHeld = true;
	                    break;
				}
				autoMode=true;
				break;
			case 5:
				if(action==21){
					setState(15);
				}
				frameCount = action;
				switch(action) {
	            case 1:
	                upHeld = true;
	                break;
	            case 2:
	                leftHeld = true;
	                break;
	            case 5:
	                rightHeld = true;
	                break;
	            case 6:
	                downHeld = true;
	                break;
	            case 20:
		            flatCentreHeld = true;
	                break;
	            case 35:
	                sliceRightHeld = true;
	                break;
	            case 42:
	                sliceLeftHeld = true;
	                break;
	            case 48:
	                sliceCentreHeld = true;
	                break;
				case 49:
		            lobLeftHeld = true;
		            break;
	            case 51:
	                lobRightHeld = true;
	                break;
	            case 55:
	                flatLeftHeld = true;
	                break;
	            case 57:
	                flatRightHeld = true;
	                break;
	        }
			autoMode=true;
			break;
			case 6:
				if(attemptCount>ballPosZ){
					if(action == 21){
						setState(15);
						playSound(5,1);
					}
					else if(action == 20||action == 22){
						startRally();
						attemptCount=0;
						setState(14);
						playSound(5,1);
					}
				}
				break;
			case 7:
				if(attemptCount>ballPosZ){
					if(action == 20||action == 22){
						difficulty++;
						startRally();
						attemptCount=0;
						setState(14);
						playSound(5,1);
					}
					if(action == 21){
						setState(15);
						playSound(5,1);
					}
				}
				break;
			case 8:
				if(attemptCount>ballPosZ){
					if(action == 21){
						setState(15);
						playSound(5,1);
					}
					else if(action == 20||action == 22){
						if(countTwoSlots()<6){
							do{
								levelIndex++;
								if(levelIndex>5)
									levelIndex=0;
							}while(levelStatus[levelIndex]!=1);
							
							setLevel(1);
							attemptCount=0;
							setState(14);
							playSound(5,1);
						}
						else if(countTwoSlots()==6){
							attemptCount=0;
							setState(9);
						}
					}
				}
				break;
			case 9:
				if(action == 20||action == 21){
					if(attemptCount>50)
					{
						attemptCount=0;
						setState(1);
					}
				}
				break;
			case 10:
				if(action == 1){
					listScrollIndex -= linesPerPage;
                    if (listScrollIndex < 0) {
                        listScrollIndex = 0;
                    }
				}
				else if(action == 6){
					listScrollIndex += linesPerPage;
                    if (listScrollIndex >= helpLines.length - 1) {
                        listScrollIndex = helpLines.length / linesPerPage * linesPerPage;
                    }
				}
				else if(action == 20||action == 21){
					setState(16);
					playSound(5,1);
				}
				break;
			case 11:
				if(action == 20||action == 21){
					setState(16);
					playSound(5,1);
				}
				break;
			case 12:
				if(action == 1){
					shotTargetZ--;
					if(shotTargetZ<0)
						shotTargetZ=1;
				}
				else if(action == 6){
					shotTargetZ++;
					if(shotTargetZ>1)
						shotTargetZ=0;
				}
				if(shotTargetZ==0){
					if(action == 2){
						courtLeft--;
						if(courtLeft<0)
							courtLeft=1;
					}
					else if(action == 5){
						courtLeft++;
						if(courtLeft>1)
							courtLeft=0;
					}
				}
				else if(shotTargetZ==1){
					if(action == 2){
						courtTop--;
						if(courtTop<0)
							courtTop=1;
					}
					else if(action == 5){
						courtTop++;
						if(courtTop>1)
							courtTop=0;
					}
				}
				if(action == 20||action == 21||action == 22){
					setState(16);
					playSound(5,1);
				}
				break;
			case 13:
				if(action == 20||action == 21){
					setState(16);
					playSound(5,1);
				}
				break;
			case 14:
				switch(levelIndex2){
					case 0:
						if(action == 1||action == 6){
							if(countTwoSlots() > 0 && countTwoSlots()<6)
								continueAvailable=!continueAvailable;
						}
						else if(action == 20||action == 22){
							if(continueAvailable&&countTwoSlots() > 0){
								setLevel(4);
								playSound(5,1);
							}
							else{
								nextLevel();
								do{
									levelIndex++;
									if(levelIndex>5)
										levelIndex=0;
								}while(levelStatus[levelIndex]!=1&&countTwoSlots() <6);
								difficulty=0;
								playSound(5,1);
							}
						}
						else if(action == 21){
							setState(16);
							if(state!=1)
								playSound(5,1);
						}
						break;
					case 1:
						if(action == 2){
							do{
								levelIndex--;
								if(levelIndex<0)
									levelIndex=5;
							}while(levelStatus[levelIndex]!=1);
						}
						else if(action == 5){
							do{
								levelIndex++;
								if(levelIndex>5)
									levelIndex=0;
							}while(levelStatus[levelIndex]!=1);
						}
						else if(action == 20||action == 22){
							attemptCount=0;
							nextLevel();
							playSound(5,1);
						}
						else if(action == 21){
							if(prevState!=8)
							{
								previousLevel();
								playSound(5,1);
							}
						}
						break;
					case 2:
						if(action == 1){
							netY--;
							if(netY<0)
								netY=1;
						}
						else if(action == 6){
							netY++;
							if(netY>1)
								netY=0;						
						}
						else if(action == 2){
							switch(netY){
								case 0:
									ballSide--;
									if(ballSide<1)
										ballSide=courtType2;
									break;
								case 1:
									deuceMode--;
									if(deuceMode<0)
										deuceMode=1;
									break;
							}
						}
						else if(action == 5){
							switch(netY){
								case 0:
									ballSide++;
									if(ballSide>courtType2)
										ballSide=1;
									break;
								case 1:
									deuceMode++;
									if(deuceMode>1)
										deuceMode=0;
									break;
							}
						}
						if(action == 20||action == 22){
							startRally();
							nextLevel();
							playSound(5,1);
						}
						else if(action == 21){
							if(prevState!=6)
							{
								previousLevel();
								playSound(5,1);
							}
						}
						break;
					case 3:
						if(action == 20||action == 22){
							setState(17);
							playSound(5,1);
						}
						else if(action == 21){
							if(prevState!=6&&prevState!=7)
							{
								previousLevel();
								playSound(5,1);
							}
						}
						break;
					case 4:
						if(action == 21){
							ballVelocityZ=0;
							ballPosX=ballVelocityZ;
							updateScoreLevel();
							for(int i=0;i<2;i++)
								levelStatus[i]=1;
							for(int i=2;i<6;i++)
								levelStatus[i]=0;
							saveRecords();
							setLevel(1);
							do{
								levelIndex++;
								if(levelIndex>5)
									levelIndex=0;
							}while(levelStatus[levelIndex]!=1&&countTwoSlots() <6);
							difficulty=0;
							playSound(5,1);
						}
						else if(action == 20||action == 22){
							setLevel(0);
							playSound(5,1);
						}
						break;
				}
				break;
			case 15:
				if(action == 1){
					courtBottom--;
					if(courtBottom<1)
						courtBottom=5;
				}
				else if(action == 6){
					courtBottom++;
					if(courtBottom>5)
						courtBottom=1;
				}
				else if(action == 20||action == 22){
					switch(courtBottom){
	                    case 1:
	                    	setState(10);
	                    	playSound(5,1);
	                        break;
	                    case 2:
	                    	setState(11);
	                    	playSound(5,1);
	                        break;
	                    case 3:
	                    	setState(12);
	                    	playSound(5,1);
	                        break;
	                    case 4:
	                    	setState(13);
	                    	playSound(5,1);
	                        break;
	                    case 5:
	                    	setState(1);
	                        break;
					}
				}
				else if(action == 21){
					setState(16);
					playSound(5,1);
				}
				break;
		}
    }	 			
protected void keyRepeated(int keyCode) {
        keyCode = Tennis2.minisoyoKeyConvert(keyCode);
}
protected void keyReleased(int keyCode) {
        keyCode = Tennis2.minisoyoKeyConvert(keyCode);
        autoMode = false;
		switch(mapKeyCode(keyCode)){
        case 1:
            upHeld = false;
            break;
		case 2:
            leftHeld = false;
            break;
		case 5:
            rightHeld = false;
            break;
        case 6:
            downHeld = false;
            break;
        case 20:
            flatCentreHeld = false;
            break;
        case 35:
            sliceRightHeld = false;
            break;
        case 42:
            sliceLeftHeld = false;
            break;
        case 48:
            sliceCentreHeld = false;
            break;
        case 49:
            lobLeftHeld = false;
            break;
        case 51:
            lobRightHeld = false;
            break;
        case 55:
            flatLeftHeld = false;
            break;
        case 57:
            flatRightHeld = false;
            break;
		}
        switch(actionIds[0]) {
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	            if (!leftHeld && !rightHeld &&!upHeld&&!downHeld) {
	                setState(0,5);
	                repaint();
	            }
	            break;
        }
    }
public void paint(Graphics g) {
    g.translate(0, 1);
    
        switch(state){
	        case 0:
	            drawLoading(g);
	            break;
        	case 1:
                drawTitle(g);
                break;
            case 2:
                drawMainMenu(g);
                break;
            case 3:
                drawMatchPreview(g);
                break;
            case 4:
            case 5:
                paintGame(g);
                break;
            case 6:
                drawLostScreen(g);
                break;
            case 7:
                drawWonScreen(g);
                break;
            case 8:
                drawRankScreen(g);
                break;
            case 9:
                drawVictory(g);
                break;
            case 10:
                drawHelp(g);
                break;
            case 11:
                drawPlayerProfile(g);
                break;
            case 12:
                drawOptions(g);
                break;
            case 13:
                drawAbout(g);
                break;
            case 14:
            	switch(levelIndex2){
            	case 0:
                    drawNewOrContinue(g);
                    break;
            	case 1:
                    drawVenueChoice(g);
                    break;
            	case 2:
                    drawMatchSettings(g);
                    break;
            	case 3:
                    drawOpponentProfile(g);
                    break;
            	case 4:
                    drawNewGamePrompt(g);
                    break;
            	}
                break;
        	case 15:
                drawGameMenu(g);
                break;
            case 18:
                drawLoadingBar(g);
                break;
                
        }
    }
	
	private void drawLoading(Graphics g) {
        int maxWidth = 150;
        int width = 0;
        
        if (state == 0) {
            width = (loadIndex * maxWidth) / (ballSpriteNames.length - 1);
        }
        
        if (width > maxWidth) {
            width = maxWidth;
        }
        
        g.setColor(colorWhite);
        g.fillRect(originX, -2, screenWidth, 204);
        g.drawImage(ballImage, originX + 88, 93, anchorCenter);
        g.setColor(0);
        g.drawString("载入中...", originX + 20, 162, anchor);
        g.drawRect(originX + (176 - maxWidth) / 2, 184, maxWidth + 1, 15);
        g.setColor(255, 0, 0);
        g.fillRect(originX + (176 - maxWidth) / 2 + 1, 185, width, 14);
    }
        
        
private void drawGrid(Graphics g) {
                // 绘制网格线
                g.setColor(5061198);
                g.drawLine(originX, -1, screenWidth, -1);
                
                for (int y = -10; y < 208; y++) {
                    if (y % 4 == 0) {
                        g.setColor(COLOR_DARK_PURPLE);
                        g.drawRect(originX, y, screenWidth, 1);
                    } 
                    else if (y % 4 == 2) {
                        g.setColor(5061198);
                        g.drawRect(originX, y, screenWidth, 1);
                    }
                }
            }
        
private void drawTitle(Graphics g) {
        
        // 绘制网格背景
        drawGrid(g);
        
        // 绘制顶部图像
        drawClippedImage(g, images[11], screenWidth / 2 - images[11].getWidth() / 2, 1, 153, 73, 0, 0);
        
        
        // 绘制版本文字
        g.drawImage(images[6], screenWidth / 2, 165, anchorCenter);
        
        g.drawImage(images[10], screenWidth / 2 - images[10].getWidth() / 2, 102-images[10].getHeight() / 2+17, anchor);
        drawClippedImage(g, images[11], screenWidth / 2 - images[11].getWidth() / 2, 176, 153, 13, 0, 74);
        // 绘制软键提示
        drawSoftKeys(g, 0);
    }
	
 private void drawMainMenu(Graphics g) {
        // 绘制主菜单
        drawGrid(g);
        
        drawClippedImage(g, images[11], screenWidth / 2 - images[11].getWidth() / 2, 1, 153, 73, 0, 0);
		for (int i = 0; i < 6; i++) {
			if(i==courtRight){
				drawOutlinedText(g, menuLabels[i], screenWidth / 2, 81 + i * 20, 0xffff00, 0x666666, anchorCenter, font);
				g.drawImage(images[3], screenWidth / 2-35, 79+courtRight*20, anchor);
			}
			else
			{
				drawOutlinedText(g, menuLabels[i], screenWidth / 2, 81 + i * 20, 0xffff00, 0x666666, anchorCenter, font);
			}
		}
		
		drawSoftKeys(g, 2);
	}

	private void drawGameMenu(Graphics g) {
		// 绘制二级菜单（说明、记录、选项、关于、退出）
		drawGrid(g);
		
		drawClippedImage(g, images[11], screenWidth / 2 - images[11].getWidth() / 2, 1, 153, 73, 0, 0);
				
		// 绘制菜单项
		for (int i = 1; i < 6; i++) {
			if(i==courtBottom){
				drawOutlinedText(g, menuLabels[i], screenWidth / 2, 64 + i * 20, 0xffff00, 0x666666, anchorCenter, font);
                g.drawImage(images[3], screenWidth / 2 - 35, 62 + courtBottom * 20, anchor);
            }
            else
            {
                drawOutlinedText(g, menuLabels[i], screenWidth / 2, 64 + i * 20, 0xffff00, 0x666666, anchorCenter, font);
            }
        }
       drawSoftKeys(g, 2);
    }
    	private void drawNewOrContinue(Graphics g) {
		
		drawTitleBar(g, 0);
		
		// 设置字体并绘制菜单项
		g.setFont(font);
		g.setColor(0);
		g.drawString("新游戏", screenWidth / 2, 64, anchorCenter);
		g.drawString("继续", screenWidth / 2, 114, anchorCenter);
		g.setColor(0xf7ef0a);
		g.drawString("新游戏", screenWidth / 2, 63, anchorCenter);
		
		if(countTwoSlots() == 0||countTwoSlots() == 6)
			g.setColor(0xc0c0c0);
		g.drawString("继续", screenWidth / 2, 113, anchorCenter);
		
		// 绘制选择指示器
		if(continueAvailable)
			g.drawImage(images[3], originX + 31, 68, anchor);
		else
			g.drawImage(images[3], originX + 31, 118, anchor);
		
		// 绘制软键提示
		drawSoftKeys(g, 2);
    }

	
	// Wraps text into lines that fit the given width; '&' forces a line break,
	// '~' marks an extra break point and is removed from the resulting line.
	public static String[] splitText(Font font, String text, int width)
    {
        int total = text.length();
        int bufferSize = font.stringWidth(text);
        int vectorSize = bufferSize / width * 3;
        if(vectorSize < 10)
            vectorSize = 10;
        String lines[] = new String[vectorSize];
        int size = 0;
        boolean add = false;
        bufferSize = 0;
        int dPos = 0;
        int aPos = 0;
        int tPos = 0;
        int nPos2 = 0;
        aPos = text.indexOf('&');
        if(-1 == aPos)
            aPos = total;
        do
        {
            tPos = text.indexOf("~", dPos + 1);
            dPos = text.indexOf(' ', dPos + 1);
            if(-1 == dPos)
                dPos = total;
            if(tPos != -1 && tPos < dPos)
                dPos = tPos;
            if(-1 != dPos)
            {
                tPos = text.indexOf("~", dPos + 1);
                nPos2 = text.indexOf(' ', dPos + 1);
                if(-1 == nPos2)
                    nPos2 = total;
                if(tPos != -1 && tPos < nPos2)
                    nPos2 = tPos;
                if(aPos != total)
                {
                    int aPos2 = text.indexOf('&', dPos + 1);
                    if(aPos2 < nPos2)
                        nPos2 = aPos2;
                }
            }
            if(aPos <= dPos)
            {
                add = true;
                dPos = aPos;
                aPos = text.indexOf('&', aPos + 1);
                if(-1 == aPos)
                    aPos = total;
            }
            if(true == add || width < font.substringWidth(text, bufferSize, nPos2 - bufferSize))
            {
                add = false;
                if(width < font.substringWidth(text, bufferSize, dPos - bufferSize))
                {
                    do
                        dPos--;
                    while(width - 10 < font.substringWidth(text, bufferSize, dPos - bufferSize));
                    lines[size] = text.substring(bufferSize, dPos);
                    dPos--;
                } else
                {
                    lines[size] = text.substring(bufferSize, dPos);
                    int tPos2 = lines[size].indexOf('~');
                    if(tPos2 != -1)
                        lines[size] = "".concat(lines[size].substring(0, tPos2)).concat(lines[size].substring(tPos2 + 1));
                }
                if(++size >= vectorSize)
                {
                    String temp[] = new String[vectorSize];
                    System.arraycopy(lines, 0, temp, 0, vectorSize);
                    vectorSize *= 2;
                    lines = new String[vectorSize];
                    System.arraycopy(temp, 0, lines, 0, temp.length);
                    temp = null;
                }
                dPos++;
                bufferSize = dPos;
            }
        } while(dPos < total);
        String test[] = new String[size];
        System.arraycopy(lines, 0, test, 0, size);
        return test;
    }

 private void drawHelp(Graphics g)
    {
        int scrollOffset = listScrollIndex * font.getHeight();
        drawTitleBar(g, 1);
        drawBar(g, 155, 8, listScrollIndex, listScrollIndex + linesPerPage, linesPerPage * (helpLines.length / linesPerPage + 1), 0, 16777215, 0);
        g.setColor(16777215);
        g.setClip(0, -5, 176, 204);
        drawLines(g, 29, 167, font, helpLines, 10, 29 - scrollOffset, anchor);
        drawSoftKeys(g, 1);
    }
	
	// Draws a vertical scroll bar at the right edge of the screen.
	private void drawBar(Graphics g, int height, int width, int first, int last, int total, int borderColor, 
            int backColor, int thumbColor)
    {
        int thumbTop = (height * first) / total;
        if(last > total)
            last = total;
        g.setColor(borderColor);
        g.fillRect(174 - width, 27, width, height);
        g.setColor(backColor);
        g.fillRect(175 - width, 28, width - 2, height - 2);
        g.setColor(thumbColor);
        g.fillRect(175 - width, 27 + thumbTop + 1, width - 2, ((height * last) / total - thumbTop) - 1);
    }
	
	public int drawLines(Graphics g, int top, int height, Font lineFont, String[] lines, int x, int result, int textAnchor)
    {
		int lineHeight = lineFont.getHeight();
		for(int lineIndex = listScrollIndex; lineIndex < listScrollIndex + linesPerPage && lineIndex < lines.length; lineIndex++)
			g.drawString(lines[lineIndex], x, top + (lineIndex - listScrollIndex) * lineHeight, textAnchor);

		return result;
    }

	private void drawPlayerProfile(Graphics g)
    {
        drawTitleBar(g, 2);
        g.setColor(16248586);
        g.fillRect(originX + 7, 27, 52, 10);
        g.fillRect(originX + 7, 37, 60, 59);
        g.setColor(0);
        g.drawRect(originX + 67, 36, 1, 61);
        g.drawRect(originX + 8, 96, 59, 0);
        g.drawRect(originX + 9, 97, 59, 0);
        g.drawImage(images[15], originX + 58, 27, anchor);
        g.drawImage(images[7], originX + 39, 61, anchorImage);
        
        drawClippedImage(g, images[16], originX + 74, 40, 5, 5, 5, 0);
        drawClippedImage(g, images[16], originX + 12, 110, 5, 5, 5, 0);
        drawClippedImage(g, images[16], originX + 12, 130, 5, 5, 5, 0);
        drawClippedImage(g, images[16], originX + 12, 150, 5, 5, 5, 0);
        g.setFont(font);
        g.setColor(0);
        g.drawString("\u59D3\u540D : ", originX + 85, 34, anchor);
        g.drawString("\u5206\u6570 : ", originX + 22, 104, anchor);
        g.drawString("\u5F53\u524D\u6392\u540D : ", originX + 22, 124, anchor);
        g.drawString("\u9526\u6807\u8D5B\u6218\u7EE9 \uFF1A ", originX + 22, 144, anchor);
        g.setColor(16248586);
        g.drawString("\u59D3\u540D : ", originX + 85, 33, anchor);
        g.drawString("\u5206\u6570 : ", originX + 22, 103, anchor);
        g.drawString("\u5F53\u524D\u6392\u540D : ", originX + 22, 123, anchor);
        g.drawString("\u9526\u6807\u8D5B\u6218\u7EE9 \uFF1A ", originX + 22, 143, anchor);
        g.setColor(16777215);
        g.drawString((new StringBuffer()).append(getFirstName(17)).append(".").toString(), originX + 85, 54, anchor);
        g.drawString(getLastName(17), originX + 101, 74, anchor);
        g.drawString((new StringBuffer()).append("").append(ballVelocityZ).toString(), originX + 75, 104, anchor);
        g.drawString((new StringBuffer()).append("\u7B2C").append(ballLevel[0] + 1).append("\u4F4D").toString(), originX + 110, 124, anchor);
        int count = 0;
        for(int j = 0; j < 6; j++)
            if(levelStatus[j] == 2)
                count++;

        for(int k = 0; k < count; k++)
            g.drawImage(images[14], originX + 25 + 21 * k, 164, anchor);

        drawSoftKeys(g, 1);
    }

	private void drawOptions(Graphics g)
    {
        drawTitleBar(g, 3);
        if(courtLeft == 1)
        {
            drawOutlinedText(g, "\u5F00", originX + 89, 67, 16711680, 0, anchorCenter, font);
        } else
        if(courtLeft == 0)
            drawOutlinedText(g, "\u5173", originX + 89, 67, 13260, 0, anchorCenter, font);
        if(courtTop == 1)
        {
            drawOutlinedText(g, "\u5F00", originX + 89, 117, 16711680, 0, anchorCenter, font);
        } else
        if(courtTop == 0)
            drawOutlinedText(g, "\u5173", originX + 89, 117, 13260, 0, anchorCenter, font);
        drawClippedImage(g, images[5], originX + 55, 66, 5, 9, 0, 0);
        drawClippedImage(g, images[5], originX + 121, 66, 5, 9, 5, 0);
        drawClippedImage(g, images[5], originX + 55, 116, 5, 9, 0, 0);
        drawClippedImage(g, images[5], originX + 121, 116, 5, 9, 5, 0);
        g.drawImage(images[3], originX + 31, 66 + shotTargetZ * 50, anchor);
        g.setFont(font);
        g.setColor(0);
        g.drawString("\u58F0\u97F3", screenWidth / 2, 88, anchorCenter);
        g.drawString("\u632F\u52A8", screenWidth / 2, 138, anchorCenter);
        g.setColor(16248586);
        g.drawString("\u58F0\u97F3", screenWidth / 2, 88, anchorCenter);
        g.drawString("\u632F\u52A8", screenWidth / 2, 138, anchorCenter);
        drawSoftKeys(g, 2);
    }

	private void drawAbout(Graphics g)
    {
        drawTitleBar(g, 4);
        g.drawImage(images[12], screenWidth / 2, 102, anchorImage);
        drawSoftKeys(g, 1);
    }

	private void drawVenueChoice(Graphics g)
    {
        drawTitleBar(g, 5);
        drawClippedImage(g, images[5], originX + 23, 117, 5, 9, 0, 0);
        g.setFont(font);
        g.setColor(0);
        if(levelIndex < 2)
        {
            g.drawString(countryNames[7], screenWidth / 2, 74, anchorCenter);
            g.drawString(countryNames[6], screenWidth / 2, 94, anchorCenter);
            g.drawString(countryNames[levelIndex], screenWidth / 2, 114, anchorCenter);
            g.setColor(16777215);
            g.drawString(countryNames[7], screenWidth / 2, 73, anchorCenter);
            g.drawString(countryNames[6], screenWidth / 2, 93, anchorCenter);
            g.drawString(countryNames[levelIndex], screenWidth / 2, 113, anchorCenter);
        } else
        {
            g.drawString(countryNames[6], screenWidth / 2, 94, anchorCenter);
            g.drawString(countryNames[levelIndex], screenWidth / 2, 114, anchorCenter);
            g.setColor(16777215);
            g.drawString(countryNames[6], screenWidth / 2, 93, anchorCenter);
            g.drawString(countryNames[levelIndex], screenWidth / 2, 113, anchorCenter);
        }
        drawClippedImage(g, images[5], originX + 148, 117, 5, 9, 5, 0);
        if(prevState != 8)
            drawSoftKeys(g, 2);
        else
            drawSoftKeys(g, 3);
    }

	private void drawMatchSettings(Graphics g)
    {
        drawTitleBar(g, 6);
        g.setFont(font);
        g.setColor(0);
        g.drawString("\u6BCF\u76D8\u5C40\u6570", screenWidth / 2, 64, anchorCenter);
        g.drawString("\u5E73\u5206", screenWidth / 2, 114, anchorCenter);
        g.setColor(16248586);
        g.drawString("\u6BCF\u76D8\u5C40\u6570", screenWidth / 2, 63, anchorCenter);
        g.drawString("\u5E73\u5206", screenWidth / 2, 113, anchorCenter);
        g.setColor(16777215);
        drawClippedImage(g, images[5], screenWidth / 2 - 33, 88, 5, 9, 0, 0);
        g.drawString((new StringBuffer()).append("").append(ballSide).toString(), originX + 71, 83, anchor);
        g.drawString("\u5C40", originX + 99, 83, anchor);
        drawClippedImage(g, images[5], screenWidth / 2 - 2, 88, 5, 9, 5, 0);
        drawClippedImage(g, images[5], screenWidth / 2 - 20, 138, 5, 9, 0, 0);
        g.drawString(deuceMode != 0 ? "\u6709" : "\u65E0", screenWidth / 2, 133, anchorCenter);
        drawClippedImage(g, images[5], screenWidth / 2 + 17, 138, 5, 9, 5, 0);
        g.drawImage(images[3], originX + 31 + netY * 20, 68 + netY * 50, anchor);
        if(prevState != 6)
            drawSoftKeys(g, 2);
        else
            drawSoftKeys(g, 3);
    }
	
	private void drawOpponentProfile(Graphics g)
    {
        drawTitleBar(g, 7);
        g.setColor(16248586);
        g.fillRect(originX + 7, 27, 52, 10);
        g.fillRect(originX + 7, 37, 60, 59);
        g.setColor(0);
        g.drawRect(originX + 67, 36, 1, 61);
        g.drawRect(originX + 8, 96, 59, 0);
        g.drawRect(originX + 9, 97, 59, 0);
        g.drawImage(images[15], originX + 58, 27, anchor);
        g.drawImage(images[8], originX + 39, 61, anchorImage);      
        drawClippedImage(g, images[16], originX + 74, 40, 5, 5, 5, 0);
        drawClippedImage(g, images[16], originX + 12, 110, 5, 5, 5, 0);
        drawClippedImage(g, images[16], originX + 12, 130, 5, 5, 5, 0);
        drawClippedImage(g, images[16], originX + 12, 150, 5, 5, 5, 0);
        g.setFont(font);
        g.setColor(0);
        g.drawString("\u59D3\u540D : ", originX + 85, 34, anchor);
        g.drawString("\u56FD\u7C4D : ", originX + 22, 104, anchor);
        g.drawString("\u5F53\u524D\u6392\u540D : ", originX + 22, 124, anchor);
        g.drawString("\u4E2A\u4EBA\u6218\u7EE9 : ", originX + 22, 144, anchor);
        g.setColor(16248586);
        g.drawString("\u59D3\u540D : ", originX + 85, 33, anchor);
        g.drawString("\u56FD\u7C4D : ", originX + 22, 103, anchor);
        g.drawString("\u5F53\u524D\u6392\u540D : ", originX + 22, 123, anchor);
        g.drawString("\u4E2A\u4EBA\u6218\u7EE9 : ", originX + 22, 143, anchor);
        g.setColor(16777215);
        g.drawString((new StringBuffer()).append(getFirstName(ballLevel[1])).append(".").toString(), originX + 85, 54, anchor);
        g.drawString(getLastName(ballLevel[1]), originX + 101, 74, anchor);
        g.drawString(playerNames[ballLevel[1]], originX + 75, 104, anchor);
        g.drawString((new StringBuffer()).append("\u7B2C").append(ballLevel[1] + 1).append("\u4F4D").toString(), originX + 110, 124, anchor);
        g.drawString((new StringBuffer()).append(records[ballLevel[1]][0]).append("[\u80DC] / ").append(records[ballLevel[1]][1]).append("[\u8D25]").toString(), originX + 22, 164, anchor);
        if(prevState != 6 && prevState != 7)
            drawSoftKeys(g, 2);
        else
            drawSoftKeys(g, 3);
    }

	private void drawNewGamePrompt(Graphics g)
    {
        drawTitleBar(g, 0);
        g.setColor(16777215);
        g.setFont(font);
        g.drawString("\u91CD\u65B0\u9009\u62E9\u65B0\u6E38\u620F\u65F6", 88, 54, anchorCenter);
        g.drawString("\u4EE5\u524D\u6570\u636E", 88, 74, anchorCenter);
        g.drawString("\u5C06\u81EA\u52A8\u88AB\u5220\u9664.", 88, 114, anchorCenter);
        g.drawString("\u662F\u5426\u7EE7\u7EED?", 88, 139, anchorCenter);
        drawSoftKeys(g, 8);
    }
	
	private void drawLoadingBar(Graphics g)
    {
        int barWidth = 150;
        int fillWidth = (loadIndex * barWidth) / (boundImageNames.length + player2SpriteNames.length);
        if(fillWidth > barWidth)
            fillWidth = barWidth;
        drawTitleBar(g, 0);
        g.setColor(16777215);
        g.setFont(font);
        g.drawString("\u8BFB\u53D6\u6570\u636E...", 88, 100, anchorCenter);
        g.setColor(0);
        g.drawRect(originX + (176 - barWidth) / 2, 184, barWidth + 1, 15);
        g.setColor(255, 0, 0);
        g.fillRect(originX + (176 - barWidth) / 2 + 1, 185, fillWidth, 14);
    }

	private void drawMatchPreview(Graphics g)
    {
        drawCourt(g);
        drawNet(g);
        g.setColor(16248586);
        g.fillRect(9, 87, 58, 10);
        g.fillRect(9, 97, 66, 65);
        g.setColor(0);
        g.drawRect(75, 96, 1, 67);
        g.drawRect(10, 162, 65, 0);
        g.drawRect(11, 163, 65, 0);
        g.drawImage(images[15], 66, 87, anchor);
        g.drawImage(images[7], 42, 124, anchorImage);
        g.setColor(16248586);
        g.fillRect(101, 87, 58, 10);
        g.fillRect(101, 97, 66, 65);
        g.setColor(0);
        g.drawRect(167, 96, 1, 67);
        g.drawRect(102, 162, 65, 0);
        g.drawRect(103, 163, 65, 0);
        g.drawImage(images[15], 158, 87, anchor);
        g.drawImage(images[8], 134, 124, anchorImage);
        drawOutlinedText(g, getRoundName(difficulty), 88, 54, 16777215, 0, anchorCenter, font);
        drawOutlinedText(g, "\u5BF9", 88, 114, 16777215, 0, anchorCenter, font);
    }

	private String getRoundName(int round)
    {
        if(round == 0)
            return "\u7B2C\u4E00\u56DE\u5408";
        if(round == 1)
            return "\u7B2C\u4E8C\u56DE\u5408";
        if(round == 2)
            return "\u7B2C\u4E09\u56DE\u5408";
        if(round == 3)
            return "\u534A\u51B3\u8D5B";
        if(round == 4)
            return "\u51B3\u8D5B";
        else
            return "";
    }

	private void drawLostScreen(Graphics g)
    {
        drawCourt(g);
        drawSecondPlayer(g);
        drawNet(g);
        drawFirstPlayer(g);
        drawOutlinedText(g, "\u51FA\u5C40\uFF01", screenWidth / 2, 97, 16777215, 0, anchorCenter, font);
        if(attemptCount > ballPosZ)
            drawSoftKeys(g, 7);
    }

	private void drawWonScreen(Graphics g)
    {
        drawCourt(g);
        drawSecondPlayer(g);
        drawNet(g);
        drawFirstPlayer(g);
        drawOutlinedText(g, "\u606D\u559C\uFF01", screenWidth / 2, 97, 16777215, 0, anchorCenter, font);
        if(attemptCount > ballPosZ)
            drawSoftKeys(g, 4);
    }

	private void drawRankScreen(Graphics g)
    {
        drawGrid(g);
        if(frameBonus[levelIndex] == 1)
            g.setColor(210, 114, 70);
        else
        	g.setColor(119, 177, 133);
        g.fillRect(0, 0, screenWidth, 204);
        g.setColor(252, 242, 234);
        g.drawLine(35, 70, 142, 70);
        g.drawLine(43, 93, 134, 93);
        g.drawLine(35, 146, 142, 146);
        g.drawLine(35, 147, 142, 147);
        g.drawLine(8, 183, 168, 183);
        g.drawLine(8, 184, 168, 184);
        g.drawLine(35, 70, 8, 183);
        g.drawLine(36, 70, 9, 183);
        g.drawLine(47, 70, 28, 183);
        g.drawLine(48, 70, 29, 183);
        g.drawLine(88, 96, 88, 146);
        g.drawLine(129, 70, 148, 183);
        g.drawLine(128, 70, 147, 183);
        g.drawLine(142, 70, 168, 183);
        g.drawLine(141, 70, 167, 183);
        g.drawImage(images[21], originX, -2, anchor);
        g.drawImage(images[22], originX, 59, anchor);
        drawNet(g);
        g.setClip(0, -5, 176, 208);
        g.setColor(16248586);
        g.setFont(font);
        g.drawString("\u76EE\u524D\u4F60\u7684", screenWidth / 2, 125, anchorCenter);
        g.drawString((new StringBuffer()).append("\u6392\u540D\u662F ").append(ballLevel[0] + 1).toString(), screenWidth / 2, 150, anchorCenter);
        g.drawImage(images[13], 48, 50, anchor);
        if(attemptCount > ballPosZ)
            drawSoftKeys(g, 4);
    }


	private static final int PAGE_HELP = 13;
	private static final int PAGE_INFO = 17;
	private static final int PAGE_18 = 18;

	private void drawVictory(Graphics g) {
		drawGrid(g);
		g.setColor(210, 114, 70);
		g.fillRect(0, 0, this.screenWidth, 204);
		g.setColor(252, 242, 234);
		g.drawLine(35, 70, 142, 70);
		g.drawLine(43, 93, 134, 93);
		g.drawLine(35, 146, 142, 146);
		g.drawLine(35, 147, 142, 147);
		g.drawLine(8, 183, 168, 183);
		g.drawLine(8, 184, 168, 184);
		g.drawLine(35, 70, 8, 183);
		g.drawLine(36, 70, 9, 183);
		g.drawLine(47, 70, 28, 183);
		g.drawLine(48, 70, 29, 183);
		g.drawLine(88, 96, 88, 146);
		g.drawLine(129, 70, 148, 183);
		g.drawLine(128, 70, 147, 183);
		g.drawLine(142, 70, 168, 183);
		g.drawLine(141, 70, 167, 183);
		g.drawImage(images[17], this.originX, -2, this.anchor);
		g.drawImage(images[9], this.originX, 59, this.anchor);
		drawClippedImage(g, images[2], this.originX + 23, 104, 132, 15, 0, 16);
		g.drawImage(images[13], 88, 88, this.anchorCenter);
		drawClippedImage(g, images[11], this.screenWidth / 2
				- images[11].getWidth() / 2, 0, 153, 73, 0, 0);
		g.setColor(0);
		g.fillRect(this.originX, 144, this.screenWidth, 60);
		if (this.attemptCount <= 27) {
			for (int i = 0; i < this.attemptCount / 4; i++) {
				g.drawImage(images[14], this.originX + 12 + 26 * i, 149, this.anchor);
			}
		} else if (this.attemptCount <= 47) {
			g.setColor(11206146);
			g.setFont(this.font);
			g.drawString("祝贺您！", this.screenWidth / 2, 149, this.anchorCenter);
		} else {
			g.setColor(16777215);
			g.setFont(this.font);
			g.drawString("您是", this.screenWidth / 2, 149, this.anchorCenter);
			g.drawString("世界冠军！", this.screenWidth / 2, 169, this.anchorCenter);
		}
		if (this.attemptCount > 50) {
			drawSoftKeys(g, 1);
		}
	}

	private String getFirstName(int playerId) {
		if (playerId == 0) {
			return "科曼";
		}
		if (playerId == 1) {
			return "阿尔贝托";
		}
		if (playerId == 2) {
			return "麦克";
		}
		if (playerId == 3) {
			return "诶米洛";
		}
		if (playerId == 4) {
			return "理查德";
		}
		if (playerId == 5) {
			return "亨利";
		}
		if (playerId == 6) {
			return "帕斯卡";
		}
		if (playerId == 7) {
			return "尤金";
		}
		if (playerId == 8) {
			return "纳诺";
		}
		if (playerId == 9) {
			return "彼得";
		}
		if (playerId == 10) {
			return "泽根";
		}
		if (playerId == 11) {
			return "圣文";
		}
		if (playerId == 12) {
			return "奥维";
		}
		if (playerId == 13) {
			return "奥德";
		}
		if (playerId == 14) {
			return "马斯洛";
		}
		if (playerId == 15) {
			return "占";
		}
		if (playerId == 16) {
			return "林德若";
		}
		if (playerId == 17) {
			return "罗伯特";
		}
		return "";
	}

	private String getLastName(int playerId) {
		if (playerId == 0) {
			return "汉斯克";
		}
		if (playerId == 1) {
			return "加西亚";
		}
		if (playerId == 2) {
			return "克鲁";
		}
		if (playerId == 3) {
			return "蒙特拉";
		}
		if (playerId == 4) {
			return "哈夫曼";
		}
		if (playerId == 5) {
			return "科斯特";
		}
		if (playerId == 6) {
			return "克卢嘉";
		}
		if (playerId == 7) {
			return "布鲁诺";
		}
		if (playerId == 8) {
			return "马特斯";
		}
		if (playerId == 9) {
			return "科勒";
		}
		if (playerId == 10) {
			return "德堡";
		}
		if (playerId == 11) {
			return "李";
		}
		if (playerId == 12) {
			return "杜加";
		}
		if (playerId == 13) {
			return "约翰逊";
		}
		if (playerId == 14) {
			return "帕蒂拉";
		}
		if (playerId == 15) {
			return "匝特罗卡";
		}
		if (playerId == 16) {
			return "马尔蒂尼";
		}
		if (playerId == 17) {
			return "刘易斯";
		}
		return "";
	}

	private void paintGame(Graphics g) {
		drawCourt(g);
		drawSecondPlayer(g);
		drawNet(g);
		drawBall(g);
		drawFirstPlayer(g);
		drawPowerMeter(g);
		drawShoutEffect(g);
		drawScoreboard(g);
		drawSoftKeys(g, 6);
	}

	private void drawCourt(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, this.screenWidth, 204);
		// keep the previous court type, then pick the one for the current score
		this.cursorIndex = this.courtType;
		if (this.difficulty2 == 11) {
			if ((this.gameScores2[0] + this.gameScores2[1] <= 4)
					|| (((this.gameScores2[0] + this.gameScores2[1])
							% 12 >= 11) && ((this.gameScores2[0] + this.gameScores2[1])
							% 12 <= 16))) {
				this.courtType = 1;
			} else {
				this.courtType = 2;
			}
		} else if ((this.difficulty2 % 4 == 1) || (this.difficulty2 % 4 == 0)) {
			this.courtType = 3;
		} else {
			this.courtType = 4;
		}
		// frameBonus[levelIndex] also selects sprite columns in drawBall and drawNet,
		// so it must be a valid column index there. Here a value of 1 paints the same backdrop as
		// drawCourtLines.
		if (this.frameBonus[this.levelIndex] == 1) {
			g.setColor(210, 114, 70);
		} else {
			g.setColor(119, 177, 133);
		}
		g.fillRect(0, 0, this.screenWidth, 204);
		g.setColor(252, 242, 234);
		g.drawLine(35, 70, 142, 70);
		g.drawLine(43, 93, 134, 93);
		g.drawLine(35, 146, 142, 146);
		g.drawLine(35, 147, 142, 147);
		g.drawLine(8, 183, 168, 183);
		g.drawLine(8, 184, 168, 184);
		g.drawLine(35, 70, 8, 183);
		g.drawLine(36, 70, 9, 183);
		g.drawLine(47, 70, 28, 183);
		g.drawLine(48, 70, 29, 183);
		g.drawLine(88, 96, 88, 146);
		g.drawLine(129, 70, 148, 183);
		g.drawLine(128, 70, 147, 183);
		g.drawLine(142, 70, 168, 183);
		g.drawLine(141, 70, 167, 183);
		g.drawImage(images[21], this.originX, -2, this.anchor);
		g.drawImage(images[22], this.originX, 59, this.anchor);
	}

	private void drawCourtLines(Graphics g) {
		g.setColor(210, 114, 70);
		g.fillRect(0, 0, this.screenWidth, 204);
		g.setColor(252, 242, 234);
		g.drawLine(35, 70, 142, 70);
		g.drawLine(43, 93, 134, 93);
		g.drawLine(35, 146, 142, 146);
		g.drawLine(35, 147, 142, 147);
		g.drawLine(8, 183, 168, 183);
		g.drawLine(8, 184, 168, 184);
		g.drawLine(35, 70, 8, 183);
		g.drawLine(36, 70, 9, 183);
		g.drawLine(47, 70, 28, 183);
		g.drawLine(48, 70, 29, 183);
		g.drawLine(88, 96, 88, 146);
		g.drawLine(129, 70, 148, 183);
		g.drawLine(128, 70, 147, 183);
		g.drawLine(142, 70, 168, 183);
		g.drawLine(141, 70, 167, 183);
	}

	private void drawNet(Graphics g) {
		if (this.frameBonus[this.levelIndex] == 0) {
			drawClippedImage(g, images[2], this.originX + 23, 104, 132, 15, 0, 0);
		} else {
			drawClippedImage(g, images[2], this.originX + 23, 104, 132, 15, 0, 16);
		}
	}

	private void drawTitleBar(Graphics g, int state) {
		drawGrid(g);
		g.setColor(16777215);
		g.drawRect(this.originX + 4, -1, 167, 0);
		g.drawRect(this.originX + 4, 23, 168, 0);
		g.drawRect(this.originX + 4, 0, 0, 21);
		g.drawRect(this.originX + 4, 24, 0, 176);

		g.setColor(0);
		g.drawRect(this.originX + 4, 20, 168, 1);
		g.drawRect(this.originX + 4, 201, 168, 1);
		g.drawRect(this.originX + 172, 0, 1, 23);
		g.drawRect(this.originX + 172, 24, 1, 176);

		g.setColor(11508667);
		g.fillRect(this.originX + 5, 0, 167, 20);
		if (state == 5) {
			drawOutlinedText(g, "比赛场地", this.screenWidth / 2, 6, 3407616, 26112, this.anchorCenter,
					this.font);
		} else if (state == 6) {
			drawOutlinedText(g, "比赛规则", this.screenWidth / 2, 6, 3407616, 26112, this.anchorCenter,
					this.font);
		} else if (state == 7) {
			drawOutlinedText(g, "对方信息", this.screenWidth / 2, 6, 3407616, 26112, this.anchorCenter,
					this.font);
		} else if (state > 0) {
			drawOutlinedText(g, menuLabels[state], this.screenWidth / 2, 6, 16776960, 6710937,
					this.anchorCenter, this.font);
		} else if (state == 0) {
			drawOutlinedText(g, "比  赛", this.screenWidth / 2, 6, 3407616, 26112, this.anchorCenter, this.font);
		}
	}

	private void drawSoftKeys(Graphics g, int keyType) {
		switch (keyType) {
		case 0:
			drawClippedImage(g, images[4], this.originX + 5, 188, 33, 14, 0, 0);
			drawClippedImage(g, images[4], this.screenWidth - 38, 188, 33, 14, 99, 0);
			break;
		case 1:
			drawClippedImage(g, images[4], this.originX + 5, 188, 33, 14, 66, 0);
			break;
		case 2:
			drawClippedImage(g, images[4], this.originX + 5, 188, 33, 14, 66, 0);
			drawClippedImage(g, images[4], this.screenWidth - 38, 188, 33, 14, 33, 0);
			break;
		case 3:
			drawClippedImage(g, images[4], this.screenWidth - 38, 188, 33, 14, 33, 0);
			break;
		case 4:
			drawClippedImage(g, images[4], this.originX + 5, 188, 33, 14, 0, 0);
			drawClippedImage(g, images[4], this.screenWidth - 50, 188, 45, 14, 132, 0);
			break;
		case 7:
			drawClippedImage(g, images[4], this.originX + 5, 188, 33, 14, 0, 0);
			drawClippedImage(g, images[4], this.screenWidth - 38, 188, 33, 14, 177, 0);
			break;
		case 5:
			drawClippedImage(g, images[4], this.screenWidth - 50, 188, 45, 14, 132, 0);
			break;
		case 6:
			drawClippedImage(g, images[4], this.originX + 5, 188, 33, 14, 0, 0);
			break;
		case 8:
			drawClippedImage(g, images[4], this.originX + 5, 188, 33, 14, 209, 0);
			drawClippedImage(g, images[4], this.screenWidth - 38, 188, 33, 14, 242, 0);
			break;
		}
	}

	private void drawBall(Graphics g) {
		if ((this.ballY - this.ballDistance == 0) && (this.ballInPlay == 1)) {
			drawClippedImage(g, images[18], this.originX + this.ballX2
					/ 100, -2 + this.ballDistance
					/ 100, 5, 3, this.frameBonus[this.levelIndex]
							* 5, 0);
		} else {
			g.drawImage(images[1], this.originX + this.ballX / 100, -2 + this.ballY / 100,
					this.anchor);
			drawClippedImage(g, images[0], this.originX + this.ballX2
					/ 100, -2 + this.ballDistance
					/ 100, 4, 4, this.frameBonus[this.levelIndex]
							* 4, 0);
		}
	}

	private void drawPowerMeter(Graphics g) {
		if (this.ballInAir2) {
			g.setColor(5144704);
			g.drawRect(this.originX + this.powerMeterX / 100, -2 + this.powerMeterY / 100
					- 39, 7, 28);

			g.setColor(16777215);
			g.drawRect(this.originX + this.powerMeterX / 100 + 1, -2 + this.powerMeterY / 100
					- 38, 5, 26);

			g.drawImage(images[19], this.originX + this.powerMeterX / 100
					+ 2, -2 + this.powerMeterY / 100
					- 37, this.anchor);
			if (this.actionIds[this.activePlayer] == 3) {
				this.bonusLeft = this.arcTable[this.frameCounter[this.activePlayer]];
				this.scoreP2 = (this.frameCounter[this.activePlayer] > 13 ? 20 - this.frameCounter[this.activePlayer]
						: this.frameCounter[this.activePlayer] - 6);
				if (this.bonusLeft == 0) {
					this.scoreP2 += 2;
				}
			}
			g.setColor(0);
			g.fillRect(this.originX + this.powerMeterX / 100
					+ 2, -2 + this.powerMeterY / 100
					- 37, 4, this.bonusLeft);
			if ((this.actionIds[this.activePlayer] == 4) && (this.bonusLeft == 0)) {
				if (this.frameCounter[this.activePlayer] % 2 == 0) {
					drawOutlinedText(g, "最大！", this.originX
							+ this.powerMeterX / 100, -2
							+ this.powerMeterY / 100
							- 47, 16248586, 16711680, this.anchorCenter,
							this.font);
				}
			}
			// the meter is hidden after 28 frames
			this.gaugeValue += 1;
			if ((this.gaugeValue >= 28)
					|| ((this.state == 5) && (this.actionIds[this.activePlayer] != 4))) {
				this.gaugeValue = 0;
				this.ballInAir2 = false;
			}
		}
	}

	private void drawShoutEffect(Graphics g) {
		if (this.doubleBounce) {
			if (this.effectFrame == 0) {
				this.effectOffset = Math.abs(this.random.nextInt()) % 10;
			}
			drawDigits(g, 130 + this.scoreP2 * 10 + this.effectOffset);

			this.effectFrame += 1;
			if (this.effectFrame >= 20) {
				this.doubleBounce = false;
			}
		}
	}

	private void drawScoreboard(Graphics g) {
		if (this.inMatch) {
			if ((this.forceReset) && (this.attemptCount <= 10)) {
				switch (this.actionPhase) {
				case 3:
					if (this.ballVelocityY == 1) {
						drawOutlinedText(g, "发球失误", 88, 104, 16777215, 0,
								this.anchorCenter, this.font);
					} else {
						drawOutlinedText(g, "双发失误", 88, 104, 16777215, 0,
								this.anchorCenter, this.font);
					}
					break;
				case 2:
					drawOutlinedText(g, "出界", 88, 104, 16777215, 0,
							this.anchorCenter, this.font);
				}
			} else {
				if (this.isBouncing) {
					if (this.gameScores2[0] > this.gameScores2[1]) {
						drawOutlinedText(g, getLastName(17) + "胜一局", 88, 84,
								16777215, 0, this.anchorCenter, this.font);
					} else if (this.gameScores2[0] < this.gameScores2[1]) {
						drawOutlinedText(g, getLastName(this.ballLevel[1]) + "胜一局",
								88, 84, 16777215, 0, this.anchorCenter,
								this.font);
					}
					if ((this.gameScores[0] != this.ballSide) && (this.gameScores[1] != this.ballSide)) {
						drawOutlinedText(g, "交换发球", 88, 104, 16777215, 0,
								this.anchorCenter, this.font);
					}
					g.setFont(this.font);
					g.setColor(16, 77, 77);
					g.drawRect(this.originX + 5, -2, 70, 21);

					g.setColor(0, 92, 156);
					g.fillRect(this.originX + 6, -1, 69, 20);
					for (int i = 0; i < this.courtType2; i++) {
						g.setColor(103, 103, 103);
						g.drawRect(this.originX + 75 + i * 16, -2, 17, 21);
						g.setColor(255, 255, 255);
						g.fillRect(this.originX + 76 + i * 16, -1, 16, 20);
						if (i >= this.ballSide) {
							g.setColor(49, 49, 49);
							g.drawRect(this.originX + 75 + i * 16, -2, 17, 21);
							g.setColor(103, 103, 103);
							g.fillRect(this.originX + 76 + i * 16, -1, 16, 20);
						}
						if (i < this.gameScores[0]) {
							g.drawImage(images[3], this.originX + 77 + i * 16, 4,
									this.anchor);
						}
					}
					g.setColor(16777215);
					g.drawString(getLastName(17), this.originX + 10, -2, this.anchor);

					g.setColor(16, 77, 77);
					g.drawRect(this.originX + 5, 18, 70, 21);

					g.setColor(0, 92, 156);
					g.fillRect(this.originX + 6, 19, 69, 20);
					for (int i = 0; i < this.courtType2; i++) {
						g.setColor(103, 103, 103);
						g.drawRect(this.originX + 75 + i * 16, 18, 17, 21);
						g.setColor(255, 255, 255);
						g.fillRect(this.originX + 76 + i * 16, 19, 16, 20);
						if (i >= this.ballSide) {
							g.setColor(49, 49, 49);
							g.drawRect(this.originX + 75 + i * 16, 18, 17, 21);
							g.setColor(103, 103, 103);
							g.fillRect(this.originX + 76 + i * 16, 19, 16, 20);
						}
						if (i < this.gameScores[1]) {
							g.drawImage(images[3], this.originX + 77 + i * 16, 24,
									this.anchor);
						}
					}
					g.setColor(16777215);
					g.drawString(getLastName(this.ballLevel[1]), this.originX + 10, 19, this.anchor);
					return;
				} else if (this.isUmpireCall) {
					drawOutlinedText(g, "赛点", 88, 84, 16777215, 0, this.anchorCenter, this.font);
				} else if (this.isTrophyShown) {
					drawOutlinedText(g, "盘点", 88, 84, 16777215, 0, this.anchorCenter, this.font);
				}
				if ((this.deuceMode == 1)
						&& (this.gameScores2[0] >= 3) && (this.gameScores2[1] >= 3)) {
					if (this.gameScores2[0] < this.gameScores2[1]) {
						drawOutlinedText(g, getLastName(this.ballLevel[1]) + " 占先", 88,
								104, 16777215, 0, this.anchorCenter, this.font);
					} else if (this.gameScores2[0] > this.gameScores2[1]) {
						drawOutlinedText(g, getLastName(17) + " 占先", 88, 104,
								16777215, 0, this.anchorCenter, this.font);
					} else {
						drawOutlinedText(g, "平分", 88, 104, 16777215, 0,
								this.anchorCenter, this.font);
					}
				} else if (this.difficulty2 == 11) {
					drawOutlinedText(g, this.gameScores2[this.activePlayer] + "-"
							+ this.gameScores2[((this.activePlayer + 1) % 2)], 88,
							104, 16777215, 0, this.anchorCenter, this.font);
				} else {
					drawOutlinedText(g, getScorePoints(this.gameScores2[this.activePlayer]) + "-"
							+ getScorePoints(this.gameScores2[((this.activePlayer + 1) % 2)]), 88,
							104, 16777215, 0, this.anchorCenter, this.font);
				}
			}
		} else if (!this.isBouncing) {
			drawOutlinedText(g, "对方", this.originX + 2, 5, 16777215, 0, this.anchor, this.font);

			drawOutlinedText(g, "自己", this.originX + 2, 25, 16777215, 0, this.anchor, this.font);
			if (this.deuceMode == 0) {
				if (this.gameScores2[1] < 4) {
					drawOutlinedText(g, scoreLabels[this.gameScores2[1]], this.originX + 35, 5,
							16248586, 0, this.anchor, this.font);
				}
				if (this.gameScores2[0] < 4) {
					drawOutlinedText(g, scoreLabels[this.gameScores2[0]], this.originX + 35, 25,
							16248586, 0, this.anchor, this.font);
				}
			} else if ((this.gameScores2[1] >= 4) || (this.gameScores2[0] >= 4)) {
				if (this.gameScores2[1] > this.gameScores2[0]) {
					drawOutlinedText(g, "*", this.originX + 35, 8, 16248586,
							0, this.anchor, this.font);
				} else if (this.gameScores2[1] < this.gameScores2[0]) {
					drawOutlinedText(g, "*", this.originX + 35, 28, 16248586,
							0, this.anchor, this.font);
				}
			} else if ((this.gameScores2[1] != 3) || (this.gameScores2[0] != 3)) {
				drawOutlinedText(g, scoreLabels[this.gameScores2[1]], this.originX + 35, 5, 16248586,
						0, this.anchor, this.font);

				drawOutlinedText(g, scoreLabels[this.gameScores2[0]], this.originX + 35, 25,
						16248586, 0, this.anchor, this.font);
			}
		}
	}

	private int getScorePoints(int scoreLevel) {
		if (scoreLevel == 0) {
			return 0;
		}
		if (scoreLevel == 1) {
			return 15;
		}
		if (scoreLevel == 2) {
			return 30;
		}
		if (scoreLevel == 3) {
			return 40;
		}
		return 0;
	}


    // Draws text with a one-pixel outline in outlineColor around it.
    private void drawOutlinedText(Graphics g, String text, int x, int y, int color, int outlineColor,
                                  int textAnchor, Font font) {
        g.setFont(font);
        g.setColor(outlineColor);
        g.drawString(text, this.originX + x - 1, -2 + y - 4, textAnchor);
        g.drawString(text, this.originX + x + 1, -2 + y - 4, textAnchor);
        g.drawString(text, this.originX + x, -2 + y - 1 - 4, textAnchor);
        g.drawString(text, this.originX + x, -2 + y + 1 - 4, textAnchor);
        g.setColor(color);
        g.drawString(text, this.originX + x, -2 + y - 4, textAnchor);
    }

    // Draws the number right to left, one digit cell of the digit strip at a time.
    private void drawDigits(Graphics g, int value) {
        int digitIndex = 0;
        while (value != 0) {
            int digit = value % 10;
            this.drawClippedImage(g, images[20], this.originX + 160 - digitIndex * 5, 16, 4, 7, digit * 4, 0);
            value /= 10;
            ++digitIndex;
        }
    }

    private void drawFirstPlayer(Graphics g) {
        int frame;
        if (this.actionIds[0] >= 18 && this.actionIds[0] <= 24) {
            frame = this.frameCounter[0] % (this.actionFrameCounts[0][this.actionIds[0]] + this.durations[0] - 2 + this.extraLen);
        } else if (this.actionIds[0] >= 25 && this.actionIds[0] <= 26) {
            frame = this.frameCounter[0] % (this.actionFrameCounts[0][this.actionIds[0]] + this.altCount[0]);
        } else if (this.actionIds[0] >= 14 && this.actionIds[0] <= 15) {
            frame = this.frameCounter[0] % (this.actionFrameCounts[0][this.actionIds[0]] + 2 * this.frameBonus[this.levelIndex]);
        } else if (this.actionIds[0] == 5) {
            frame = this.frameCounter[0] / 2 % this.actionFrameCounts[0][this.actionIds[0]];
        } else {
            frame = this.frameCounter[0] % this.actionFrameCounts[0][this.actionIds[0]];
        }

        int spriteIndex = 0;
        int sourceX = 0;
        switch (this.actionIds[0]) {
            case 0:
                spriteIndex = 1;
                break;
            case 1:
                spriteIndex = 2;
                break;
            case 2:
                spriteIndex = 3;
                frame = this.animFrames2[0][1][frame];
                break;
            case 3:
                spriteIndex = 0;
                frame = 0;
                sourceX = 0;
                break;
            case 4:
                if (frame >= this.actionFrameCounts[0][this.actionIds[0]] - 3) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 0;
                }

                frame = this.animFrames2[0][2][frame];
                break;
            case 5:
                spriteIndex = 4;
                frame = this.animFrames2[0][0][frame];
                break;
            case 6:
                spriteIndex = 5;
                break;
            case 7:
                spriteIndex = 6;
                break;
            case 8:
                spriteIndex = 10;
                break;
            case 9:
                spriteIndex = 9;
                break;
            case 10:
                spriteIndex = 7;
                frame += 2;
                break;
            case 11:
                spriteIndex = 8;
                frame += 2;
                break;
            case 14:
                if (frame == this.actionFrameCounts[0][this.actionIds[0]] + this.frameBonus[this.levelIndex] * 2 - 1) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 7;
                }

                frame = this.animFrames2[0][15 + this.frameBonus[this.levelIndex]][frame];
                break;
            case 15:
                if (frame == this.actionFrameCounts[0][this.actionIds[0]] + this.frameBonus[this.levelIndex] * 2 - 1) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 8;
                }

                frame = this.animFrames2[0][15 + this.frameBonus[this.levelIndex]][frame];
                break;
            case 18:
                if (frame >= this.actionFrameCounts[0][this.actionIds[0]] + this.durations[0] - 2) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 11;
                }

                frame = this.animFrames2[0][3 + this.durations[0] - 1][frame];
                break;
            case 19:
                if (frame >= this.actionFrameCounts[0][this.actionIds[0]] + this.durations[0] - 2) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 12;
                }

                frame = this.animFrames2[0][3 + this.durations[0] - 1][frame];
                break;
            case 20:
                if (frame >= this.actionFrameCounts[0][this.actionIds[0]] + this.durations[0] - 2) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 11;
                }

                frame = this.animFrames2[0][3 + this.durations[0] - 1][frame];
                break;
            case 21:
                if (frame >= this.actionFrameCounts[0][this.actionIds[0]] + this.durations[0] - 2) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 12;
                }

                frame = this.animFrames2[0][3 + this.durations[0] - 1][frame];
                break;
            case 22:
                if (frame >= this.actionFrameCounts[0][this.actionIds[0]] + this.durations[0] - 2) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 13;
                }

                frame = this.animFrames2[0][7 + this.durations[0] - 1][frame];
                break;
            case 23:
                if (frame >= this.actionFrameCounts[0][this.actionIds[0]] + this.durations[0] - 2) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 14;
                }

                frame = this.animFrames2[0][7 + this.durations[0] - 1][frame];
                break;
            case 24:
                if (frame >= this.actionFrameCounts[0][this.actionIds[0]] + this.durations[0] - 4 + this.extraLen) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 0;
                }

                frame = this.animFrames2[0][11 + this.durations[0] - 1][frame];
                break;
            case 25:
                if (this.courtMarked[0]) {
                    if (frame >= this.actionFrameCounts[0][this.actionIds[0]]) {
                        spriteIndex = 4;
                    } else {
                        spriteIndex = 15;
                    }

                    frame = this.animFrames2[0][17][frame];
                } else {
                    spriteIndex = 17;
                    frame = this.animFrames2[0][18][frame];
                }
                break;
            case 26:
                if (this.courtMarked[0]) {
                    if (frame >= this.actionFrameCounts[0][this.actionIds[0]]) {
                        spriteIndex = 4;
                    } else {
                        spriteIndex = 16;
                    }

                    frame = this.animFrames2[0][17][frame];
                } else {
                    spriteIndex = 18;
                    frame = this.animFrames2[0][18][frame];
                }
        }

        int height = this.animFrames[spriteIndex][1];
        int width = this.animFrames[spriteIndex][2 + frame];

        // Frames sit side by side in the sheet; sum the widths before this one.
        for (int k = 0; k < frame; ++k) {
            sourceX += this.animFrames[spriteIndex][2 + k];
        }

        if (this.heightTable[0] != frame) {
            this.posX[0] += this.animOffsets[spriteIndex][frame] * 100;
        }

        this.drawSprite(g, spriteIndex, 1, this.originX + this.posX[0] / 100 - (width + 1) / 2, -2 + this.posY[0] / 100 - height, width, height, sourceX, 0);
        this.heightTable[0] = frame;
    }

    private void drawSecondPlayer(Graphics g) {
        int frame;
        if (this.actionIds[1] >= 18 && this.actionIds[1] <= 24) {
            frame = this.frameCounter[1] % (this.actionFrameCounts[1][this.actionIds[1]] + this.durations[1] - 2 + this.extraLen);
        } else if (this.actionIds[1] >= 25 && this.actionIds[1] <= 26) {
            frame = this.frameCounter[1] % (this.actionFrameCounts[1][this.actionIds[1]] + this.altCount[1]);
        } else if (this.actionIds[1] < 14 || this.actionIds[1] > 15) {
            if (this.actionIds[1] == 5) {
                frame = this.frameCounter[1] / 2 % this.actionFrameCounts[1][this.actionIds[1]];
            } else {
                frame = this.frameCounter[1] % this.actionFrameCounts[1][this.actionIds[1]];
            }
        } else {
            frame = this.frameCounter[1] % (this.actionFrameCounts[1][this.actionIds[1]] + 2 * this.frameBonus[this.levelIndex]);
        }

        int spriteIndex = 0;
        int sourceX = 0;
        switch (this.actionIds[1]) {
            case 0:
                spriteIndex = 1;
                break;
            case 1:
                spriteIndex = 1;
                break;
            case 2:
                spriteIndex = 2;
                frame = this.animFrames2[1][1][frame];
                break;
            case 3:
                spriteIndex = 0;
                frame = 0;
                sourceX = 0;
                break;
            case 4:
                spriteIndex = 0;
                frame = this.animFrames2[1][2][frame];
                break;
            case 5:
                spriteIndex = 3;
                frame = this.animFrames2[1][0][frame];
                break;
            case 6:
                spriteIndex = 4;
                break;
            case 7:
                spriteIndex = 5;
                break;
            case 8:
                spriteIndex = 9;
                break;
            case 9:
                spriteIndex = 8;
                break;
            case 10:
                spriteIndex = 6;
                frame += 2;
                break;
            case 11:
                spriteIndex = 7;
                frame += 2;
                break;
            case 14:
                if (frame == this.actionFrameCounts[1][this.actionIds[1]] + this.frameBonus[this.levelIndex] * 2 - 1) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 6;
                }

                frame = this.animFrames2[1][15 + this.frameBonus[this.levelIndex]][frame];
                break;
            case 15:
                if (frame == this.actionFrameCounts[1][this.actionIds[1]] + this.frameBonus[this.levelIndex] * 2 - 1) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 7;
                }

                frame = this.animFrames2[1][15 + this.frameBonus[this.levelIndex]][frame];
                break;
            case 18:
                if (frame >= this.actionFrameCounts[1][this.actionIds[1]] + this.durations[1] - 2) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 10;
                }

                frame = this.animFrames2[1][3 + this.durations[1] - 1][frame];
                break;
            case 19:
                if (frame >= this.actionFrameCounts[1][this.actionIds[1]] + this.durations[1] - 2) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 11;
                }

                frame = this.animFrames2[1][3 + this.durations[1] - 1][frame];
                break;
            case 20:
                if (frame >= this.actionFrameCounts[1][this.actionIds[1]] + this.durations[1] - 2) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 10;
                }

                frame = this.animFrames2[1][3 + this.durations[1] - 1][frame];
                break;
            case 21:
                if (frame >= this.actionFrameCounts[1][this.actionIds[1]] + this.durations[1] - 2) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 11;
                }

                frame = this.animFrames2[1][3 + this.durations[1] - 1][frame];
                break;
            case 22:
                if (frame >= this.actionFrameCounts[1][this.actionIds[1]] + this.durations[1] - 2) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 12;
                }

                frame = this.animFrames2[1][7 + this.durations[1] - 1][frame];
                break;
            case 23:
                if (frame >= this.actionFrameCounts[1][this.actionIds[1]] + this.durations[1] - 2) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 13;
                }

                frame = this.animFrames2[1][7 + this.durations[1] - 1][frame];
                break;
            case 24:
                if (frame >= this.actionFrameCounts[1][this.actionIds[1]] + this.durations[1] - 4 + this.extraLen) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 0;
                }

                frame = this.animFrames2[1][11 + this.durations[1] - 1][frame];
                break;
            case 25:
                if (this.courtMarked[1]) {
                    if (frame >= this.actionFrameCounts[1][this.actionIds[1]]) {
                        spriteIndex = 3;
                    } else {
                        spriteIndex = 14;
                    }

                    frame = this.animFrames2[1][17][frame];
                } else {
                    spriteIndex = 16;
                    frame = this.animFrames2[1][18][frame];
                }
                break;
            case 26:
                if (this.courtMarked[1]) {
                    if (frame >= this.actionFrameCounts[1][this.actionIds[1]]) {
                        spriteIndex = 3;
                    } else {
                        spriteIndex = 15;
                    }

                    frame = this.animFrames2[1][17][frame];
                } else {
                    spriteIndex = 17;
                    frame = this.animFrames2[1][18][frame];
                }
        }

        int height = this.animFramesAlt[spriteIndex][1];
        int width = this.animFramesAlt[spriteIndex][2 + frame];

        // Frames sit side by side in the sheet; sum the widths before this one.
        for (int k = 0; k < frame; ++k) {
            sourceX += this.animFramesAlt[spriteIndex][2 + k];
        }

        if (this.heightTable[1] != frame) {
            this.posX[1] += this.animOffsetsAlt[spriteIndex][frame] * 100;
        }

        this.drawSprite(g, spriteIndex, 2, this.originX + this.posX[1] / 100 - (width + 1) / 2, -2 + this.posY[1] / 100 - height, width, height, sourceX, 0);
        this.heightTable[1] = frame;
    }

    private void drawClippedImage(Graphics g, Image image, int x, int y, int width, int height,
                                  int srcX, int srcY) {
        g.setClip(x, y, width, height);
        g.drawImage(image, x - srcX, y - srcY, this.anchor);
        g.setClip(0, -5, 176, 208);
    }

    // Sheet 1 is loaded from resources on demand and cached; other sheets use preloaded images.
    private void drawSprite(Graphics g, int sprite, int sheet, int x, int y, int width, int height,
                            int srcX, int srcY) {
        g.setClip(x, y, width, height);

        try {
            if (sheet == 1) {
                if (this.lastPressedKey != sprite) {
                    this.courtImage = Image.createImage(new StringBuffer().append("/image/").append(player1SpriteNames[sprite]).append(".png").toString());
                }

                g.drawImage(this.courtImage, x - srcX, y - srcY, this.anchor);
                this.lastPressedKey = sprite;
            } else {
                g.drawImage(optionalImages[sprite], x - srcX, y - srcY, this.anchor);
            }
        } catch (Exception ignored) {
        }

        g.setClip(0, -5, 176, 208);
    }

    private void sleepFor(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ignored) {
        }

    }

    private void vibrate(int duration) {
        // Vibration happens only when courtTop is 1. Failures are printed and not rethrown.
        if (this.courtTop == 1) {
            try {
                this.display.vibrate(duration);
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("VB error : ").append(e).toString());
            }
        }

    }
}
