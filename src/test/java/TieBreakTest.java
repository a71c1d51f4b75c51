/*
 * Puts the match in game 11 at one game all, then wins one point for each side, checking
 * gameScores2, activePlayer and lastSpeed after each point.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Game 11 counts points one by one, changes ends after odd totals and turns the serve. */
public class TieBreakTest {

    @Test
    public void pointsCountOneByOneAndEndsChangeOnOddTotals() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        game.startMatch();
        game.set("difficulty2", 11);
        game.set("gameScores", new int[] {1, 1});
        game.winPoint(0);
        // winPoint(0) credits the first slot of gameScores2, so one point reads 1-0.
        assertArrayEquals(new int[] {1, 0}, game.getInts("gameScores2"));
        // One point in all: ends change, and the other player serves.
        assertEquals(1, game.getInt("activePlayer"));
        assertEquals(1, game.getInt("lastSpeed"));
        // After two points in all, an even total, activePlayer stays 1 while lastSpeed goes back
        // to 0.
        game.winPoint(1);
        assertArrayEquals(new int[] {1, 1}, game.getInts("gameScores2"));
        assertEquals(1, game.getInt("activePlayer"));
        assertEquals(0, game.getInt("lastSpeed"));
    }
}
