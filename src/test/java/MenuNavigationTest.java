import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/** List keys wrap, taps select then activate, text pages wrap and scroll, Back returns the arrow to the item left, a tap below the list or held on a soft label does no more, About shows the JAD version. */
public class MenuNavigationTest {

    @Test
    public void listKeysTapsTextPagesAndAbout() throws Exception {
        Emulator emu = Emulator.start(Emulator.jadWith(new String[] {"MIDlet-Version: 2.3.4"}), false);
        emu.toMainMenu(false);
        int total = emu.getInt("itemTotal");
        // -1 is up and -2 is down.
        emu.key(-1, 60);
        assertTrue(emu.waitInt("menuIndex", total - 1, 2000), "up from the first item does not wrap");
        emu.key(-2, 60);
        assertTrue(emu.waitInt("menuIndex", 0, 2000), "down from the last item does not wrap");

        int cell = emu.getInt("cellHeight");
        // Rows are cell + cell / 4 apart. The centre of item 2 is two rows plus half a cell below
        // the origin, for example origin + 2 * 20 + 8 with cell 16.
        int helpY = emu.getInt("listOriginY") + 2 * (cell + cell / 4) + cell / 2;
        emu.tap(60, helpY, 60);
        assertTrue(emu.waitInt("menuIndex", 2, 2000), "a tap does not select the item");
        assertEquals(1, emu.getInt("currentMenu"));
        // The first tap only selects and the second on the same item activates it; the pause keeps
        // the two taps apart.
        Emulator.sleep(300);
        emu.tap(60, helpY, 60);
        emu.menu(5);

        // the help text wraps inside its window and pages down
        String text = (String) emu.get("currentText");
        char[][] rows = (char[][]) emu.get("textRows");
        int[] widths = (int[]) emu.get("windowWidth");
        int window = emu.getInt("textWindow");
        Object font = emu.get("textRenderer");
        Method width = emu.gameClass("Font2").getDeclaredMethod("substringWidth", new Class[] {String.class, int.class, int.class});
        width.setAccessible(true);
        assertTrue(rows[1].length > 8, "help text not wrapped");
        for (int i = 0; i < rows[1].length; i++) {
            // Each row is measured by its start and length within the whole text.
            int w = ((Integer) width.invoke(font, new Object[] {text, new Integer(rows[1][i]), new Integer(rows[2][i])})).intValue();
            assertTrue(w <= widths[window], "row " + i + " is " + w + " px wide, the window " + widths[window]);
        }
        // Scrolling is checked only when there are more rows than menuLeft.
        if (rows[1].length > emu.getInt("menuLeft")) {
            emu.key(-2, 60);
            assertTrue(emu.getInt("firstCharIndex") > 0, "down does not scroll the page");
        }
        emu.key(-7, 60);                                   // right soft key: Back
        emu.menu(1);
        assertEquals(2, emu.getInt("menuIndex"), "the arrow does not come back to the item left (Help)");

        // a tap on the list's bottom edge is below the last item, not on an item after it
        Emulator.sleep(300);
        // origin + row pitch * visibleItemCount is the first pixel below the last visible row.
        emu.tap(60, emu.getInt("listOriginY") + (cell + cell / 4) * emu.getInt("visibleItemCount"), 60);
        assertEquals(2, emu.getInt("menuIndex"), "a tap below the last item moved the arrow");
        // a tap held on the Exit label opens the quit page, and the same tap does not answer it
        Emulator.sleep(300);
        // A point 5 px from the right and 3 px from the bottom is on the right soft label. It is
        // held for 300 ms to check the hold does not also answer the quit page.
        emu.tap(emu.getInt("screenWidth") - 5, emu.getInt("screenHeight") - 3, 300);
        emu.menu(10);
        assertEquals(10, emu.getInt("currentMenu"), "the held tap also answered the quit page");
        emu.key(-7, 60);                                   // No
        emu.menu(1);

        // Down from Help followed by select opens About (menu 6).
        emu.key(-2, 60);
        emu.key(-5, 60);
        emu.menu(6);
        assertTrue(((String) emu.get("currentText")).indexOf("Version 2.3.4") >= 0, "About lacks the MIDlet-Version");
    }
}
