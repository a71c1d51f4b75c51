import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public class TennisCanvas extends GameCanvas implements Runnable, PlayerListener {

	private int prevState;
	
	private int ballVelocityZ;
	private int ballPosZ;

	private int difficulty;
	private int attemptCount;
	
	private int levelIndex,deuceMode;
	private int ballSide;

	protected final int screenWidth;
	private final int originX;	
	protected final Font font;	
	protected int anchor, anchorCenter, anchorImage;
	private static final int colorWhite = 16777215;
	
	private int loadIndex,listScrollIndex,netY;
	private int activeSide, shotTargetZ;
	
	private int courtTop,courtLeft;

	
	// Lines per page if LongText Exceeds the Screen height...
	protected final int linesPerPage;	
	
	
	private int[] frameBonus;   
	private int[] levelStatus;

	private int[][] records; // Player and Opponent status...

	private String[] countryNames;
	private int[] ballLevel;

		
	// Sprite Images...
	private static String[] boundImageNames = { "boundball", "gauge1", "speedgun_num", "fence1", "umpire1"};
	private static Image[] images = new Image[TennisCanvas.ballSpriteNames.length + TennisCanvas.menuImageNames.length + boundImageNames.length];
	
	private static final int MODE_13 = 13;
	private static final int MODE_14 = 14;
	private static final int MODE_15 = 15;
	private static final int MODE_16 = 16;
	private static final int DEFAULT_SPEED = 17;
	private static final int MODE_18 = 18;
	private static final int P2_STROKE_LEFT = 10;
	private static final int P2_STROKE_RIGHT = 11;
	
	// Text Description...
	protected final String[] helpLines;
	
	private final String[] playerNames;
	
	// Wraps text into lines that fit the given width; '&' forces a line break,
	// '~' marks an extra break point and is removed from the resulting line.
	public static String[] splitText(Font font, String text, int width)
    {
        int total = text.length();
        int bufferSize = font.stringWidth(text);
        // Initial capacity is three slots per screen width of text, with a minimum of 10. For
        // example, text 500 px wide at width 100 starts with 15 slots. The buffer doubles when
        // full.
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
            // Both ' ' and '~' count as break points; dPos becomes whichever comes first, or the
            // text length if neither is found.
            tPos = text.indexOf("~", dPos + 1);
            dPos = text.indexOf(' ', dPos + 1);
            if(-1 == dPos)
                dPos = total;
            if(tPos != -1 && tPos < dPos)
                dPos = tPos;
            if(-1 != dPos)
            {
                // nPos2 is the break after dPos. The line is cut at dPos only when text through
                // nPos2 would no longer fit.
                tPos = text.indexOf("~", dPos + 1);
                nPos2 = text.indexOf(' ', dPos + 1);
                if(-1 == nPos2)
                    nPos2 = total;
                if(tPos != -1 && tPos < nPos2)
                    nPos2 = tPos;
                // The next '&' is checked only while one still exists. A pending '&' before nPos2
                // ends the lookahead early.
                if(aPos != total)
                {
                    int aPos2 = text.indexOf('&', dPos + 1);
                    if(aPos2 < nPos2)
                        nPos2 = aPos2;
                }
            }
            // A '&' at or before the current break forces the line to end there, even if more text
            // would fit.
            if(aPos <= dPos)
            {
                add = true;
                dPos = aPos;
                aPos = text.indexOf('&', aPos + 1);
                if(-1 == aPos)
                    aPos = total;
            }
            // A line is emitted when a break is forced or the next word would overflow the width.
            if(true == add || width < font.substringWidth(text, bufferSize, nPos2 - bufferSize))
            {
                add = false;
                // A single word wider than the line is cut character by character until it fits
                // within width minus 10. The following decrement and increment cancel, so the next
                // line resumes at the cut and no character is lost.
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
                    // Only the first '~' in an emitted line is removed.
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
                // Skips the separator (' ', '~' or '&') so the next line does not start with it.
                dPos++;
                bufferSize = dPos;
            }
        } while(dPos < total);
        // The result is trimmed to the number of lines produced.
        String test[] = new String[size];
        System.arraycopy(lines, 0, test, 0, size);
        return test;
    }

 /**
  * Scrolls helpLines by listScrollIndex, one page of linesPerPage lines at a time.
  */
 private void drawScoreboard2(Graphics g)
    {
        int scrollOffset = listScrollIndex * font.getHeight();
        drawTitleBar(g, 1);
        // The scroll total is rounded to whole pages plus one. For example, 20 lines at 8 per page
        // gives 8 * (2 + 1) = 24.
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
        // last is clamped so the thumb never extends past the bar.
        if(last > total)
            last = total;
        g.setColor(borderColor);
        g.fillRect(174 - width, 27, width, height);
        g.setColor(backColor);
        g.fillRect(175 - width, 28, width - 2, height - 2);
        g.setColor(thumbColor);
        g.fillRect(175 - width, 27 + thumbTop + 1, width - 2, ((height * last) / total - thumbTop) - 1);
    }
	
	/**
	 * Draws at most linesPerPage lines, starting at listScrollIndex and placed from top one font
	 * height apart. Stops early at the end of lines. Returns result unchanged.
	 */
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
        // Each label is drawn twice: once in black one pixel lower, then in colour on top, which
        // gives a drop shadow. The same pattern repeats in the other screens.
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
        // Counts entries equal to 2 among the first six of levelStatus, so the array needs at
        // least six entries. Each is shown as an icon 21 px to the right of the previous one.
        for(int j = 0; j < 6; j++)
            if(levelStatus[j] == 2)
                count++;

        for(int k = 0; k < count; k++)
            g.drawImage(images[14], originX + 25 + 21 * k, 164, anchor);

        drawSoftKeys(g, 1);
    }

	private void drawSoundSettings(Graphics g)
    {
        String s = "";
        drawTitleBar(g, 3);
        // Only the values 1 and 0 draw a label, each with its own label and colour. Any other
        // value draws no label.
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
        // The cursor moves down 50 px per shotTargetZ step, matching the two rows at y 66 and 116.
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

	private void drawServeMarker(Graphics g)
    {
        drawTitleBar(g, 4);
        g.drawImage(images[12], screenWidth / 2, 102, anchorImage);
        drawSoftKeys(g, 1);
    }

	private void drawRoundTitle(Graphics g)
    {
        drawTitleBar(g, 5);
        drawClippedImage(g, images[5], originX + 23, 117, 5, 9, 0, 0);
        g.setFont(font);
        g.setColor(0);
        // Indexes 0 and 1 show an extra line above, from countryNames[7]. Other indexes show two
        // lines only.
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
        // Coming from state 8 selects soft-key set 3 instead of 2.
        if(prevState != 8)
            drawSoftKeys(g, 2);
        else
            drawSoftKeys(g, 3);
    }

	private void drawMatchSettings(Graphics g)
    {
        String s = "";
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
        // Each netY step moves the cursor 50 px down and 20 px right, to line up with the row
        // below.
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
        // ballLevel[1] selects the opponent. It indexes names, playerNames and records, so it must
        // be valid for all three.
        g.drawString((new StringBuffer()).append(getFirstName(ballLevel[1])).append(".").toString(), originX + 85, 54, anchor);
        g.drawString(getLastName(ballLevel[1]), originX + 101, 74, anchor);
        g.drawString(playerNames[ballLevel[1]], originX + 75, 104, anchor);
        g.drawString((new StringBuffer()).append("\u7B2C").append(ballLevel[1] + 1).append("\u4F4D").toString(), originX + 110, 124, anchor);
        // records rows hold two counts, [0] and [1], shown in that order.
        g.drawString((new StringBuffer()).append(records[ballLevel[1]][0]).append("[\u80DC] / ").append(records[ballLevel[1]][1]).append("[\u8D25]").toString(), originX + 22, 164, anchor);
        // Coming from state 6 or 7 selects soft-key set 3 instead of 2.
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
        // Progress is loadIndex over the combined count of two image name lists, scaled to 150 px.
        // For example, 4 of 10 gives 60 px. Clamped because loadIndex may exceed the count.
        int fillWidth = (loadIndex * barWidth) / (boundImageNames.length + player2SpriteNames.length);
        if(fillWidth > barWidth)
            fillWidth = barWidth;
        drawTitleBar(g, 0);
        g.setColor(16777215);
        g.setFont(font);
        g.drawString("\u8BFB\u53D6\u6570\u636E...", 88, 100, anchorCenter);
        g.setColor(0);
        // The bar is centred in 176 px: (176 - 150) / 2 = 13 px margin.
        g.drawRect(originX + (176 - barWidth) / 2, 184, barWidth + 1, 15);
        g.setColor(255, 0, 0);
        g.fillRect(originX + (176 - barWidth) / 2 + 1, 185, fillWidth, 14);
    }

	private void drawMatchPreview(Graphics g)
    {
        drawCourt(g);
        drawServeIndicator(g);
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

	/**
	 * Rounds 0 to 4 have names; any other value gives an empty string.
	 */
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
        // Draw order sets layering; each call paints over the previous ones.
        drawCourt(g);
        drawSecondPlayer(g);
        drawServeIndicator(g);
        drawFirstPlayer(g);
        drawOutlinedText(g, "\u51FA\u5C40\uFF01", screenWidth / 2, 97, 16777215, 0, anchorCenter, font);
        // Soft keys appear only once attemptCount has passed ballPosZ.
        if(attemptCount > ballPosZ)
            drawSoftKeys(g, 7);
    }

	private void drawWonScreen(Graphics g)
    {
        drawCourt(g);
        drawSecondPlayer(g);
        drawServeIndicator(g);
        drawFirstPlayer(g);
        drawOutlinedText(g, "\u606D\u559C\uFF01", screenWidth / 2, 97, 16777215, 0, anchorCenter, font);
        if(attemptCount > ballPosZ)
            drawSoftKeys(g, 4);
    }

	private void drawRankScreen(Graphics g)
    {
        drawGrid(g);
        // Background colour depends on whether frameBonus for the current level equals 1.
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
        drawServeIndicator(g);
        g.setClip(0, -5, 176, 208);
        g.setColor(16248586);
        g.setFont(font);
        g.drawString("\u76EE\u524D\u4F60\u7684", screenWidth / 2, 125, anchorCenter);
        g.drawString((new StringBuffer()).append("\u6392\u540D\u662F ").append(ballLevel[0] + 1).toString(), screenWidth / 2, 150, anchorCenter);
        g.drawImage(images[13], 48, 50, anchor);
        if(attemptCount > ballPosZ)
            drawSoftKeys(g, 4);
    }
}
