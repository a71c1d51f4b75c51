/*
 * Turns sound and vibration off in the options, goes back, and picks exit. It then checks that the
 * host no longer holds this MIDlet and that the store kept both switches as 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 7: exit saves the records and destroys the MIDlet. */
public class ExitTest {

    @Test
    public void exitSavesTheRecordsAndDestroysTheMidlet() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        // Three DOWN from item 0 reach item 3, the options.
        game.press(GameDriver.LEFT_SOFT, GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        // LEFT flips sound, DOWN moves to vibration, LEFT flips it, and the left soft key leaves.
        game.press(GameDriver.LEFT, GameDriver.DOWN, GameDriver.LEFT, GameDriver.LEFT_SOFT);
        // The cursor is still on item 3, so two DOWN reach item 5, exit.
        game.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
        // Sound and vibration were switched off in the options, so their records now hold 0.
        assertEquals(0, GameDriver.stored(1));
        assertEquals(0, GameDriver.stored(2));
    }
}
