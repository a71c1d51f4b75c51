/*
 * Opens options (menu item 3, state 12) and checks the selected row (shotTargetZ) and both
 * switches. LEFT and RIGHT each flip the switch of that row: courtLeft for sound, courtTop for
 * vibration. It then opens help, which would start a song, and checks that with sound off no new
 * player is made.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Job 5: UP/DOWN pick sound or vibration, LEFT/RIGHT toggle them; with sound off nothing plays. */
public class OptionsTest {

    @Test
    public void togglesAndSoundOffPlaysNothing() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        // Three UP from item 0 wrap to item 3.
        game.press(GameDriver.LEFT_SOFT, GameDriver.UP, GameDriver.UP, GameDriver.UP, GameDriver.FIRE);
        assertEquals(12, game.state());
        // RIGHT flips sound from 1 to 0.
        game.press(GameDriver.RIGHT);
        assertEquals(0, game.getInt("courtLeft"));
        game.press(GameDriver.DOWN, GameDriver.LEFT);
        // LEFT flips vibration from 1 to 0, so either key toggles rather than choosing a side.
        assertEquals(0, game.getInt("courtTop"));
        game.press(GameDriver.RIGHT);
        assertEquals(1, game.getInt("courtTop"));
        game.press(GameDriver.UP);
        assertEquals(0, game.getInt("shotTargetZ"));

        // The player held before, if any, must be the same object after help opens.
        Object before = game.get("musicPlayer");
        // FIRE leaves options; two UP from item 3 reach item 1, help.
        game.press(GameDriver.FIRE, GameDriver.UP, GameDriver.UP, GameDriver.FIRE);
        assertEquals(10, game.state());
        assertSame(before, game.get("musicPlayer"));
    }
}
