/*
 * Serves once with the recording device and checks for one 500 ms vibration, then turns vibration
 * off in the menus, serves again and expects no second call.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 14: a serve vibrates the phone for 500 ms while vibration is on, and not when it is off. */
public class VibrationTest {

    @Test
    public void aServeVibratesOnlyWhileVibrationIsOn() throws Exception {
        GameDriver game = GameDriver.startAtTitle("--rms", "memory", "--device", "VibrationRecorder");
        game.startMatch();
        game.press(GameDriver.FIRE, GameDriver.FIRE);
        // calls is static and never reset, so expecting 1 relies on this being the first vibration
        // in the JVM.
        GameDriver.waitUntil(3000, () -> VibrationRecorder.calls == 1);
        assertEquals(500, VibrationRecorder.lastDuration);

        // Vibration off in the in-game menu's options, then back to the match for the next serve.
        game.press(GameDriver.LEFT_SOFT, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        game.press(GameDriver.DOWN, GameDriver.LEFT, GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT);
        assertEquals(0, game.getInt("courtTop"));
        GameDriver.waitUntil(20000, () -> game.state() == 4 && game.getInts("actionIds")[0] == 2);
        game.press(GameDriver.FIRE, GameDriver.FIRE);
        // activeSide reaching 1 shows the second serve has happened, so any vibration from it
        // would already have raised calls.
        GameDriver.waitUntil(3000, () -> game.getInt("activeSide") == 1);
        assertEquals(1, VibrationRecorder.calls);
    }
}
