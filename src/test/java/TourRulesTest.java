/*
 * Both tests share one game started once at the title, so fields written by one stay set; each
 * writes fields, has call() run a game method and reads the fields back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The venue unlock after a final, and the rank that the score earns. */
public class TourRulesTest {

    private static GameDriver game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameDriver.startAtTitle();
    }

    @Test
    public void clearingTheFirstTwoVenuesUnlocksTheOtherFour() throws Exception {
        game.set("levelStatus", new int[] {1, 1, 0, 0, 0, 0});
        game.set("gameScores", new int[] {2, 0});
        winFinal(0);
        // Winning venue 0 moves its entry from 1 to 2 and changes nothing else.
        assertArrayEquals(new int[] {2, 1, 0, 0, 0, 0}, game.getInts("levelStatus"));
        winFinal(1);
        // Once venue 1 also reaches 2, the last four entries go from 0 to 1 and state() reads 8.
        assertArrayEquals(new int[] {2, 2, 1, 1, 1, 1}, game.getInts("levelStatus"));
        assertEquals(8, game.state());
    }

    private static void winFinal(int venue) throws Exception {
        game.set("levelIndex", venue);
        game.set("difficulty", 4);
        game.call("winMatch");
    }

    @Test
    public void rankFollowsTheScoreBands() throws Exception {
        // Each score goes to ballPosX and must give the rank at the same index; the pairs
        // 2600/2599, 900/899 and 100/99 test each band edge from both sides.
        int[] scores = {2600, 2599, 2440, 900, 899, 100, 99, 0};
        int[] ranks = {0, 1, 1, 10, 11, 15, 16, 16};
        for (int i = 0; i < scores.length; i++) {
            game.set("ballPosX", scores[i]);
            game.call("updateScoreLevel");
            assertEquals("score " + scores[i], ranks[i], game.getInts("ballLevel")[0]);
        }
    }
}
