import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The last level and the "progress only moves forward" rule, in one MIDlet: with progress 13
 * saved through the game's save routine, the level list offers all 15 levels; completing
 * level 1 keeps progress 13; completing level 15 (index 14) saves 14 and shows the
 * game-complete page, whose OK returns to the main menu.
 */
public class LastLevelTest {

    @Test
    public void lastLevelCompletesTheGameAndProgressNeverDrops() throws Throwable {
        Game g = new Game();
        g.toMainMenu();
        // Progress is written through the game's own save routine, so the record format is the one
        // the game reads back.
        g.call("GameScreen", "saveRecord", null, Integer.valueOf(1), new byte[] {13});

        // Main menu item 1016 opens the level list (menu 9).
        g.choose(1, 1016);
        g.until(3000, "level list", () -> g.i("currentMenu") == 9 && g.b("menuVisible2"));
        assertEquals(15, g.i("itemTotal"), "levels offered with progress 13");
        // Level items are numbered 2000 + level index: 2001 is level 1, and 2014 below is level
        // 14, the fifteenth.
        win(g, 2001, 1);
        g.until(2000, "level-complete menu", () -> g.i("currentMenu") == 13 && g.b("menuVisible2"));
        // Level 1 is below the saved 13, so completing it must leave the record unchanged.
        assertArrayEquals(new byte[] {13}, store(g), "completing level 1 lowered the progress");
        g.choose(13, 1002);
        g.until(3000, "main menu", () -> g.mode() == 6 && g.i("currentMenu") == 1);

        g.choose(1, 1016);
        win(g, 2014, 14);
        g.until(2000, "game-complete page", () -> g.i("currentMenu") == 15 && g.b("menuVisible2"));
        assertArrayEquals(new byte[] {14}, store(g), "last level not saved");
        // -5 presses OK on the game-complete page.
        g.key(-5);
        g.until(3000, "main menu after the game", () -> g.mode() == 6 && g.i("currentMenu") == 1 && g.b("menuVisible2"));
    }

    /** Picks a level from the list, kills its enemies and waits for the result screen (104). */
    private static void win(Game g, int item, int level) throws Throwable {
        g.choose(9, item);
        g.pageBriefing();
        assertEquals(level, g.i("level"));
        int[] foes = g.ofType(28);
        // 1000 damage kills every enemy of type 28.
        for (int k = 0; k < foes.length; k++) g.damage(foes[k], 1000);
        // The level passes through mode 109 before the result screen (104).
        g.untilMode(109, 4000);
        g.untilMode(104, 5000);
    }

    private static byte[] store(Game g) throws Exception {
        // The first record of the progress store.
        return g.emu.recordStore("cod7_j2me_1")[0];
    }
}
