/*
 * Checks that choosing Exit ends the MIDlet: up from the first main-menu item wraps to Exit,
 * select is pressed, and no URL must be requested.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Emulator emu = Emulator.start();
        emu.toMainMenu(false);
        emu.key(-1, 60);                                   // wraps to Exit
        emu.keyPress(-5);                                  // the MIDlet ends on the press
        assertTrue(destroyed(emu), "the MIDlet is still running");
        assertEquals(null, Emulator.requestedUrl);
    }

    /**
     * Polls 150 times at 20 ms, about 3 s, until MIDletBridge no longer reports this emulator's
     * MIDlet as current.
     */
    static boolean destroyed(Emulator emu) {
        for (int i = 0; i < 150; i++) {
            if (MIDletBridge.getCurrentMIDlet() != emu.midlet) return true;
            Emulator.sleep(20);
        }
        return false;
    }
}
