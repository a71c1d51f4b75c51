/*
 * Opens the menu, moves up twice to the about entry, and checks one pixel of its one-colour
 * picture before FIRE returns to the menu in state 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 6: the about picture shows, and FIRE goes back to the menu. */
public class AboutTest {

    @Test
    public void aboutPictureShowsAndFireGoesBack() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        game.press(GameDriver.LEFT_SOFT, GameDriver.UP, GameDriver.UP, GameDriver.FIRE);
        assertEquals(13, game.state());
        // The about picture is drawn from a one-colour placeholder, so any point inside it shows
        // that colour.
        assertEquals(GameDriver.colourOf("about"), GameDriver.pixel(game.paint(), 88, 103));
        game.press(GameDriver.FIRE);
        assertEquals(2, game.state());
    }
}
