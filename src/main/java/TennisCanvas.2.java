import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * This is the game screen. It runs its own loop on the thread started from the constructor and
 * also receives media player events.
 */
public class TennisCanvas extends GameCanvas implements Runnable, PlayerListener {

	Tennis2 game;
	private final int defaultLevel = 1;

	private final int gameHeight = 6;

	private final int mapOffsetX = (2);
	private final int levelCount = (5);
	private final int frameDelay = (20);


	Display display;
	private boolean ballInAir = false;
	private boolean isFullScreen = false;
	private boolean ballInAirOpponent = false;



	private boolean ballBounced = false;
	private boolean ballHit = false;
	private boolean isServing = false;
	private boolean hitPending = false;
	private boolean isRallyActive = false;
	/**
	 * This has 19 entries, as many as animFrames has rows. player2FrameIndex has 18, as many as
	 * animFramesAlt has rows.
	 */
	private int[] player1FrameIndex = { 2276, 886, 729, 973, 636, 971, 990, 893, 924, 878,
		826, 984, 939, 1074, 1015, 816, 832, 1102, 1183 };
	private int[] player2FrameIndex = { 1678, 726, 689, 500, 827, 825, 789, 841, 783, 793,
		790, 771, 916, 856, 678, 697, 925, 929 };
	/**
	 * Field initializers run after super(false) and before the constructor body, so this reads the
	 * width before setFullScreenMode(true) is called. The value stays fixed for the life of the
	 * object.
	 */
	protected final int screenWidth = getWidth();
	protected final int canvasHeight = 204;

	private final int courtWidth = 176;
	private final int baseY = (208);
	/**
	 * This centres a 176-pixel-wide area, the value of courtWidth, on the screen. A width of 240
	 * gives (240 - 176) / 2 = 32, and screens narrower than 176 give a negative value.
	 */
	private final int originX = (screenWidth - 176) / 2;

	private final int courtDepth = -2;
	// 字体、对齐参数
	protected final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_LARGE);
	protected int anchor = (Graphics.TOP | Graphics.LEFT);
	protected int anchorCenter = (Graphics.TOP | Graphics.HCENTER);
	protected int anchorImage = (Graphics.HCENTER | Graphics.VCENTER);

	private static final int BLUE_BG = (0x43304E);
	private static final int COLOR_LONG = (0x34223E); // 深紫色
	private static final int COLOR_ELSE = (0xAF9BBB);
	private int loadIndex = 0;
	// ----HELP说明-----
	protected final int linesPerPage = (171 - font.getHeight() - 1)
	/ (font.getHeight() + 1);
	/**
	 * This is built during field initialization, so font and screenWidth must be declared above
	 * it. The text is wrapped to 18 pixels less than the screen width.
	 */
	protected final String[] helpLines = splitText(
			font,
			(new StringBuffer())
			.append("[\u6253\u7f51\u7403] &1\uff1a\u53d1\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u53d1\u7403\u8005\uff0c\u7528\u786e\u8ba4\u952e\u62165\u6570\u5b57\u952e\u5f15\u51fa\u529b\u91cf\u8868\uff0c\u7136\u540e\u6309\u76f8\u540c\u952e\u9009\u62e9\u529b\u91cf,\u9009\u624b\u4f1a\u81ea\u52a8\u53d1\u7403\u3002 &2\uff1a\u51fb\u89e6\u5730\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u63097\uff08\u5411\u5de6\uff09\u3001\u786e\u8ba4\u952e\u62165\uff08\u5411\u4e2d\uff09\u30019\uff08\u5411\u53f3\uff09\u6570\u5b57\u952e\u8c03\u6574\u65b9\u5411\u51fb\u89e6\u5730\u7403\u3002\u957f\u6309\u4f4f7\u62169\u6570\u5b57\u952e\u4f1a\u628a\u7403\u6253\u5f97\u8d8a\u8fdc\u8d8a\u5feb\u3002 &3\uff1a\u659c\u89d2\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u6309*\uff08\u5411\u5de6\uff09\u30010\uff08\u5411\u4e2d\uff09\u3001#\uff08\u5411\u53f3\uff09\u952e\u8c03\u6574\u65b9\u5411\u6253\u659c\u89d2\u7403\u3002\u957f\u6309\u4f4f*\u6216#\u952e\u4f1a\u628a\u7403\u6253\u5f97\u8d8a\u65cb\u8d8a\u8fdc\u3002\u659c\u89d2\u7403\u4f1a\u4f7f\u7403\u7684\u5f39\u529b\u51cf\u5f31\uff0c\u8bf7\u5904\u7406\u597d\u659c\u89d2\u7403\u4ee5\u4fbf\u4f7f\u5bf9\u624b\u63a5\u7403\u53d1\u96be\u3002 &4\uff1a\u9ad8\u7403 - \u7528\u65b9\u5411\u952e\u79fb\u52a8\u63a5\u7403\u4f4d\u7f6e\uff0c\u7136\u540e\u63091\uff08\u5411\u5de6\uff09\u62163\uff08\u5411\u53f3\uff09\u6570\u5b57\u952e\u8c03\u6574\u65b9\u5411\u6253\u9ad8\u7403\u3002\u957f\u6309\u4f4f1\u62163\u4f1a\u628a\u7403\u6253\u5f97\u66f4\u8fdc\u3002 &[\u6309\u952e\u8bf4\u660e] &1\uff1a\u5411\u4e0a - \u4e0a / 2 &2\uff1a\u5411\u4e0b - \u4e0b / 8 &3\uff1a\u5411\u5de6\u3001\u5411\u53f3 - &\u5de6 / 4\u3001\u53f3 / 6 &4\uff1a\u51fb\u89e6\u5730\u7403 - &7\uff08\u5411\u5de6\uff09\uff0c\u786e\u8ba4\u952e\u62165\uff08\u5411\u4e2d\uff09\uff0c9\uff08\u5411\u53f3\uff09 &5\uff1a\u659c\u89d2\u7403 - &*\uff08\u5411\u5de6\uff09\uff0c0\uff08\u5411\u4e2d\uff09\uff0c#\uff08\u5411\u53f3\uff09&6\uff1a\u9ad8\u7403 - &1\uff08\u5411\u5de6\uff09\uff0c3\uff08\u5411\u53f3\uff09&7\uff1a\u53d1\u7403 - \u786e\u8ba4\u952e\u62165")
			.toString(), screenWidth - 18);

	private int courtBottom = 1;
	private Random random;
	private boolean autoMode = false;
	private boolean inMatch = false;
	private boolean isBouncing = false;
	private boolean aiTurn = false;
	private boolean forceReset = false;
	private boolean isTrophyShown = false;
	private boolean isUmpireCall = false;
	private boolean continueAvailable = true;
	private boolean ballInAir2 = false;

	private boolean doubleBounce = false;
	private boolean bonusHit = false;
	private int animTimer2 = 80;

	private int activeSide = 0;
	private int activePlayer2 = 1;
	private int ballVelocityY = 0;
	private int ballPosZ = 20;
	private int ballSide = 2;
	private int deuceMode = 1;
	private int courtType2 = 6;
	private int difficulty2 = 1;
	private int[] frameBonus = { 1, 0, 0, 0, 0, 1 };
	private int[] gameScores2 = new int[2];
	private int[] gameScores = new int[2];
	private int[] levelStatus = new int[6];
	/**
	 * The table is symmetric: index i and index 26 - i hold the same value. It falls from 25 at
	 * both ends to 0 at index 13.
	 */
	private int[] arcTable = { 25, 25, 24, 24, 23, 22, 20, 19, 17, 15, 12, 10, 5, 0,
		5, 10, 12, 15, 17, 19, 20, 22, 23, 24, 24, 25, 25 };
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
	private int[][] courtZones = {
			{ 2, 4, 5, 6, 7, 8, 9, 45 },
			{ 2, 4, 5, 6, 7, 8, 9, 45 },
			{ 4, 6, 7, 8, 9, 10, 11, 55 },
			{ 3, 5, 6, 7, 8, 9, 10, 50 },
			{ 3, 5, 6, 7, 8, 9, 10, 50 },
			{ 3, 5, 6, 7, 8, 9, 10, 50 }, };

	private int courtIndex = 0;
	private boolean ballOut = false;
	private boolean bounced = false;
	private int ballX2 = -10000;
	private int ballDistance = -10000;
	private int ballX = -10000;
	private int ballY = -10000;
	private int[] ballAnimFrames = new int[5];
	private int[] ballAnimTimes = new int[5];
	private int[] ballAnimX = new int[5];
	private int[] ballAnimY = new int[5];
	private int[] ballAnimZ = new int[5];
	private int[] ballDy = new int[5];
	private int[] ballPrevX = new int[5];
	private int[] ballPrevY = new int[5];
	private int[] opponentAnimTime = new int[5];
	private int[] hitCount = new int[5];
	private int[] maxDistance = new int[5];
	private int[] ballXs = new int[100];
	private int[] ballYs = new int[100];
	private int[][] ageOffsets = { { 7, 14, 18, 19, 20, 20, 21, 21 },
			{ 10, 17, 21, 23, 23, 24, 24 } };
	private int[] hitTable = { 14, 10, 2, 0, 6, 8, 7, 3, 0, 3, 4, 2, 0, 2, 2, 1, 0, 0, 0, 0 };
	private int extraLen = 2;
	private boolean[] courtMarked = new boolean[2];
	private boolean[] holdFlags = new boolean[2];
	private int[] ballLevel = new int[] {16,16};

	private int[] actionIds = new int[2];
	private int[] posX = new int[2];
	private int[] posY = new int[2];
	private int[] frameCounter = new int[2];
	private int[] durations = new int[] {1,1};
	private int[] offsets = new int[2];
	private int[] opponentStamina = new int[2];
	private int[] opponentPower = new int[2];
	private int[] opponentTargetX = new int[] {-1,-1};
	private int[] altCount = new int[2];
	private int[] heightTable = new int[] { -1, -1 };
	/**
	 * In every row the first value is the number of entries after the first two. For example, { 4,
	 * 38, 19, 18, 19, 17 } has four.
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
	 * This has the same layout as animFrames: the first value of each row counts the entries after
	 * the first two.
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
	private int[][] actionFrameCounts = {
			{ 4, 3, 14, 27, 16, 4, 4, 4, 4, 4, 2, 2, 2, 2, 5, 5, 2, 2, 5, 5, 5, 5, 6, 6, 5, 5, 5 },
			{ 4, 4, 12, 27, 13, 4, 4, 4, 4, 4, 2, 2, 1, 1, 5, 5, 1, 1, 5, 5, 5, 5, 6, 6, 5, 5, 5 } };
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
	private int[][] heightMap = { { -13, 6, -14, 7, 0, -18, 13 },
			{ -9, 6, -11, 5, -4, -16, 9 } };
	private int[][] directionTable = {
			{ 15, 13, 10, 9, 7 }, { 16, 14, 12, 10, 8 }, { 13, 9, 5, 1, 0 },
			{ 14, 10, 6, 2, 0 }, { 15, 11, 7, 3, 0 }, { 16, 12, 8, 4, 0 }, };
	/**
	 * Entry i is { 58 * (i % 4), 68 * (i / 4) }, so entry 5 is { 58, 68 } and entry 16 is { 0, 272
	 * }.
	 */
	private int[][] depthMap = { { 0, 0 }, { 58, 0 }, { 116, 0 }, { 174, 0 },
			{ 0, 68 }, { 58, 68 }, { 116, 68 }, { 174, 68 }, { 0, 136 },
			{ 58, 136 }, { 116, 136 }, { 174, 136 }, { 0, 204 }, { 58, 204 },
			{ 116, 204 }, { 174, 204 }, { 0, 272 }, };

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

	private int lastState;
	private int lastKey = -1;
	private boolean buttonA = false;
	private boolean buttonB = false;
	private boolean buttonC = false;
	private boolean keyRight = false;
	private boolean downHeld = false;
	private boolean keyPause = false;
	private boolean keyMenu = false;

	private final String[] playerNames = { "\u7f8e\u56fd", "\u897f\u73ed\u7259",
		"\u6fb3\u5927\u5229\u4e9a", "\u963f\u6839\u5ef7", "\u5fb7\u56fd",
		"\u6cd5\u56fd", "\u8377\u5170", "\u610f\u5927\u5229",
		"\u8461\u8404\u7259", "\u745e\u58eb", "\u6bd4\u5229\u65f6",
		"\u97e9\u56fd", "\u7f57\u9a6c\u5c3c\u4e9a", "\u745e\u5178",
		"\u79d8\u9c81", "\u6377\u514b", "\u5df4\u897f", "\u82f1\u683c\u5170", };

	private int courtType = 0;


	private int cursorIndex = 0;

	private Image logoImage = null;
	private Image courtImage = null;


	private int lastPressedKey = -1;

	/**
	 * This stops sound and drops the held-key flags, so a key that was down when the canvas lost
	 * the screen does not still count as pressed when it returns.
	 */
	protected void clearInputFlags() {
		this.stopSound();

		this.keyRight = false;
		this.downHeld = false;
		this.keyPause = false;
		this.keyMenu = false;

		// This is set here and cleared in showNotify, so it is true from a hide until the canvas
		// is shown again.
		this.needsInit = true;
	}

	/**
	 * Records are saved first because the MIDlet may be stopped at any time after notifyDestroyed.
	 * destroyApp is called by hand because notifyDestroyed does not call it.
	 */
	private void exitGame() {
		this.saveRecords();
		this.game.destroyApp(false);
		this.game.notifyDestroyed();
	}
	/**
	 * The order matters here: display, game, random and the loaded records are all assigned before
	 * the game thread starts.
	 */
	public TennisCanvas(Tennis2 game) {

		// Passing false keeps key events going to the keyPressed-style callbacks, rather than only
		// to getKeyStates polling.
		super(false);
		this.setFullScreenMode(true);
		this.loadLogo();
		this.display = Display.getDisplay(game);
		this.game = game;
		this.random = new Random();
		this.loadRecords();
		
		this.setState(STATE_MENU);
		// The thread is started last so that every field set above is visible to run().
		// Thread.start makes earlier writes visible to the new thread.
		new Thread(this).start();
	}

	/**
	 * This clears the flag that clearInputFlags sets, once the canvas is back on screen.
	 */
	protected void showNotify() {
		needsInit = false;
	}

	/**
	 * The platform calls this when the canvas leaves the screen, for example when another
	 * Displayable is made current.
	 */
	protected void hideNotify() {
		this.clearInputFlags();
	}
}
