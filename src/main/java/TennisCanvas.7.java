import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public class TennisCanvas extends GameCanvas implements Runnable, PlayerListener {


private boolean ballInAir; private boolean isFullScreen; private boolean ballInAirOpponent;
private boolean ballBounced; private boolean ballHit; private boolean isServing;
private boolean hitPending; private boolean isRallyActive; private static Image ballImage;
private static String[] ballSpriteNames = { "ball",        "ballshadow",
"hard_clay_net", "menu_ball",   "button",      "arrow",        "version"                      };
private static String[] menuLabels = { "开始", "说明", "记录", "选项", "关于",
"退出"                                          };
/**
 * Holds one slot per name across the three name lists; only ballSpriteNames drives the loading
 * bar.
 */
private static Image[] images = new Image[ballSpriteNames.length + TennisCanvas.menuImageNames.length +
                                 TennisCanvas.boundImageNames.length]; private static final int P2_STROKE_LEFT = 10;
private static final int P2_STROKE_RIGHT = 11;   private int state; private int prevState;
private static final int MODE_14         = 14;   private static final int MODE_15 = 15;
private static final int MODE_16
= 16;   private static final int MODE_18 = 18; protected final int screenWidth;
private final int        courtWidth; private final int               baseY;
private final int        originX; private final int               courtDepth;
protected final Font      font; protected int anchor; protected int anchorCenter;
private static final int colorWhite = 16777215; private static final int COLOR_DARK_PURPLE =
3416638;   private static final int COLOR_LIGHT_PURPLE = 11508667; private static final int
COLOR_WHITE_ALT = 16777215;   private int loadIndex; private int listScrollIndex;
private int shotTargetZ; protected final int linesPerPage;
protected final String[] helpLines; private int courtLeft;
    private int courtTop; private int courtRight;
    private int courtBottom; private boolean autoMode;
private boolean continueAvailable; private int attemptCount; private int frameCount;
private int activeSide; private int ballVelocityZ; private int ballPosX;
private int ballPosZ; private int levelIndex; private int difficulty;
private int ballSide; private int deuceMode; private int courtType2;
private int levelIndex2; private int netY; private int[] levelStatus;
    private int ballX2;
private int[]   actionIds; private boolean keyRight;
              private boolean downHeld; private boolean keyPause; private boolean keyMenu;

protected void keyPressed(int keyCode) {
		// Every key handler converts the raw code first, so mapKeyCode sees the same codes on
		// press and on release.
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
					// Wraps through the six main menu items, 0 to 5, one per menuLabels entry.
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
						setState(MODE_14);
						playSound(5,1);
						break;
					case 1:
						//说明
						setState(P2_STROKE_LEFT);
						playSound(5,1);
						break;
					case 2:
						//记录
						setState(P2_STROKE_RIGHT);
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
				// frameCount holds the last mapped action, not a frame number.
				frameCount = action;
				if(action==21){
					setState(MODE_15);
				}
				if(actionIds[0]==2){
					if(action==20){
						// ballX2 is moved far out of range before the player action changes.
						ballX2=-10000;
						setPlayerAction(0, 3);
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
	                    keyPause = true;
	                    break;
	                case 5:
	                    keyMenu = true;
	                    break;
				}
				autoMode=true;
				break;
			case 5:
				if(action==21){
					setState(MODE_15);
				}
				frameCount = action;
				switch(action) {
	            case 1:
	                keyRight = true;
	                break;
	            case 2:
	                keyPause = true;
	                break;
	            case 5:
	                keyMenu = true;
	                break;
	            case 6:
	                downHeld = true;
	                break;
	            case 20:
		            isFullScreen = true;
	                break;
	            case 35:
	                isServing = true;
	                break;
	            case 42:
	                ballBounced = true;
	                break;
	            case 48:
	                ballHit = true;
	                break;
				case 49:
		            hitPending = true;
		            break;
	            case 51:
	                isRallyActive = true;
	                break;
	            case 55:
	                ballInAir = true;
	                break;
	            case 57:
	                ballInAirOpponent = true;
	                break;
	        }
			autoMode=true;
			break;
			case 6:
				// Keys on this screen and the next two are ignored until attemptCount exceeds
				// ballPosZ.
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
						// Winning raises difficulty before the next rally starts.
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
					// Keys are ignored until attemptCount passes 50.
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
                    // Clamps to the start of the last page. With 25 help lines and 8 per page,
                    // scrolling down from 16 gives 24, which equals 25 / 8 * 8.
                    if (listScrollIndex >= helpLines.length - 1) {
                        listScrollIndex = helpLines.length / linesPerPage * linesPerPage;
                    }
				}
				else if(action == 20||action == 21){
					setState(16);
					playSound(5,1);
				}
				break;
			case P2_STROKE_RIGHT:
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
				// shotTargetZ picks the option row; the left and right actions then toggle
				// courtLeft or courtTop between 0 and 1.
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
							// Continue can be toggled only while countTwoSlots() is between 1 and
							// 5; drawNewOrContinue greys it out for 0 and 6.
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
							// The sound plays only when state is not 1 after setState(16).
							if(state!=1)
								playSound(5,1);
						}
						break;
					case 1:
						if(action == 2){
							// Steps backwards through the six slots, skipping any whose status is
							// not 1. Like the forward search, it needs at least one such slot to
							// end.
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
									// ballSide wraps within 1 to courtType2.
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
							// ballVelocityZ was just set to 0, so both values end at zero.
							ballPosX=ballVelocityZ;
							updateScoreLevel();
							// Slots 0 and 1 are set to 1 before the search below, so that search
							// always finds a slot.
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
							playSound(5,1);
						}
						break;
				}
				break;
			case 15:
				// The second-level menu lists menuLabels 1 to 5, so its cursor wraps between 1 and
				// 5 and never selects the first label.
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
	                    	setState(P2_STROKE_RIGHT);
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
/**
 * Repeats are converted but otherwise ignored; held keys take effect through the flags set in
 * keyPressed.
 */
protected void keyRepeated(int keyCode) {
        keyCode = Tennis2.minisoyoKeyConvert(keyCode);
}
/**
 * Releasing any key turns autoMode off and clears the flag that keyPressed set for that action in
 * states 4 and 5.
 */
protected void keyReleased(int keyCode) {
        keyCode = Tennis2.minisoyoKeyConvert(keyCode);
        autoMode = false;
		switch(mapKeyCode(keyCode)){
        case 1:
            keyRight = false;
            break;
		case 2:
            keyPause = false;
            break;
		case 5:
            keyMenu = false;
            break;
        case 6:
            downHeld = false;
            break;
        case 20:
            isFullScreen = false;
            break;
        case 35:
            isServing = false;
            break;
        case 42:
            ballBounced = false;
            break;
        case 48:
            ballHit = false;
            break;
        case 49:
            hitPending = false;
            break;
        case 51:
            isRallyActive = false;
            break;
        case 55:
            ballInAir = false;
            break;
        case 57:
            ballInAirOpponent = false;
            break;
		}
        // For player actions 6 to 9, once none of the four direction flags is held, the player
        // goes back to action 5 and the screen is repainted.
        switch(actionIds[0]) {
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	            if (!keyPause && !keyMenu &&!keyRight&&!downHeld) {
	                setPlayerAction(0,5);
	                repaint();
	            }
	            break;
        }
    }
public void paint(Graphics g) {
    // Everything is drawn one pixel lower, which is why some fills start at y -1 or -2 to cover
    // the top edge.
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
            case P2_STROKE_LEFT:
                drawScoreboard2(g);
                break;
            case P2_STROKE_RIGHT:
                drawPlayerProfile(g);
                break;
            case 12:
                drawSoundSettings(g);
                break;
            case 13:
                drawServeMarker(g);
                break;
            case 14:
            	switch(levelIndex2){
            	case 0:
                    drawNewOrContinue(g);
                    break;
            	case 1:
                    drawRoundTitle(g);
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
        	case MODE_15:
                drawRecordMenu(g);
                break;
            case MODE_18:
                drawLoadingBar(g);
                break;
                
        }
    }
	
	private void drawLoading(Graphics g) {
        int maxWidth = 150;
        int width = 0;
        
        if (state == 0) {
            // loadIndex is scaled against ballSpriteNames, which has 7 names, so the divisor is 6.
            // For example, loadIndex 3 gives 3 * 150 / 6 = 75 pixels, and loadIndex 6 or more
            // fills all 150.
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
        // (176 - 150) / 2 = 13 centres the bar in a 176-pixel layout. The outline is one pixel
        // wider than maxWidth, so the fill, which starts one pixel in, stays inside it.
        g.drawRect(originX + (176 - maxWidth) / 2, 184, maxWidth + 1, 15);
        g.setColor(255, 0, 0);
        g.fillRect(originX + (176 - maxWidth) / 2 + 1, 185, width, 14);
    }
        
        
private void drawGrid(Graphics g) {
                // 绘制网格线
                g.setColor(5061198);
                g.drawLine(originX, -1, screenWidth, -1);
                
                // Java's % keeps the sign of y, so for negative y only multiples of 4 match. Rows
                // -10, -6 and -2 get no stripe; from 0 on, the two colours alternate every two
                // rows.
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
        
        // Centres the image vertically on y 119; for example, a 40-pixel-high image starts at 102
        // - 20 + 17 = 99.
        g.drawImage(images[10], screenWidth / 2 - images[10].getWidth() / 2, 102-images[10].getHeight() / 2+17, anchor);
        // Takes the 153x13 strip starting at row 74 of the same image used for the top banner.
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
				// The marker sits 2 pixels above its label and 35 pixels left of centre.
				g.drawImage(images[3], screenWidth / 2-35, 79+courtRight*20, anchor);
			}
			else
			{
				drawOutlinedText(g, menuLabels[i], screenWidth / 2, 81 + i * 20, 0xffff00, 0x666666, anchorCenter, font);
			}
		}
		
		drawSoftKeys(g, 2);
	}

	private void drawRecordMenu(Graphics g) {
		// 绘制二级菜单（说明、记录、选项、关于、退出）
		drawGrid(g);
		
		drawClippedImage(g, images[11], screenWidth / 2 - images[11].getWidth() / 2, 1, 153, 73, 0, 0);
				
		// 绘制菜单项
		for (int i = 1; i < 6; i++) {
			// The loop starts at 1, so the first item is drawn at y 84.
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
		// Each label is drawn in black one pixel lower first, which gives the yellow text a
		// shadow.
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
	
}
