/*
 * Opens the six-item menu from the title and checks that the cursor, held in courtRight, wraps
 * both ways. A marker pixel confirms item 5, and the left soft key leads back to the title (state
 * 1).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: the left soft key opens the six-item menu, UP and DOWN wrap, left soft goes back. */
public class MainMenuTest {

    @Test
    public void cursorWrapsAndLeftSoftGoesBack() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(2, game.state());
        // UP on item 0 wraps to item 5.
        game.press(GameDriver.UP);
        assertEquals(5, game.getInt("courtRight"));
        // The marker sits beside the sixth label.
        assertEquals(GameDriver.colourOf("menu_ball"), GameDriver.pixel(game.paint(), 55, 181));
        // DOWN on item 5 wraps back to 0.
        game.press(GameDriver.DOWN);
        assertEquals(0, game.getInt("courtRight"));
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(1, game.state());
    }
}
