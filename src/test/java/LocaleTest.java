import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** A Glu-Locale the game has no strings for skips the language list and falls back to English. */
public class LocaleTest {

    @Test
    public void unknownLocaleSkipsTheListAndFallsBackToEnglish() throws Exception {
        // A locale the game has no strings for.
        File jad = Emulator.jadWith(new String[] {"Glu-Locale: xx"});
        Emulator emu = Emulator.start(jad, false);
        // Language 0 is English. The sound prompt comes up in it without the list being shown.
        emu.menu(0);
        assertEquals(0, emu.getInt("languageIndex"));
        assertEquals("Enable sound?", emu.get("currentText"));
    }
}
