/*
 * Runs the game on a file record store twice under a temporary home. The first run writes default
 * records and then exits. The test checks all nine defaults and edits two records directly. The
 * second start must read back the edits: sound off and a score of 1500.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 12: record store "tennis" is written on the first run and read back on the next start. */
public class RecordsKeptTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void defaultsWrittenOnFirstRunAreReadOnTheNextStart() throws Exception {
        // The file record store lives under the user's home, so both starts share this one.
        System.setProperty("user.home", home.getRoot().getPath());
        GameDriver first = GameDriver.startAtTitle("--rms", "file");
        // UP wraps the menu cursor to item 5, exit, which writes the records.
        first.press(GameDriver.LEFT_SOFT, GameDriver.UP, GameDriver.FIRE);

        // Records 1 and 2 are sound and vibration, 3 the score, and 4 to 9 match the starting
        // levelStatus {1, 1, 0, 0, 0, 0}.
        int[] defaults = {1, 1, 0, 1, 1, 0, 0, 0, 0};
        for (int id = 1; id <= defaults.length; id++) {
            assertEquals(defaults[id - 1], GameDriver.stored(id));
        }
        RecordStore store = RecordStore.openRecordStore("tennis", false);
        assertEquals(defaults.length, store.getNumRecords());
        // Sound off and a score of 1500 (0x5dc), as an earlier tour would have saved them.
        store.setRecord(1, new byte[] {0, 0, 0, 0}, 0, 4);
        store.setRecord(3, new byte[] {0, 0, 0x05, (byte) 0xdc}, 0, 4);
        // Closed before the next start so the game sees the edits.
        store.closeRecordStore();

        GameDriver next = GameDriver.startAtTitle("--rms", "file");
        // courtLeft is the sound switch seen in OptionsTest, now read as off.
        assertEquals(0, next.getInt("courtLeft"));
        assertEquals(1500, next.getInt("ballVelocityZ"));
        // With the stored score of 1500, ballLevel[0] starts at 7.
        assertEquals(7, next.getInts("ballLevel")[0]);
    }
}
