/*
 * Boots a demo with a 6000 ms time limit, starts play, and waits up to 15 s for screenMode 15. It
 * then requires both real time and elapsedTicks past 6000, and checks that Exit on the demo-over
 * menu ends the MIDlet without requesting any URL.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Once play time passes Glu-Demo-Time-Limit the game stops at demo-over (-8: Buy, Exit). */
public class DemoTimeLimitTest {

    @Test
    public void playStopsAtDemoOverWhenTheTimeIsUp() throws Exception {
        Emulator emu = Demo.boot(false, new String[] {"Glu-Demo-URL: " + Demo.URL, "Glu-Demo-Time-Limit: 6000"});
        long start = System.currentTimeMillis();
        Demo.play(emu);
        assertTrue(emu.waitInt("screenMode", 15, 15000), "play goes on past the time limit");
        // start is taken before Demo.play, so this wall-clock span also includes the menu steps.
        assertTrue(System.currentTimeMillis() - start >= 6000, "stopped before the limit");
        assertTrue(emu.getInt("elapsedTicks") > 6000);
        emu.menu(-8);                                          // demo over: Buy, Exit
        assertEquals(1014, Demo.keys(emu)[0]);
        emu.keyPress(-7);                                      // Exit
        assertTrue(Probe.exited(emu), "Exit does not end the MIDlet");
        assertNull(Emulator.requestedUrl);
    }
}
