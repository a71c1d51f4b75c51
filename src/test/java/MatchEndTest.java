/*
 * Plays a tour's match outcomes by forcing the deciding point with winPoint in a one-game-per-set
 * match. A loss (state 6) replays the same opponent at the same round. A win (state 7) raises
 * difficulty, the round counter. A final won at difficulty 4 (state 8) clears the venue and saves
 * the score. Clearing the last open venue leads to the champion screen (state 9) and then the
 * title. Each end screen ignores keys until attemptCount has passed its threshold, which
 * nextScreen waits out.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10: a lost match is replayed, a won one goes on, the final clears the venue, six make a champion. */
public class MatchEndTest {

    @Test
    public void lostWonFinalAndChampion() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        // One game per set, so a match ends with its first game.
        game.press(GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE, GameDriver.LEFT, GameDriver.FIRE);
        // Kept to show the replay meets the same opponent.
        int opponent = game.getInts("ballLevel")[1];
        game.press(GameDriver.FIRE);

        // 0-40 to side 1: the next point is side 1's game and, with one game per set, the match.
        game.set("gameScores2", new int[] {0, 3});
        game.winPoint(1);
        assertEquals(6, game.state());
        nextScreen(game);
        assertEquals(opponent, game.getInts("ballLevel")[1]);
        // The loss leaves difficulty at round 0.
        assertEquals(0, game.getInt("difficulty"));

        game.press(GameDriver.FIRE);
        game.set("gameScores2", new int[] {3, 0});
        game.winPoint(0);
        assertEquals(7, game.state());
        nextScreen(game);
        // The win moves the round on to 1.
        assertEquals(1, game.getInt("difficulty"));

        // Straight on to the final of venue 1.
        game.press(GameDriver.FIRE);
        // Setting difficulty to 4 makes this match the venue's final without playing rounds 1 to
        // 3.
        game.set("difficulty", 4);
        game.set("gameScores2", new int[] {3, 0});
        game.winPoint(0);
        assertEquals(8, game.state());
        // levelStatus 2 marks venue 1 cleared.
        assertEquals(2, game.getInts("levelStatus")[1]);
        int score = game.getInt("ballPosX");
        // The match score in ballPosX becomes the saved score ballVelocityZ and record 3; record 5
        // holds the new status of venue 1.
        assertEquals(score, game.getInt("ballVelocityZ"));
        assertEquals(score, GameDriver.stored(3));
        assertEquals(2, GameDriver.stored(5));
        nextScreen(game);
        // After the final, setup starts again at venue 0.
        assertEquals(1, game.getInt("levelIndex2"));
        assertEquals(0, game.getInt("levelIndex"));

        // The last venue left: its final makes the player world champion, then back to the title.
        game.set("levelStatus", new int[] {2, 2, 2, 2, 2, 1});
        game.press(GameDriver.RIGHT);
        assertEquals(5, game.getInt("levelIndex"));
        // Venue, rules, opponent: three FIRE start the loading.
        game.press(GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE);
        game.set("difficulty", 4);
        game.set("gameScores2", new int[] {3, 0});
        game.winPoint(0);
        assertEquals(8, game.state());
        nextScreen(game);
        assertEquals(9, game.state());
        // The champion screen waits longer than the others: attemptCount must pass 50 before FIRE
        // counts.
        GameDriver.waitUntil(8000, () -> game.getInt("attemptCount") > 50);
        game.press(GameDriver.FIRE);
        assertEquals(1, game.state());
    }

    /** The end-of-match screens take keys once attemptCount has passed ballPosZ. */
    private static void nextScreen(GameDriver game) throws Exception {
        // Pressing earlier would be ignored and the next step would wait on the wrong screen.
        GameDriver.waitUntil(5000, () -> game.getInt("attemptCount") > game.getInt("ballPosZ"));
        game.press(GameDriver.FIRE);
    }
}
