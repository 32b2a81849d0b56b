/*
 * Drives the options menu of a game started with a descriptor line that hides vibration, then
 * checks the item labels, the frozen flag and the first byte of the settings store. It then
 * restarts twice: first to see the sound setting kept, then after emptying record 1 to see the
 * start still reach mode 3 with sound off and the store deleted.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

/** Option labels flip at once, vibration hides with Glu-No-Vibration, the sound setting survives a restart, a corrupt settings record is dropped. */
public class OptionsTest {

    @Test
    public void togglesFlipAndTheSettingSurvivesARestart() throws Exception {
        Emulator emu = Emulator.start(Emulator.jadWith(new String[] {"Glu-No-Vibration: true"}), true);
        emu.toMainMenu(false);
        emu.key(-2, 60);
        emu.key(-5, 60);
        emu.menu(3);
        String[] items = (String[]) emu.get("itemTexts");
        // Sound starts off, and the second item is already Invincible, so the vibration item is
        // absent.
        assertEquals("Sound: Off", items[0]);
        assertEquals("Invincible: Off", items[1]);          // no vibration item
        emu.key(-5, 60);
        assertTrue(waitText(emu, 0, "Sound: On"), "sound label does not flip");
        emu.key(-2, 60);
        emu.key(-5, 60);
        assertTrue(waitText(emu, 1, "Invincible: On"), "toggle label does not flip");
        assertTrue(((Boolean) emu.get("frozen")).booleanValue());
        // The first byte of the first record of cod7_j2me_0 must be 1 right after the toggles,
        // before any restart.
        assertEquals(1, emu.recordStore("cod7_j2me_0")[0][0]);

        emu.restart();
        assertTrue(emu.waitInt("screenMode", 3, 10000));
        assertTrue(((Boolean) emu.get("soundEnabled")).booleanValue(), "sound setting lost on restart");

        RecordStore rs = RecordStore.openRecordStore("cod7_j2me_0", false);
        // An empty record 1 is the corrupt case: the next start must still reach mode 3, fall back
        // to sound off and delete the store.
        rs.setRecord(1, new byte[0], 0, 0);
        rs.closeRecordStore();
        emu.restart();
        assertTrue(emu.waitInt("screenMode", 3, 10000), "a corrupt settings record stops the start");
        assertTrue(!((Boolean) emu.get("soundEnabled")).booleanValue(), "defaults not applied");
        assertNull(emu.recordStore("cod7_j2me_0"), "corrupt record kept");
    }

    /**
     * Polls the label up to 100 times 20 ms apart, about two seconds, since the label may change a
     * few frames after the key.
     */
    private static boolean waitText(Emulator emu, int item, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (text.equals(((String[]) emu.get("itemTexts"))[item])) return true;
            Emulator.sleep(20);
        }
        return false;
    }
}
