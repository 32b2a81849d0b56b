import org.junit.jupiter.api.Test;

/** Glu-Softkey-Reverse: the soft labels trade sides, and a tap on a label does what that label says. */
public class SoftkeyReverseTest {

    @Test
    public void tappedLabelsFollowTheirSide() throws Exception {
        Emulator emu = Emulator.start(Emulator.jadWith(new String[] {"Glu-Softkey-Reverse: true"}), false);
        emu.toMainMenu(false);
        // 3 px above the bottom edge, on the softkey labels.
        int bottom = emu.getInt("screenHeight") - 3;
        emu.tap(5, bottom, 60);                            // main menu (a list): "Exit", drawn on the left
        // Menu 10 is the quit page.
        emu.menu(10);
        Emulator.sleep(300);
        emu.tap(5, bottom, 60);                            // quit page (a text page): "No", drawn on the left
        // "No" leads back to the main menu (menu 1).
        emu.menu(1);
    }
}
