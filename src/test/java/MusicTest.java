import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Sound on at the prompt: the logo intro plays the jingle, the main menu its tune once,
 * play the level tune looped from the first frame; pause stops it and resume starts it again.
 */
public class MusicTest {
    /**
     * Ids of the level, menu and jingle tunes as the players report them.
     */
    static final int LEVEL = 184549915, MENU = 184549921, JINGLE = 184549927;

    @Test
    public void jingleMenuTuneAndLevelLoop() throws Exception {
        final Emulator emu = Emulator.start();
        emu.toIntro(true);
        assertTrue(waitPlaying(emu, JINGLE), "no jingle in the logo intro, playing " + Probe.playingIds(emu));
        // A loop count of 1 plays the jingle once.
        assertEquals(1, Probe.loopCount(Probe.player(emu, JINGLE)));
        emu.key(-5, 60);
        emu.menu(16);
        emu.key(-5, 60);
        emu.menu(1);
        assertTrue(waitPlaying(emu, MENU), "the main menu does not play its tune");
        // Only the menu tune plays; the jingle has stopped.
        assertEquals("[" + MENU + "]", Probe.playingIds(emu));
        assertEquals(1, Probe.loopCount(Probe.player(emu, MENU)), "the menu tune loops");

        emu.choose(1016);                               // no save: level 0 loads
        assertTrue(emu.waitInt("screenMode", 101, 5000));
        // Screen mode 101 is the loading screen. The menu tune must already be stopped there.
        assertFalse(Probe.playing(emu, MENU), "the menu tune goes on while the level loads");
        assertTrue(Probe.waitFor(15000, new Probe.Cond() {
            // Loading can take up to 15 s before play (mode 102) starts.
            public boolean ok() throws Exception { return emu.getInt("screenMode") == 102; } }), "the level does not start");
        assertTrue(waitPlaying(emu, LEVEL), "no level tune from the first frame of play");
        // A loop count of -1 repeats the tune until it is stopped.
        assertEquals(-1, Probe.loopCount(Probe.player(emu, LEVEL)), "the level tune does not loop");

        // Lets play run before pausing, so the pause interrupts a playing tune.
        Emulator.sleep(300);
        emu.key(-7, 60);                                       // pause
        emu.menu(2);
        // "[]" means no player is playing.
        assertEquals("[]", Probe.playingIds(emu), "pause does not stop the level tune");
        emu.choose(1005);                               // resume
        assertTrue(emu.waitInt("screenMode", 102, 3000));
        assertTrue(waitPlaying(emu, LEVEL), "resume does not start the level tune again");
        assertEquals(-1, Probe.loopCount(Probe.player(emu, LEVEL)));
    }

    /** Started within a second (a frame or two after the call site, plus making the Player). */
    static boolean waitPlaying(final Emulator emu, final int id) throws Exception {
        // Polls for up to one second.
        return Probe.waitFor(1000, new Probe.Cond() { public boolean ok() throws Exception { return Probe.playing(emu, id); } });
    }
}
