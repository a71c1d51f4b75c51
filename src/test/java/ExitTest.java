import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 7: exit saves the records and destroys the MIDlet. */
public class ExitTest {

    @Test
    public void exitSavesTheRecordsAndDestroysTheMidlet() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        game.press(GameDriver.LEFT_SOFT, GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        game.press(GameDriver.LEFT, GameDriver.LEFT_SOFT);
        game.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
        RecordStore store = RecordStore.openRecordStore("tennis", false);
        // Sound was switched off in the options, so the first record now holds 0.
        assertEquals(0, store.getRecord(1)[3]);
        store.closeRecordStore();
    }
}
