import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** With no limit set the demo has one level; winning it shows demo-over and saves no progress. */
public class DemoLevelLimitTest {

    @Test
    public void lastDemoLevelEndsInDemoOverAndSavesNoProgress() throws Exception {
        Emulator emu = Demo.boot(false, new String[] {"Glu-Demo-URL: " + Demo.URL});
        // With no game-limit line, gameLimit falls back to 1.
        assertEquals(1, emu.getInt("gameLimit"));
        Demo.play(emu);
        Probe.win(emu);
        // 104 is reached on a won level. The demo-over menu -8 must follow, because this is the
        // last demo level.
        assertTrue(emu.waitInt("screenMode", 104, 8000), "the level is not won");
        assertEquals(-8, emu.getInt("currentMenu"), "no demo over after the last demo level");
        assertNull(emu.recordStore("cod7_j2me_1"), "progress saved in the demo");
    }
}
