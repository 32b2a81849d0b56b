import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

/** With a save "Play" lists only the unlocked levels; reset progress clears it; then "Play" starts level 0. */
public class ProgressMenuTest {

    @Test
    public void levelListFollowsTheSaveAndResetClearsIt() throws Exception {
        Emulator emu = Emulator.start();
        emu.toMainMenu(false);
        // This is the store the game reads for progress. It is created if missing.
        RecordStore rs = RecordStore.openRecordStore("cod7_j2me_1", true);
        // A single byte holding the index of the last completed level.
        rs.addRecord(new byte[] {2}, 0, 1);                // level index 2 completed earlier
        rs.closeRecordStore();

        emu.key(-5, 60);                                   // Play
        emu.menu(9);
        // With index 2 completed, four level entries are open.
        assertEquals(4, emu.getInt("itemTotal"), "levels 1-4 should be open");
        // The action code of the fourth entry.
        assertEquals(2003, ((int[]) emu.get("itemActions"))[3]);
        emu.key(-7, 60);                                   // Back
        emu.menu(1);

        // Moves down from Play to Options.
        emu.key(-2, 60);
        emu.key(-5, 60);                                   // Options
        emu.menu(3);
        emu.key(-1, 60);                                   // wraps to "Reset Progress"
        emu.key(-5, 60);
        emu.menu(7);
        // -6 is the left soft key.
        emu.key(-6, 60);                                   // Yes
        emu.menu(1);
        // The reset deletes the whole store, not only its record.
        assertNull(emu.recordStore("cod7_j2me_1"), "progress not cleared");

        emu.key(-1, 60);                                   // the arrow came back on Options: up to Play
        emu.key(-5, 60);                                   // Play with no save: level 0 at once
        assertTrue(emu.waitInt("screenMode", 101, 5000), "no level loading");
        assertEquals(0, emu.getInt("level"));
    }
}
