import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public class TennisCanvas extends GameCanvas implements Runnable, PlayerListener {

	/**
	 * " 0" is padded to two characters, like the other labels.
	 */
	private static String[] scoreLabels = { " 0", "15", "30", "40" };

	private static String[] menuLabels = { "开始", "说明", "记录", "选项", "关于", "退出" };
	/**
	 * There is one slot for every name in the three name lists, and images are reached by fixed
	 * index, such as images[17].
	 */
	private static Image[] images = new Image[TennisCanvas.menuImageNames.length
			+ TennisCanvas.ballSpriteNames.length + TennisCanvas.boundImageNames.length];

	private int state;

	private static final int PAGE_HELP = 13;
	private static final int PAGE_INFO = 17;
	private static final int PAGE_18 = 18;

	protected final int screenWidth;
	private final int originX;

	protected final Font font;
	protected int anchor;
	protected int anchorCenter;

	private static final int COLOR_BLACK = 0;

	private Random random;

	private boolean inMatch;
	private boolean isBouncing;
	private boolean forceReset;
	private boolean isTrophyShown;
	private boolean isUmpireCall;
	private boolean ballInAir2;
	private boolean doubleBounce;

	private int attemptCount;
	private int activeSide;
	private int ballVelocityY;
	private int levelIndex;
	private int ballSide;
	private int deuceMode;
	private int courtType2;
	private int difficulty2;
	private int powerMeterX;
	private int powerMeterY;
	private int bonusLeft;
	private int scoreP2;
	private int gaugeValue;
	private int effectFrame;
	private int effectOffset;
	private int activePlayer;
	private int[] frameBonus;
	private int[] gameScores2;
	private int[] gameScores;
	private int[] arcTable;
	private int ballX2;
	private int ballDistance;
	private int ballX;
	private int ballY;
	private int ballInPlay;
	private int actionPhase;
	private int[] ballLevel;
	private int[] actionIds;
	private int[] frameCounter;
	private int courtType;
	private int cursorIndex;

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
		// The black band from y 144 clears the area where the icons and messages are drawn.
		g.setColor(0);
		g.fillRect(this.originX, 144, this.screenWidth, 60);
		// attemptCount works as an animation counter. Up to 27 it shows attemptCount / 4 icons, 6
		// at most, with the last at x offset 12 + 26 * 5 = 142. From 28 to 47 it shows one message
		// and from 48 another.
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
		// The soft key appears only after frame 50.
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
		// Ids outside 0 to 17 give an empty name. Id 17 is used as the player's own name in the
		// scoreboard.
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

	/**
	 * Draw order sets the layering: the first player covers the ball, and the scoreboard and soft
	 * key sit on top. drawPowerMeter and drawShoutEffect also advance their frame counters, so
	 * each paint is one frame of those timers.
	 */
	private void paintGame(Graphics g) {
		drawCourt(g);
		drawSecondPlayer(g);
		drawServeIndicator(g);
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
		// With difficulty2 at 11, the court type follows the total points in gameScores2: a total
		// of 3 gives 1, 7 gives 2, and 23 (23 % 12 = 11) gives 1.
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
		// frameBonus[levelIndex] also selects sprite columns in drawBall and drawServeIndicator,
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

	/**
	 * This uses the same backdrop colour and line coordinates as drawCourt, but draws no court
	 * images.
	 */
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

	private void drawServeIndicator(Graphics g) {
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
			// Only states 1 to 4 reach menuLabels safely here. State 5 is handled above, and 6 or
			// higher past 7 would overrun the six labels. Negative states draw no title.
			drawOutlinedText(g, menuLabels[state], this.screenWidth / 2, 6, 16776960, 6710937,
					this.anchorCenter, this.font);
		} else if (state == 0) {
			drawOutlinedText(g, "比  赛", this.screenWidth / 2, 6, 3407616, 26112, this.anchorCenter, this.font);
		}
	}

	private void drawSoftKeys(Graphics g, int keyType) {
		// Each key is a 33-pixel slice of images[4] (45 pixels for offset 132), chosen by its x
		// offset in the strip. Keys outside 0 to 8 draw nothing.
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
		// Positions are in hundredths of a pixel, so 8800 draws at 88. When both vertical
		// positions match and ballInPlay is 1, only the 5x3 frame of images[18] is drawn.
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
				// While the action is 3, the fill height comes from arcTable, so frameCounter must
				// stay inside that table. scoreP2 rises and then falls with the frame: frame 10
				// gives 4, frame 13 gives 7, frame 14 gives 6 and frame 16 gives 4, plus 2 when
				// the fill is empty.
				this.bonusLeft = this.arcTable[this.frameCounter[this.activePlayer]];
				this.scoreP2 = (this.frameCounter[this.activePlayer] > 13 ? 20 - this.frameCounter[this.activePlayer]
						: this.frameCounter[this.activePlayer] - 6);
				if (this.bonusLeft == 0) {
					this.scoreP2 += 2;
				}
			}
			g.setColor(0);
			// The black bar covers the gauge image from the top, so a larger bonusLeft hides more
			// of it. A value of 0 leaves it fully visible.
			g.fillRect(this.originX + this.powerMeterX / 100
					+ 2, -2 + this.powerMeterY / 100
					- 37, 4, this.bonusLeft);
			if ((this.actionIds[this.activePlayer] == 4) && (this.bonusLeft == 0)) {
				// On even frames only, so the "maximum" text blinks.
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
			// Besides the 28-frame limit, the meter also closes on the first frame in state 5,
			// unless the active player's action is 4.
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
				// The offset is drawn once, when the effect starts, and is kept for all 20 frames.
				// It is drawn again only after effectFrame is back at 0, which this method never
				// does.
				this.effectOffset = Math.abs(this.random.nextInt()) % 10;
			}
			// The digits shown are 130 + scoreP2 * 10 + offset, so scoreP2 4 with offset 7 shows
			// 177.
			drawDigits(g, 130 + this.scoreP2 * 10 + this.effectOffset);

			this.effectFrame += 1;
			if (this.effectFrame >= 20) {
				this.doubleBounce = false;
			}
		}
	}

	private void drawScoreboard(Graphics g) {
		if (this.inMatch) {
			// The fault messages stay up while attemptCount is at most 10, which is 11 frames.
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
					// The change-of-service text shows only when neither game count equals
					// ballSide.
					if ((this.gameScores[0] != this.ballSide) && (this.gameScores[1] != this.ballSide)) {
						drawOutlinedText(g, "交换发球", 88, 104, 16777215, 0,
								this.anchorCenter, this.font);
					}
					g.setFont(this.font);
					g.setColor(16, 77, 77);
					g.drawRect(this.originX + 5, -2, 70, 21);

					g.setColor(0, 92, 156);
					g.fillRect(this.originX + 6, -1, 69, 20);
					// Draws one 16-pixel box per courtType2. Boxes from index ballSide onward are
					// greyed, and a marker fills the first gameScores[0] boxes.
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
					// Returning here keeps the point score from being drawn over the set boxes.
					return;
				} else if (this.isUmpireCall) {
					drawOutlinedText(g, "赛点", 88, 84, 16777215, 0, this.anchorCenter, this.font);
				} else if (this.isTrophyShown) {
					drawOutlinedText(g, "盘点", 88, 84, 16777215, 0, this.anchorCenter, this.font);
				}
				// The advantage or deuce text applies only once both sides have at least 3 points.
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
					// The active player's score comes first. With gameScores2 {2, 1} and
					// activePlayer 1 the text is "15-30".
					drawOutlinedText(g, getScorePoints(this.gameScores2[this.activePlayer]) + "-"
							+ getScorePoints(this.gameScores2[((this.activePlayer + 1) % 2)]), 88,
							104, 16777215, 0, this.anchorCenter, this.font);
				}
			}
		} else if (!this.isBouncing) {
			drawOutlinedText(g, "对方", this.originX + 2, 5, 16777215, 0, this.anchor, this.font);

			drawOutlinedText(g, "自己", this.originX + 2, 25, 16777215, 0, this.anchor, this.font);
			// scoreLabels holds only indices 0 to 3, so each score is shown only while it is below
			// 4.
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
		// Counts above 3 give 0.
		return 0;
	}
}
