/*
 * Calls planTrajectory directly for player 0 with different hold counts and compares the paths it
 * lays out. The first stroke group's hold sets ballDx[0], the second's changes ballAnimTimes[0],
 * and the third's decides between a ball in play and actionPhase 2. strike resets the shared
 * fields before every call, so each layout starts from the same place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** How long each stroke key was held reaches the ball's path that planTrajectory lays out. */
public class HoldPowerTest {

    @Test
    public void longerHeldStrokesGoFasterAndFartherAndATooLongLobGoesOut() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        game.startMatch();
        // Action 18 is in the first stroke group; holding 7 frames instead of 0 must give a larger
        // ballDx[0].
        int slow = strike(game, 18, "firstGroupHoldFrames", 0);
        assertTrue(strike(game, 18, "firstGroupHoldFrames", 7) > slow);

        strike(game, 20, "secondGroupHoldFrames", 0);
        // Read right after the short-held slice, before the next strike overwrites it.
        int shortSlice = game.getInts("ballAnimTimes")[0];
        strike(game, 20, "secondGroupHoldFrames", 7);
        assertNotEquals(shortSlice, game.getInts("ballAnimTimes")[0]);

        strike(game, 22, "thirdGroupHoldFrames", 7);
        // A lob held 7 frames leaves actionPhase at 0, still in play.
        assertEquals(0, game.getInt("actionPhase"));
        strike(game, 22, "thirdGroupHoldFrames", 9);
        // Held 9 frames it goes out: actionPhase 2, the same value winPoint sets for a ball hit
        // out.
        assertEquals(2, game.getInt("actionPhase"));
    }

    /** Lays out player 0's stroke after the key was held for the given frames; gives its speed. */
    private static int strike(GameDriver game, int action, String holdCount, int frames) throws Exception {
        // Only the named group's hold count is set; the others keep whatever earlier strikes left
        // in them.
        game.set(holdCount, frames);
        // Phase, side and ball position are reset so no earlier layout carries into this one.
        game.set("actionPhase", 0);
        game.set("activeSide", 1);
        // The ball starts at player 0's own spot, as if the stroke meets it there.
        game.set("ballX", game.getInts("posX")[0]);
        game.set("ballY", game.getInts("posY")[0]);
        // Arguments are the player, 0, and the stroke action.
        game.call("planTrajectory", 0, action);
        return game.getInts("ballDx")[0];
    }
}
