import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

/** Boot and play steps shared by the demo tests: a demo JAD, the real MIDlet, sound off. */
final class Demo {
    static final String URL = "http://buy.example/cod7";

    /** Starts with Glu-Demo-Enabled: true plus lines, and plays through to the main menu. */
    static Emulator boot(boolean files, String[] lines) throws Exception {
        // Only file-backed stores outlive a start, so they are cleared here to begin with no plays
        // counted.
        if (files) Probe.clearStores();
        String[] all = new String[lines.length + 1];
        // The demo switch always comes first. Through jadWith, the caller's lines then replace any
        // line of the JAD with the same key.
        all[0] = "Glu-Demo-Enabled: true";
        System.arraycopy(lines, 0, all, 1, lines.length);
        Emulator emu = Emulator.start(Emulator.jadWith(all), files);
        emu.toMainMenu(false);
        return emu;
    }

    /** "Play", then the summary's left key (1012), until the level runs. */
    static void play(Emulator emu) throws Exception {
        emu.choose(1016);
        emu.menu(-7);
        emu.key(-6, 60);
        assertTrue(Probe.inPlay(emu), "the level does not start, mode " + emu.getInt("screenMode"));
    }

    /** The actions of the open message box's {left, right} soft keys. */
    static int[] keys(Emulator emu) throws Exception {
        int[] ids = (int[]) emu.get("itemIds");
        return new int[] {ids[4], ids[2]};
    }

    static int width(Emulator emu, String s) throws Exception {
        return ((Integer) font(emu, "stringWidth", new Class[] {String.class}).invoke(emu.get("textRenderer"), new Object[] {s})).intValue();
    }

    /** Width of the white text drawn in the first row of the list menu. */
    static int drawnWidthOfFirstItem(Emulator emu) throws Exception {
        int rows = ((Integer) font(emu, "getHeight", new Class[0]).invoke(emu.get("textRenderer"), new Object[0])).intValue();
        int top = emu.getInt("listOriginY");
        // Gives the menu time to repaint before the frame is read.
        Emulator.sleep(200);
        int[] px = emu.frame();
        int w = emu.width(), left = w, right = -1;
        for (int y = top; y < top + rows; y++) {
            for (int x = 0; x < w; x++) {
                // Only pure white pixels count. If a row band has none, right stays -1 and left
                // stays w, so the result is negative.
                if ((px[y * w + x] & 0xFFFFFF) == 0xFFFFFF) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        return right - left + 1;
    }

    private static Method font(Emulator emu, String name, Class[] args) throws Exception {
        Method m = emu.gameClass("Font2").getDeclaredMethod(name, args);
        // getDeclaredMethod also finds non-public methods, and setAccessible lets the test call
        // them.
        m.setAccessible(true);
        return m;
    }
}
