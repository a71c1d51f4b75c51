/*
 * Marks venues 0 and 1 cleared, opens the records screen (menu item 2, state 11), and checks
 * trophy pixels. Trophies sit 21 pixels apart from x 25 at y 165. The first two are drawn and the
 * third, for a venue not cleared, is not.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 4: the records screen shows one trophy per cleared venue. */
public class RecordsScreenTest {

    @Test
    public void oneTrophyPerClearedVenue() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        // Status 2 is cleared; 1 is open but not yet cleared.
        game.set("levelStatus", new int[] {2, 2, 1, 1, 1, 1});
        game.press(GameDriver.LEFT_SOFT, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        assertEquals(11, game.state());
        Image shown = game.paint();
        int trophy = GameDriver.colourOf("trophy");
        // Sampled 2 pixels inside each slot, so only the trophy's own colour counts.
        assertEquals(trophy, GameDriver.pixel(shown, 25 + 2, 165 + 2));
        assertEquals(trophy, GameDriver.pixel(shown, 46 + 2, 165 + 2));
        // Venue 2 has status 1, so its slot shows no trophy.
        assertNotEquals(trophy, GameDriver.pixel(shown, 67 + 2, 165 + 2));
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(2, game.state());
    }
}
