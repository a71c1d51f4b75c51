/*
 * Drives one start-up: it waits for loadIndex to reach 7, checks that state is 0 and checks the
 * bar's last red pixel, then checks one title pixel.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the host starts Tennis2, the loading bar fills while the first images load, then the title. */
public class StartTest {

    @Test
    public void loadingBarFillsThenTheTitleShows() throws Exception {
        GameDriver game = GameDriver.start();
        GameDriver.waitUntil(2000, () -> game.getInt("loadIndex") == 7);
        assertEquals(0, game.state());
        // Seven images loaded fill the whole bar, red from x 14 to 163, one pixel below y 185.
        assertEquals(0xff0000, GameDriver.pixel(game.paint(), 163, 186));
        game.waitForTitle();
        // A fresh paint() is taken because the earlier frame was drawn before the title appeared.
        assertEquals(GameDriver.colourOf("title_str"), GameDriver.pixel(game.paint(), 88, 10));
    }
}
