/*
 * Checks Tennis2's three static key tables against fixed pairs. Device codes become game codes,
 * game codes become Canvas game actions, and those actions map back to game codes.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 16: the three key mapping calls of Tennis2. */
public class KeyMappingTest {

    @Test
    public void deviceCodesGameActionsAndKeyCodesMapAsDocumented() {
        // 53 is not a special device code and passes through unchanged.
        int[] device = {-5, -6, -7, -1, -2, -3, -4, 53};
        int[] game = {20, 21, 22, 1, 6, 2, 5, 53};
        for (int i = 0; i < device.length; i++) {
            assertEquals(game[i], Tennis2.minisoyoKeyConvert(device[i]));
        }
        // Each direction and FIRE has two codes, e.g. 1 and 50 both mean UP; 21, 22 and the
        // unknown 99 give no action, 0.
        int[] codes = {20, 53, 1, 50, 6, 56, 2, 52, 5, 54, 35, 42, 57, 55, 21, 22, 99};
        int[] actions = {Canvas.FIRE, Canvas.FIRE, Canvas.UP, Canvas.UP, Canvas.DOWN, Canvas.DOWN, Canvas.LEFT,
            Canvas.LEFT, Canvas.RIGHT, Canvas.RIGHT, Canvas.GAME_D, Canvas.GAME_C, Canvas.GAME_B, Canvas.GAME_A, 0, 0, 0};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(actions[i], Tennis2.minisoyoGameAction(codes[i]));
        }
        // The reverse map gives the first code of each pair, e.g. UP back to 1, not 50; action 0
        // gives 0.
        int[] back = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE, Canvas.GAME_A, Canvas.GAME_B,
            Canvas.GAME_C, Canvas.GAME_D, 0};
        int[] keys = {1, 6, 2, 5, 20, 55, 57, 42, 35, 0};
        for (int i = 0; i < back.length; i++) {
            assertEquals(keys[i], Tennis2.minisoyoKeyCode(back[i]));
        }
    }
}
