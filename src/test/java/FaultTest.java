/*
 * Forces every serve to fault by giving the canvas a Random that always rolls 0. The test serves
 * twice and checks the fault counter and point scores after each attempt. The first fault leaves
 * ballVelocityY at 1 with no point given. The second resets it to 0 and gives the point to side 1.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

/** A serve into the net is a fault with a second serve; two are a double fault and a lost point. */
public class FaultTest {

    /** Rolls 0 every time, so every serve is a fault. */
    static class LowRolls extends Random {
        /**
         * Only the no-argument nextInt is replaced; every other Random method still draws
         * normally.
         */
        @Override
        public int nextInt() {
            return 0;
        }
    }

    @Test
    public void faultThenDoubleFault() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        game.startMatch();
        // The field is swapped after startMatch, so the setup steps still used the real generator.
        game.set("random", new LowRolls());

        game.press(GameDriver.FIRE, GameDriver.FIRE);
        GameDriver.waitUntil(8000, () -> game.state() == 4);
        // ballVelocityY counts faults within the point: 1 here means a second serve is due.
        assertEquals(1, game.getInt("ballVelocityY"));
        assertArrayEquals(new int[] {0, 0}, game.getInts("gameScores2"));

        // Action 2 is the serve-ready pose; pressing before it appears would be lost, as in
        // PlayTest.
        GameDriver.waitUntil(2000, () -> game.getInts("actionIds")[0] == 2);
        game.press(GameDriver.FIRE, GameDriver.FIRE);
        GameDriver.waitUntil(8000, () -> game.state() == 4);
        // After the double fault, side 1 has gained a point: gameScores2 {0, 1}.
        assertEquals(0, game.getInt("ballVelocityY"));
        assertArrayEquals(new int[] {0, 1}, game.getInts("gameScores2"));
    }
}
