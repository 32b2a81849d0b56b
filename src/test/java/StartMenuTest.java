import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The language list (chosen with a tap), the sound prompt, the logo intro, the main menu. */
public class StartMenuTest {

    @Test
    public void languageListThenSoundPromptIntroAndMainMenu() throws Exception {
        Emulator emu = Emulator.start();
        assertTrue(emu.waitInt("screenMode", 3, 10000), "no language list");
        assertEquals("English", ((String[]) emu.get("languageNames"))[0]);
        // Gives the list time to paint before the frame's non-zero pixels are counted.
        Emulator.sleep(300);
        assertTrue(Emulator.countNot(emu.frame(), 0) > 100, "language list not drawn");
        int[] box = (int[]) emu.get("columnBounds");
        // Taps the centre of the first row, English: half the column width across, half a row
        // down. With bounds {10, 40, 200, …} and spacing 30 the tap lands at (110, 55).
        emu.tap(box[0] + box[2] / 2, box[1] + emu.getInt("rowSpacing") / 2, 60);
        emu.menu(0);
        assertEquals(12, emu.getInt("screenMode"));
        emu.key(-6, 60);                                   // left soft key: "Yes"
        emu.menu(11);
        assertTrue(((Boolean) emu.get("soundEnabled")).booleanValue(), "sound not switched on");
        assertEquals(3, emu.getInt("screenLayout"));        // the logo intro
        emu.tap(100, 100, 60);                              // a tap skips it (and the splash after it)
        emu.menu(1);
        String[] items = (String[]) emu.get("itemTexts");
        String[] expected = {"Play", "Options", "Help", "About", "Exit"};
        assertEquals(expected.length, emu.getInt("itemTotal"));
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], items[i]);
    }
}
