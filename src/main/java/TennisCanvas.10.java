import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

/**
 * Draws both players from per-action frame tables, keeping positions in hundredths of a pixel.
 */
public class TennisCanvas extends GameCanvas implements Runnable, PlayerListener {
    Display display;
    private static Image[] images = new Image[leadingImageNames.length + middleImageNames.length + trailingImageNames.length];
    /**
     * Sheets for the second player, indexed by sprite number in drawSprite.
     */
    private static Image[] optionalImages = new Image[optionalImageNames.length];
    private static final int MODE_13 = 13;
    private static final int DEFAULT_SPEED = 17;
    private final int originX;
    protected int anchor;
    private int activeSide;
    private int state;
    private int levelIndex;
    private int[] frameBonus;
    private int extraLen;
    private boolean[] courtMarked;
    private int[] actionIds;
    /**
     * Player positions in hundredths of a pixel. Index 0 is the first player and index 1 the
     * second.
     */
    private int[] posX;
    private int[] posY;
    private int[] frameCounter;
    private int[] durations;
    private int[] altCount;
    private int[] heightTable;
    private int[][] animFrames;
    private int[][] animFramesAlt;
    private int[][] animOffsets;
    private int[][] animOffsetsAlt;
    private int[][] actionFrameCounts;
    private int[][][] animFrames2;
    private Image courtImage;
    private int lastPressedKey;

    // Draws text with a one-pixel outline in outlineColor around it.
    private void drawOutlinedText(Graphics g, String text, int x, int y, int color, int outlineColor,
                                  int textAnchor, Font font) {
        g.setFont(font);
        g.setColor(outlineColor);
        // Every pass is drawn 6 pixels above y, combining the -2 and -4 shifts.
        g.drawString(text, this.originX + x - 1, -2 + y - 4, textAnchor);
        g.drawString(text, this.originX + x + 1, -2 + y - 4, textAnchor);
        g.drawString(text, this.originX + x, -2 + y - 1 - 4, textAnchor);
        g.drawString(text, this.originX + x, -2 + y + 1 - 4, textAnchor);
        // The fill is drawn last so it covers the inner edge of the outline.
        g.setColor(color);
        g.drawString(text, this.originX + x, -2 + y - 4, textAnchor);
    }

    // Draws the number right to left, one digit cell of the digit strip at a time.
    private void drawDigits(Graphics g, int value) {
        int digitIndex = 0;
        while (value != 0) {
            int digit = value % 10;
            // Each digit is a 4 by 7 cell of the strip, and cells are placed 5 apart on screen.
            // 305 draws 5 at x 160, 0 at 155 and 3 at 150. A value of 0 draws nothing.
            this.drawClippedImage(g, images[20], this.originX + 160 - digitIndex * 5, 16, 4, 7, digit * 4, 0);
            value /= 10;
            ++digitIndex;
        }
    }

    private void drawFirstPlayer(Graphics g) {
        int playerSide = 1;
        int unusedOffset = 0;
        int frame;
        if (this.actionIds[0] >= 18 && this.actionIds[0] <= 24) {
            // Actions 18 to 24 loop over a cycle lengthened by durations and extraLen. Because the
            // result indexes a row of animFrames2, that row must be at least this long.
            frame = this.frameCounter[0] % (this.actionFrameCounts[0][this.actionIds[0]] + this.durations[0] - 2 + this.extraLen);
        } else if (this.actionIds[0] >= 25 && this.actionIds[0] <= 26) {
            frame = this.frameCounter[0] % (this.actionFrameCounts[0][this.actionIds[0]] + this.altCount[0]);
        } else if (this.actionIds[0] >= 14 && this.actionIds[0] <= 15) {
            frame = this.frameCounter[0] % (this.actionFrameCounts[0][this.actionIds[0]] + 2 * this.frameBonus[this.levelIndex]);
        } else if (this.actionIds[0] == 5) {
            // Action 5 advances every second tick. With 4 frames, counter 9 gives 9 / 2 = 4, and 4
            // % 4 = 0.
            frame = this.frameCounter[0] / 2 % this.actionFrameCounts[0][this.actionIds[0]];
        } else {
            frame = this.frameCounter[0] % this.actionFrameCounts[0][this.actionIds[0]];
        }

        int spriteIndex = 0;
        int sourceX = 0;
        // Actions without a case here keep sprite 0 and the raw cycle position.
        switch (this.actionIds[0]) {
            case 0:
                spriteIndex = 1;
                break;
            case 1:
                spriteIndex = 2;
                break;
            case 2:
                spriteIndex = 3;
                // animFrames2 maps the position in the cycle to a column of the sprite sheet.
                frame = this.animFrames2[0][1][frame];
                break;
            case 3:
                // The frame is fixed at 0, so no step offset is added while this action repeats.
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
                // Columns for these actions start at 2 in the sheet.
                frame += 2;
                break;
            case 11:
                spriteIndex = 8;
                frame += 2;
                break;
            case 14:
                // On the last step of the cycle, count + 2 * bonus - 1, the player switches to
                // sprite 4. With 3 frames and bonus 1 that is step 4.
                if (frame == this.actionFrameCounts[0][this.actionIds[0]] + this.frameBonus[this.levelIndex] * 2 - 1) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 7;
                }

                // The row depends on frameBonus, so rows from 15 up must exist for every bonus
                // that levelIndex can select.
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

                // Selects row 3 + durations - 1, so durations 1 picks row 3. durations must be at
                // least 1 to stay in this action's rows.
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
                // The switch to sprite 4 here uses durations - 4 + extraLen, unlike the - 2 used
                // by actions 18 to 23.
                if (frame >= this.actionFrameCounts[0][this.actionIds[0]] + this.durations[0] - 4 + this.extraLen) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 0;
                }

                frame = this.animFrames2[0][11 + this.durations[0] - 1][frame];
                break;
            case 25:
                // courtMarked picks between two animations. Only when it is set does the cycle end
                // on sprite 4.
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

        // Entry 1 of a row holds the sheet height and entries from 2 on hold each frame's width.
        // With widths 10, 12 and 14, frame 2 starts at sourceX 22.
        int height = this.animFrames[spriteIndex][1];
        int width = this.animFrames[spriteIndex][2 + frame];

        // Frames sit side by side in the sheet; sum the widths before this one.
        for (int k = 0; k < frame; ++k) {
            sourceX += this.animFrames[spriteIndex][2 + k];
        }

        // The step offset is added only when the frame index changes, so repainting the same frame
        // twice does not move the player. heightTable therefore holds the frame last drawn, and it
        // must be updated after the draw below.
        if (this.heightTable[0] != frame) {
            // Positions are kept in hundredths of a pixel, so a step of 3 adds 300 and moves the
            // sprite three pixels.
            this.posX[0] += this.animOffsets[spriteIndex][frame] * 100;
        }

        // Centres the frame on posX with the half width rounded up: width 15 puts the left edge 8
        // pixels left of the player. The bottom edge sits on posY, shifted 2 up.
        this.drawSprite(g, spriteIndex, 1, this.originX + this.posX[0] / 100 - (width + 1) / 2, -2 + this.posY[0] / 100 - height, width, height, sourceX, 0);
        this.heightTable[0] = frame;
    }

    /**
     * Mirrors drawFirstPlayer for slot 1. It uses the Alt tables and sheet 2, with most sprite
     * numbers one lower.
     */
    private void drawSecondPlayer(Graphics g) {
        int playerSide = 0;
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
        // Shifting the image by the source offset shows only the part of the sheet inside the
        // clip.
        g.drawImage(image, x - srcX, y - srcY, this.anchor);
        // Restores the full-screen clip, which would otherwise keep later draws confined to this
        // cell.
        g.setClip(0, -5, 176, 208);
    }

    // Sheet 1 is loaded from resources on demand and cached; other sheets use preloaded images.
    private void drawSprite(Graphics g, int sprite, int sheet, int x, int y, int width, int height,
                            int srcX, int srcY) {
        g.setClip(x, y, width, height);

        try {
            if (sheet == 1) {
                // Sheet 1 is reloaded only when the sprite differs from the one last drawn, whose
                // number is kept in lastPressedKey.
                if (this.lastPressedKey != sprite) {
                    this.courtImage = Image.createImage(new StringBuffer().append("/image/").append(player1SpriteNames[sprite]).append(".png").toString());
                }

                g.drawImage(this.courtImage, x - srcX, y - srcY, this.anchor);
                // This is set only after a load and draw succeed, so a failed load is retried on
                // the next call.
                this.lastPressedKey = sprite;
            } else {
                g.drawImage(optionalImages[sprite], x - srcX, y - srcY, this.anchor);
            }
        } catch (Exception ignored) {
        }

        // This sits outside the try so the clip is restored even when loading or drawing fails.
        g.setClip(0, -5, 176, 208);
    }

    private void sleepFor(int millis) {
        try {
            // An interrupt only ends the pause early.
            Thread.sleep(millis);
        } catch (Exception ignored) {
        }

    }

    private void vibrate(int duration) {
        // Vibration happens only when activeSide is 1. Failures are printed and not rethrown.
        if (this.activeSide == 1) {
            try {
                this.display.vibrate(duration);
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("VB error : ").append(e).toString());
            }
        }

    }

}
