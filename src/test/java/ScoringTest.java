/*
 * Forces points with winPoint from set point scores and checks how the run loop advances
 * gameScores2 (points) and gameScores (games). It covers advantage at deuce, a game taken without
 * deuce, and the match ending after two games. It also checks the serve changing sides and the
 * game counter advancing. It places the opponent exactly one walking step from its serving spot to
 * check that it still serves.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Points, games and the match, with and without deuce, as the run loop counts them. */
public class ScoringTest {

    @Test
    public void deuceNeedsATwoPointLeadAndTheSetEndsAtItsGames() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        game.startMatch();
        // The default rules: deuce on, two games (ballSide 2).
        assertEquals(1, game.getInt("deuceMode"));
        assertEquals(2, game.getInt("ballSide"));

        // 40-40, then advantage: no game yet.
        // The player's score gains a bonus for each of the player's first four points, counted
        // on the player's own points.
        int score = game.getInt("ballPosX");
        // 3-3 in points, i.e. 40-40.
        game.set("gameScores2", new int[] {3, 3});
        game.winPoint(0);
        assertArrayEquals(new int[] {4, 3}, game.getInts("gameScores2"));
        assertArrayEquals(new int[] {0, 0}, game.getInts("gameScores"));
        assertTrue(game.getInt("ballPosX") > score);
        score = game.getInt("ballPosX");
        game.winPoint(0);
        assertArrayEquals(new int[] {1, 0}, game.getInts("gameScores"));
        assertArrayEquals(new int[] {0, 0}, game.getInts("gameScores2"));
        assertEquals(score, game.getInt("ballPosX"));
        // A new game: the serve goes over and the game number counts on.
        assertEquals(1, game.getInt("activePlayer"));
        assertEquals(2, game.getInt("difficulty2"));
        // The opponent walks to its serving spot and serves, also when a step lands right on it.
        game.getInts("posX")[1] = game.getInt("ballPosY") + 1500 / ((int[][]) game.get("actionFrameCounts"))[1][0];
        // The two-argument setState restarts the point; call tells it apart by its argument count.
        game.call("setState", 1, 0);
        // Reaching the rally, state 5, shows the opponent did serve.
        GameDriver.waitUntil(8000, () -> game.state() == 5);

        // Without deuce, 4-3 is already a game.
        game.set("deuceMode", 0);
        game.set("gameScores2", new int[] {3, 3});
        // Side 1 wins from 3-3: 4-3 with deuce off takes the game, now 1-1.
        game.winPoint(1);
        assertArrayEquals(new int[] {1, 1}, game.getInts("gameScores"));

        // Two games of two take the match.
        game.set("gameScores2", new int[] {3, 0});
        game.winPoint(0);
        assertArrayEquals(new int[] {2, 1}, game.getInts("gameScores"));
        // Two games won end the match as a win, state 7.
        assertEquals(7, game.state());
    }
}
