import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A session that starts a game uses one play (cod7_j2me_2), the count holds across
 * a restart, then "Play" shows -6 (Back, Buy); the demo label and summary; exit asks to buy; Buy opens the URL.
 */
public class DemoPlayLimitTest {

    @Test
    public void playsAreCountedAcrossARestartThenBuyOpensTheDemoUrl() throws Exception {
        // File-backed stores are used so that the play count survives restart().
        Emulator emu = Demo.boot(true, new String[] {"Glu-Demo-URL: " + Demo.URL, "Glu-Demo-Play-Limit: 1",
            "Glu-Demo-Time-Limit: 600000", "Glu-Demo-Game-Limit: 3"});
        assertEquals(-5, ((int[]) emu.get("itemActions"))[1], "no Buy item in the demo menu");
        // The measured string width and the drawn white span may differ by up to 2 pixels.
        assertEquals(Demo.width(emu, "Play Demo"), Demo.drawnWidthOfFirstItem(emu), 2, "Play not drawn as its demo label");

        emu.choose(1016);
        emu.menu(-7);                                          // the summary lists what is left
        String summary = (String) emu.get("currentText");
        assertTrue(summary.indexOf("1 plays left") >= 0 && summary.indexOf("600 seconds left") >= 0
            && summary.indexOf("3 mission(s)") >= 0, summary);
        emu.key(-6, 60);
        assertTrue(Probe.inPlay(emu), "the level does not start");
        // The play is recorded as soon as the level starts, not when it ends.
        assertEquals(0, emu.recordStore("cod7_j2me_2")[0][0], "the play is not counted");
        // Pause, then quit through menu 2 back to the main menu 1.
        emu.key(-7, 60);                                       // pause, quit to the main menu
        emu.menu(2);
        emu.choose(1002);
        emu.menu(1);
        emu.choose(1016);                               // same session: no second play used
        emu.menu(-7);
        emu.key(-7, 60);                                       // Back
        emu.menu(1);
        // Still unchanged after a second Play in the same session, so only one play is counted per
        // session.
        assertEquals(0, emu.recordStore("cod7_j2me_2")[0][0]);

        // Restart keeps the file stores, so the single allowed play is already used up.
        emu.restart();
        emu.toMainMenu(false);
        emu.choose(1016);
        emu.menu(-6);                                          // plays used up: Back and Buy
        assertEquals("You have used all demo plays.", emu.get("currentText"));
        assertEquals(1014, Demo.keys(emu)[0]);
        assertEquals(-2, Demo.keys(emu)[1]);
        emu.key(-7, 60);
        emu.menu(1);

        emu.choose(1017);                               // exit asks to buy first
        emu.menu(-5);
        assertEquals(1014, Demo.keys(emu)[0]);
        assertEquals(1001, Demo.keys(emu)[1]);
        // Buy hands the URL to platformRequest and then ends the MIDlet. The emulator's stub
        // records the URL.
        emu.keyPress(-6);                                      // Buy
        assertTrue(Probe.exited(emu), "Buy does not end the MIDlet");
        assertEquals(Demo.URL, Emulator.requestedUrl, "Buy does not hand the demo URL to platformRequest");
    }
}
