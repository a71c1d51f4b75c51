/*
 * Walks each setup step after new game, tracking the step index levelIndex2. It covers the venue
 * choice, limited to open venues, then the two rules and the opponent preview. Loading passes
 * through state 18 and a second preview (state 3) before the serve (state 4). It also checks that
 * a chosen rule is still in force once the match starts.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 8: new game, venue among the unlocked ones, rules, opponent profile, loading and preview. */
public class MatchSetupTest {

    @Test
    public void aMatchIsSetUpStepByStep() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        // With no tour saved, new game goes straight to the venue step, state 14, without the
        // prompt of ContinueTourTest.
        game.press(GameDriver.FIRE, GameDriver.FIRE);
        assertEquals(14, game.state());
        assertEquals(1, game.getInt("levelIndex2"));
        assertEquals(1, game.getInt("levelIndex"));
        // Only venues 0 and 1 are open on a first tour, so RIGHT wraps between them.
        game.press(GameDriver.RIGHT);
        assertEquals(0, game.getInt("levelIndex"));
        // RIGHT returns to venue 1; FIRE confirms it and moves on to the rules step.
        game.press(GameDriver.RIGHT, GameDriver.FIRE);
        assertEquals(2, game.getInt("levelIndex2"));

        // Two LEFT take the first rule, ballSide, from its default 2 to 6.
        game.press(GameDriver.LEFT, GameDriver.LEFT);
        assertEquals(6, game.getInt("ballSide"));
        // DOWN selects the second rule; RIGHT turns deuceMode from its default 1 to 0.
        game.press(GameDriver.DOWN, GameDriver.RIGHT);
        assertEquals(0, game.getInt("deuceMode"));
        game.press(GameDriver.FIRE);
        assertEquals(3, game.getInt("levelIndex2"));
        // The first-round opponent of venue 1 is rank 16, shown with the picture tier17.
        assertEquals(16, game.getInts("ballLevel")[1]);
        // The opponent picture is checked by one pixel inside its drawn area.
        assertEquals(GameDriver.colourOf("tier17"), GameDriver.pixel(game.paint(), 39, 62));

        game.press(GameDriver.FIRE);
        // Loading is state 18; it hands over by itself to the preview, state 3, and then to the
        // serve, state 4.
        GameDriver.waitUntil(3000, () -> game.state() == 18);
        GameDriver.waitUntil(5000, () -> game.state() == 3);
        assertEquals(GameDriver.colourOf("tier17"), GameDriver.pixel(game.paint(), 134, 125));
        GameDriver.waitUntil(5000, () -> game.state() == 4);
        // The rule chosen earlier is still 6 once play begins.
        assertEquals(6, game.getInt("ballSide"));
    }
}
