/*
 * Opens help from the menu (item 1, state 10) and uses one pixel of the scroll bar's thumb to tell
 * which page is shown. It checks that DOWN and UP move listScrollIndex by a whole page and that
 * FIRE returns to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 3: the paged help turns pages with DOWN and UP, and FIRE goes back to the menu. */
public class HelpTest {

    @Test
    public void pagesTurnWithTheScrollBarAndFireGoesBack() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        game.press(GameDriver.LEFT_SOFT, GameDriver.DOWN, GameDriver.FIRE);
        assertEquals(10, game.state());
        // The scroll bar's thumb is black at the top of the bar on the first page only.
        assertEquals(0, GameDriver.pixel(game.paint(), 170, 30));
        game.press(GameDriver.DOWN);
        // DOWN jumps a full page: listScrollIndex goes from 0 to linesPerPage.
        assertEquals(game.getInt("linesPerPage"), game.getInt("listScrollIndex"));
        // On the second page the thumb has moved down, leaving that point of the bar white.
        assertEquals(0xffffff, GameDriver.pixel(game.paint(), 170, 30));
        game.press(GameDriver.UP);
        assertEquals(0, game.getInt("listScrollIndex"));
        game.press(GameDriver.FIRE);
        assertEquals(2, game.state());
    }
}
