/*
 * Boots the MIDlet with Emulator.start and checks that its class is the one named by
 * Emulator.MIDLET. It then polls every 50 ms for up to 5 s until a frame shows a white pixel while
 * the game is in a loading mode.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J1: the MIDlet starts in MicroEmulator and draws the loading screen (white dots on the background). */
public class BootTest {

    @Test
    public void loadingScreenIsDrawn() throws Exception {
        Emulator emu = Emulator.start();
        assertTrue(emu.midlet.getClass().getName().equals(Emulator.MIDLET));
        boolean dots = false;
        int mode = -1;
        long end = System.currentTimeMillis() + 5000;
        while (!dots && System.currentTimeMillis() < end) {
            Emulator.sleep(50);
            int before = emu.getInt("screenMode");
            int[] frame = emu.frame();
            mode = emu.getInt("screenMode");
            // The mode is read before and after the frame copy, so a frame counts only when both
            // readings are loading modes.
            boolean loading = isLoading(before) && isLoading(mode);
            dots = loading && count(frame, 0xFFFFFF) > 0;
        }
        assertTrue(dots, "no loading dots within 5 s (mode " + mode + ", frames " + emu.frames() + ")");
    }

    private static boolean isLoading(int mode) {
        return mode == 1 || mode == 2 || mode == 4;
    }

    private static int count(int[] px, int rgb) {
        int n = 0;
        // frame() returns ARGB, so the alpha byte is masked off before comparing.
        for (int i = 0; i < px.length; i++) if ((px[i] & 0xFFFFFF) == rgb) n++;
        return n;
    }
}
