import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Vibration (1004) turns sound off at once and buzzes (handleAudio); 1003 on plays the
 * jingle (also after it has played out), 1003 off silences at once; the setting is saved (cod7_j2me_0) and
 * read after a restart, where the prompt's "no" keeps the intro and the main menu silent.
 */
public class SoundOffTest {
    /**
     * Player cache ids of the menu tune and the jingle.
     */
    static final int MENU = 184549921, JINGLE = 184549927;

    @Test
    public void vibrationAndSoundOffSilenceAtOnceAndAfterARestart() throws Exception {
        // With no saved settings, the game starts from its defaults.
        Probe.clearStores();
        final Emulator emu = Emulator.start(new java.io.File(Emulator.JAD), true);
        emu.toIntro(true);
        assertTrue(MusicTest.waitPlaying(emu, JINGLE), "no jingle");
        assertTrue(Probe.waitFor(5000, new Probe.Cond() {      // the jingle plays to its end
            public boolean ok() throws Exception { return !Probe.playing(emu, JINGLE); } }));
        // From the intro (menu 16) to the main menu (menu 1).
        emu.key(-5, 60);
        emu.menu(16);
        emu.key(-5, 60);
        emu.menu(1);
        assertTrue(MusicTest.waitPlaying(emu, MENU));

        // Only buzzes from here on are counted.
        Probe.countVibrations();
        emu.choose(-3);
        emu.menu(3);
        emu.choose(1004);                               // vibration on: sound off, a buzz
        // Within 300 ms, quiet mode must be on, sound off and no player started.
        assertTrue(Probe.waitFor(300, new Probe.Cond() {
            public boolean ok() throws Exception {
                return ((Boolean) emu.get("quietMode")).booleanValue() && !((Boolean) emu.get("soundEnabled")).booleanValue()
                    && "[]".equals(Probe.playingIds(emu)); } }),
            "vibration on: sound " + emu.get("soundEnabled") + ", playing " + Probe.playingIds(emu));
        assertTrue(Probe.vibrations > 0, "no Display.vibrate");

        emu.choose(1003);                               // sound on: the jingle, vibration off
        assertTrue(MusicTest.waitPlaying(emu, JINGLE), "switching sound on does not play the jingle");
        assertFalse(((Boolean) emu.get("quietMode")).booleanValue());
        emu.choose(1003);                               // sound off: silence at once, saved
        assertTrue(Probe.waitFor(300, new Probe.Cond() {
            public boolean ok() throws Exception { return "[]".equals(Probe.playingIds(emu)); } }), "sound off does not stop the jingle");
        assertTrue(saved(emu, 0), "sound off not saved");
        emu.choose(1003);                               // on again, saved: the restart starts with sound
        assertTrue(saved(emu, 1), "sound on not saved");

        emu.restart();
        assertTrue(emu.waitInt("screenMode", 3, 10000));
        assertTrue(((Boolean) emu.get("soundEnabled")).booleanValue(), "the saved setting is not read");
        Emulator.sleep(300);
        // On to the prompt (menu 0). Answering "no" with -7 leads to the intro (menu 11).
        emu.key(-5, 60);
        emu.menu(0);
        emu.key(-7, 60);                                       // "no"
        emu.menu(11);
        assertTrue(Probe.silentFor(emu, 1500), "sound in the intro");
        emu.key(-5, 60);
        emu.menu(16);
        emu.key(-5, 60);
        emu.menu(1);
        assertTrue(Probe.silentFor(emu, 500), "sound in the main menu");
    }

    /**
     * True once the first byte of the first record in cod7_j2me_0 equals sound within 1 s (1 is
     * on, 0 is off).
     */
    private static boolean saved(final Emulator emu, final int sound) throws Exception {
        return Probe.waitFor(1000, new Probe.Cond() {
            public boolean ok() throws Exception { return emu.recordStore("cod7_j2me_0")[0][0] == sound; } });
    }
}
