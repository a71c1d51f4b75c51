/*
 * Serves through the power meter, then plays rallies by polling the canvas every 20 ms. It moves
 * player 0 toward the opponent's aim point with a held LEFT or RIGHT key and holds key '5' to
 * stroke when close. The loop ends once a stroke of player 0 has met a ball the opponent sent, or
 * after 60 seconds. Last, the left soft key opens the in-game menu (state 15) and closes it back
 * to play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: serve with the power meter, the opponent returns, the player moves and strokes it back. */
public class PlayTest {

    @Test
    public void serveRallyAndTheInGameMenu() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        game.startMatch();
        game.press(GameDriver.FIRE);
        // The first FIRE starts the serve action, 3.
        assertEquals(3, game.getInts("actionIds")[0]);
        // The run loop shows the power meter on its next tick.
        GameDriver.waitUntil(1000, () -> (Boolean) game.get("ballInAir2"));
        // The second FIRE hits the serve and play moves to the rally, state 5.
        game.press(GameDriver.FIRE);
        assertEquals(5, game.state());

        // Play points until the player's stroke has returned a ball the opponent sent back.
        long end = System.currentTimeMillis() + 60000;
        int held = 0;
        while (!returned(game) && System.currentTimeMillis() < end) {
            int key = 0;
            // A new point is waiting for a serve: two FIRE serve it at once.
            if (game.state() == 4 && game.getInts("actionIds")[0] == 2) {
                game.press(GameDriver.FIRE, GameDriver.FIRE);
            } else if (game.state() == 5 && game.getInt("activeSide") == 0 && game.getInt("activePlayer2") == 1) {
                int gap = game.getInts("posX")[0] - game.getInt("aimX");
                // Example: posX 5000, aimX 3000 gives a gap of 2000, so LEFT; within 1500 either
                // way it holds '5', which converts to FIRE.
                key = gap > 1500 ? GameDriver.LEFT : gap < -1500 ? GameDriver.RIGHT : '5';
            }
            // A key is changed only when the choice changes, so a held key stays down across
            // polls; key 0 means none held.
            if (key != held) {
                if (held != 0) {
                    game.release(held);
                }
                if (key != 0) {
                    game.hold(key);
                }
                held = key;
            }
            Thread.sleep(20);
        }
        assertTrue(returned(game));

        // Lets go of the key still held so it does not reach the menu.
        game.release(held);
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(15, game.state());
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(5, game.state());
    }

    /** A stroke (actions 18 to 26) has met the ball once player 0 is the last to have hit it. */
    private static boolean returned(GameDriver game) throws Exception {
        return game.state() == 5 && game.getInts("actionIds")[0] >= 18 && game.getInt("activePlayer2") == 0;
    }
}
