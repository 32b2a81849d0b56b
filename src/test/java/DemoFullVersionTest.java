/*
 * Boots a demo JAD with play and time limits but no Demo.URL line, then checks the full-version
 * behaviour. Flag 2 is false, no menu item has action -5, and Play (1016) starts the level at
 * once. Play outlasts the 1000 ms limit. A win reaches menu 13, with progress saved and no
 * play-count store.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Glu-Demo-Enabled without Glu-Demo-URL is the full version: no Buy, no limits, progress saved. */
public class DemoFullVersionTest {

    @Test
    public void withoutDemoUrlTheGameIsTheFullVersion() throws Exception {
        Emulator emu = Demo.boot(false, new String[] {"Glu-Demo-Play-Limit: 1", "Glu-Demo-Time-Limit: 1000"});
        assertFalse(((boolean[]) emu.get("flags"))[2]);
        int[] actions = (int[]) emu.get("itemActions");
        for (int i = 0; i < emu.getInt("itemTotal"); i++) assertTrue(actions[i] != -5, "Buy item in the full version");
        emu.choose(1016);                               // no summary: the level starts
        assertTrue(Probe.inPlay(emu), "Play does not start the level");
        Emulator.sleep(1500);                                  // past the time limit of the JAD
        // Mode 102 still holding after the limit has passed shows that the time limit is not
        // applied.
        assertEquals(102, emu.getInt("screenMode"));
        Probe.win(emu);
        assertTrue(emu.waitInt("currentMenu", 13, 8000), "no next-mission menu, menu " + emu.getInt("currentMenu"));
        assertEquals(0, emu.recordStore("cod7_j2me_1")[0][0], "progress not saved");
        assertNull(emu.recordStore("cod7_j2me_2"), "a demo play was counted");
    }
}
