/*
 * Runs the MIDlet with an upsell URL in its JAD, checks that More Games sits second to last on the
 * main menu and blinks, then opens it and confirms, expecting the MIDlet to end with that URL
 * requested.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** "More Games" (upsell JAD) blinks, asks, hands the URL to platformRequest and exits. */
public class MoreGamesTest {

    @Test
    public void moreGamesOpensTheUpsellUrlAndExits() throws Exception {
        String url = "http://games.example/more";
        Emulator emu = Emulator.start(Emulator.jadWith(new String[] {
            "Glu-Upsell-URL: " + url, "Glu-Upsell-Enabled: true", "Glu-Wap-Type: 1"}), false);
        emu.toMainMenu(false);
        String[] items = (String[]) emu.get("itemTexts");
        assertEquals("More Games", items[emu.getInt("itemTotal") - 2]);
        boolean blink = ((Boolean) emu.get("blinkOn")).booleanValue();
        boolean changed = false;
        // Samples blinkOn every 20 ms, at most 60 times (about 1.2 s), until it flips.
        for (int i = 0; i < 60 && !changed; i++) {
            Emulator.sleep(20);
            changed = ((Boolean) emu.get("blinkOn")).booleanValue() != blink;
        }
        assertTrue(changed, "the More Games item does not blink");
        // Up from the first item wraps to the last, and a second up reaches More Games.
        emu.key(-1, 60);
        emu.key(-1, 60);
        emu.key(-5, 60);
        emu.menu(-4);
        emu.keyPress(-6);                                  // left soft key: go
        assertTrue(ExitTest.destroyed(emu), "the MIDlet is still running");
        assertEquals(url, Emulator.requestedUrl);
    }

}
