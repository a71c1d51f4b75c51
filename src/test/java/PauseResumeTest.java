/*
 * Holds a direction key during play and opens help from the in-game menu. It then checks that a
 * host pause clears the held flag and stops the song (currentSong -1). Resuming keeps the same
 * canvas on the same screen. Showing another screen over the canvas also drops a held key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Job 15: a pause or a hidden canvas drops held keys and stops sound; resume keeps the canvas. */
public class PauseResumeTest {

    @Test
    public void pauseAndHideDropHeldKeysAndResumeKeepsTheCanvas() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        // The same five FIRE as GameDriver.startMatch, written out here.
        game.press(GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE);
        GameDriver.waitUntil(8000, () -> game.state() == 4);
        // Pressed without a release, so leftHeld stays set until something drops it.
        game.hold(GameDriver.LEFT);
        // The in-game menu's help screen starts a song while LEFT is still held.
        game.press(GameDriver.LEFT_SOFT, GameDriver.FIRE);
        assertTrue((Boolean) game.get("leftHeld"));

        MIDletAccess host = MIDletBridge.getMIDletAccess(game.midlet);
        // pauseApp is called on the test thread, as the host does when it pauses the MIDlet.
        host.pauseApp();
        assertFalse((Boolean) game.get("leftHeld"));
        assertEquals(-1, game.getInt("currentSong"));
        host.startApp();
        // Waits for any display work queued by startApp before checking what is shown.
        game.onEventThread(() -> { });
        assertSame(game.canvas, Display.getDisplay(game.midlet).getCurrent());
        assertEquals(10, game.state());

        // FIRE leaves help for the in-game menu; the left soft key returns to play, state 4.
        game.press(GameDriver.FIRE, GameDriver.LEFT_SOFT);
        assertEquals(4, game.state());
        game.hold(GameDriver.RIGHT);
        // Showing a Form hides the canvas, as an incoming call's screen would.
        Display.getDisplay(game.midlet).setCurrent(new Form("call"));
        game.onEventThread(() -> { });
        assertFalse((Boolean) game.get("rightHeld"));
    }
}
