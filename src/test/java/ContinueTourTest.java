/*
 * Saves a tour with venue 0 cleared, then walks the title's continue path and the new-game prompt,
 * checking the prompt's two answers. FIRE keeps the saved tour and returns, while the left soft
 * key resets levelStatus and the stored records. The fields set before saveRecords are what the
 * later checks of records 3 and 4 are compared against.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 11: with a tour under way, continue goes on at the next venue; a new game asks first. */
public class ContinueTourTest {

    @Test
    public void continueOrKeepOrWipeTheTour() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        // A saved tour: venue 0 cleared, a score of 700.
        game.set("levelStatus", new int[] {2, 1, 0, 0, 0, 0});
        game.set("ballVelocityZ", 700);
        // saveRecords runs on the event thread and writes the fields set above into the store
        // "tennis".
        game.call("saveRecords");

        game.press(GameDriver.FIRE);
        assertFalse((Boolean) game.get("continueAvailable"));
        game.press(GameDriver.FIRE);
        // The second FIRE reaches step 1 of setup (levelIndex2) at venue 1, the one after the
        // cleared venue 0.
        assertEquals(1, game.getInt("levelIndex2"));
        assertEquals(1, game.getInt("levelIndex"));

        // Back, then "new game": the prompt; its FIRE keeps the tour and goes back.
        game.press(GameDriver.LEFT_SOFT, GameDriver.UP, GameDriver.FIRE);
        // levelIndex2 4 is the prompt that new game shows while a tour exists.
        assertEquals(4, game.getInt("levelIndex2"));
        game.press(GameDriver.FIRE);
        // Keeping the tour leaves levelStatus exactly as saved.
        assertEquals(0, game.getInt("levelIndex2"));
        assertArrayEquals(new int[] {2, 1, 0, 0, 0, 0}, game.getInts("levelStatus"));

        // Its left soft key wipes the tour and starts anew.
        game.press(GameDriver.FIRE, GameDriver.LEFT_SOFT);
        assertEquals(1, game.getInt("levelIndex2"));
        // After the wipe, levelStatus and records 3 and 4 hold the same values a first run writes
        // (see RecordsKeptTest).
        assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0}, game.getInts("levelStatus"));
        assertEquals(0, GameDriver.stored(3));
        assertEquals(1, GameDriver.stored(4));
    }
}
