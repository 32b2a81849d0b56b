import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * In one MIDlet: level 0 is won (the last enemy's death, not an earlier
 * one) → "MISSION COMPLETE" → level-complete menu → next loads level 1, saved in store
 * cod7_j2me_1; level 1 is lost (the soldier's death) → "MISSION FAILED" → retry reloads it,
 * quit returns to the main menu, where Play opens the level list with level 2 (index 1) unlocked.
 * Enemies and the soldier are killed through the game's damage routine.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class WinLoseTest {

    /**
     * Static and ordered: each test starts from the state the previous one leaves in the same
     * MIDlet.
     */
    private static Game g;

    @BeforeAll
    public static void boot() throws Throwable {
        g = new Game();
        g.toMainMenu();
        g.playLevel0();
    }

    @Test
    @Order(1)
    public void killingAllEnemiesWinsAndNextLoadsLevel1() throws Throwable {
        int[] foes = g.ofType(28);
        assertEquals(4, foes.length);
        // The first enemy is spared so the test can show that the win waits for the last death.
        for (int k = 1; k < foes.length; k++) g.damage(foes[k], 1000);
        Emulator.sleep(2500);                          // the level counts its enemies every second
        // After at least two counts with one enemy still alive, the mode must not have left 102.
        assertEquals(102, g.mode(), "won with an enemy alive");
        g.damage(foes[0], 1000);
        g.untilMode(109, 4000);
        long won = System.currentTimeMillis();
        assertTrue(new String((char[]) g.emu.get("aboutText")).toUpperCase().contains("COMPLETE"));
        g.untilMode(104, 5000);
        // The caption lasts 2 s; checking for 1500 ms leaves slack for polling.
        assertTrue(System.currentTimeMillis() - won >= 1500, "caption shorter than 2 s");
        g.until(2000, "level-complete menu", () -> g.i("currentMenu") == 13 && g.b("menuVisible2"));
        // The first record must hold the single byte 0, the index of the completed level.
        assertArrayEquals(new byte[] {0}, g.emu.recordStore("cod7_j2me_1")[0], "completed level not saved");
        g.choose(13, 1010);
        g.until(10000, "level 1 briefing", () -> g.mode() == 102 && g.b("bufferedFlag"));
        assertEquals(1, g.i("level"));
        assertEquals(4, g.ofType(28).length);
        assertFalse(g.b("menuVisible2"), "the level-complete menu still takes input in level 1");
    }

    @Test
    @Order(2)
    public void soldierDeathLosesRetryReloadsQuitLeaves() throws Throwable {
        g.pageBriefing();
        int me = g.i("focusIndex");
        String start = g.x(me) + "," + g.y(me);
        // Moves the soldier off its start, so the position check after the retry can only pass if
        // the level was reloaded.
        g.hold(-4, 300);
        die(me);
        assertTrue(new String((char[]) g.emu.get("helpChars")).toUpperCase().contains("FAILED"));
        g.choose(12, 1006);
        g.until(10000, "level 1 again", () -> g.mode() == 102 && g.b("bufferedFlag"));
        assertEquals(1, g.i("level"));
        assertEquals(start, g.x(me) + "," + g.y(me), "retry did not reload the level");
        assertEquals(100, g.health(me));
        g.pageBriefing();
        die(me);
        g.choose(12, 1002);
        g.until(3000, "main menu", () -> g.mode() == 6 && g.i("currentMenu") == 1 && g.b("menuVisible2"));
    }

    @Test
    @Order(3)
    public void levelListUnlocksTheCompletedLevelsNext() throws Throwable {
        g.choose(1, 1016);
        g.until(3000, "level list", () -> g.i("currentMenu") == 9 && g.b("menuVisible2"));
        // Level 0 plus the one its completion unlocked.
        assertEquals(2, g.i("itemTotal"), "levels shown after completing level 0");
        assertEquals(2001, ((int[]) g.emu.get("itemActions"))[1]);
    }

    /** Kills the soldier: failed caption for 2 s, then the failed menu. */
    private static void die(int me) throws Throwable {
        // 1000 damage is far above the soldier's 100 health, so one call kills.
        g.damage(me, 1000);
        g.untilMode(108, 3000);
        long lost = System.currentTimeMillis();
        g.untilMode(103, 5000);
        assertTrue(System.currentTimeMillis() - lost >= 1500, "caption shorter than 2 s");
        g.until(2000, "failed menu", () -> g.i("currentMenu") == 12 && g.b("menuVisible2"));
    }
}
