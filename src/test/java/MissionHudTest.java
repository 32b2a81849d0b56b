import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * In one MIDlet, the missions that put the HUD items and the marks over actors in front
 * of the player: mission 3 (level 2) the zone icon and its number (component 31, command 108);
 * mission 4 (level 3) the charges placed by touch with their hint, the count icons (commands 97,
 * 99, 120 [0]) and the countdown that loses the mission (component 32); mission 5 (level 4) the
 * health meter over a hurt enemy (component 42) and the text over the pinned scouts (component 44).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MissionHudTest {

    /**
     * GOLD is the colour of the count icons and METER the colour of the health meter, as the
     * checks below count them.
     */
    private static final int WHITE = 0xffffff, GOLD = 0xd0a040, METER = 0x40c040;

    /**
     * Shared by the ordered tests; each one starts where the previous one left the game.
     */
    private static Game g;

    @BeforeAll
    public static void boot() throws Throwable {
        g = new Game();
        g.toMainMenu();
        // Progress 13 makes levels 2 to 4 available in the list.
        g.call("GameScreen", "saveRecord", null, Integer.valueOf(1), new byte[] {13});
        g.choose(1, 1016);
    }

    @Test
    @Order(1)
    public void zoneShowsItsIconAndNumberWhileTheSoldierIsInsideAndStayingWins() throws Throwable {
        // Item 2002 is level 2, mission 3.
        g.choose(9, 2002);
        g.pageBriefing();
        int me = g.i("focusIndex"), zone = g.ofType(200)[0], foes = g.ofType(28).length;
        // Rows 0..25 are the HUD band; half 2 is its right half.
        assertEquals(0, pixels(frame(me), 0, 26, -1, 2), "top right not empty outside the zone");
        g.moveTo(me, g.x(zone), g.y(zone));
        g.until(1000, "icon on", () -> g.i("busyDepth") > 0 && g.i("currentTrack") == 2);
        assertTrue(g.i("sceneY1") >= 2, "no number with the icon");
        assertTrue(pixels(frame(me), 0, 26, WHITE, 2) > 5, "number not drawn");
        assertTrue(pixels(frame(me), 0, 26, -1, 2) > 40, "icon not drawn");
        // 40 px to the left is outside the zone.
        g.moveTo(me, g.x(zone) - 40, g.y(zone));
        g.until(1000, "icon off", () -> g.i("busyDepth") == 0);
        assertEquals(0, pixels(frame(me), 0, 26, -1, 2), "icon kept after leaving the zone");
        g.moveTo(me, g.x(zone), g.y(zone));
        // Calling frame(me) on each poll keeps the soldier at full health while it waits.
        g.until(8000, "staying in the zone wins", () -> frame(me) != null && g.mode() == 109);
        // The enemy count is unchanged, so the win came from the zone.
        assertEquals(foes, g.ofType(28).length, "won by the enemies, not the zone");
        g.untilMode(104, 5000);
        // Item 1010 starts the next mission, which test 2 picks up.
        g.choose(13, 1010);                                // next mission
    }

    @Test
    @Order(2)
    public void chargesArePlacedByTouchAndCountedAndTheCountdownLoses() throws Throwable {
        g.pageBriefing();
        assertEquals(3, g.i("level"));
        assertEquals(0, g.i("busyDepth"), "the zone icon carried into mission 4");
        int me = g.i("focusIndex");
        // Control passes to a charge (type 160) without input.
        g.until(4000, "a charge has control", () -> g.typeId(g.i("focusIndex")) == 160);
        int charge = g.i("focusIndex");
        int[] f = frame(me);
        // Each count icon is 24 gold pixels in the left half: 3 icons are 72.
        assertEquals(3 * 24, pixels(f, 0, 26, GOLD, 1), "3 count icons");
        // The hint occupies the bottom 10 rows.
        assertTrue(pixels(f, g.i("screenHeight") - 10, g.i("screenHeight"), WHITE, 0) > 20, "no hint at the bottom");

        // the world is drawn 26 px below the HUD: a tap or a drag puts the charge under the finger
        g.emu.display().pointerPressed(90, 200);
        g.emu.display().pointerReleased(90, 200);
        // With the world 26 px below the HUD, a tap at screen (90, 200) puts the charge at world
        // (offsetX + 90, offsetY + 174).
        g.until(1000, "a quick tap moves the charge", () -> g.x(charge) == g.i("offsetX") + 90);
        assertEquals(g.i("offsetY") + 200 - 26, g.y(charge));
        g.emu.display().pointerPressed(100, 120);
        // The sleeps put press, drag and release in separate frames, so they form a drag and not a
        // tap.
        Emulator.sleep(100);
        g.emu.display().pointerDragged(160, 160);
        Emulator.sleep(150);
        g.emu.display().pointerReleased(160, 160);
        g.until(1000, "a drag moves the charge", () -> g.x(charge) == g.i("offsetX") + 160);
        assertEquals(g.i("offsetY") + 160 - 26, g.y(charge));

        // Key code 53 is '5'.
        g.key(53);                                         // 5 sets it
        g.until(1000, "count after a charge is set", () -> g.i("ammoCount") == 2 && g.i("focusIndex") == me);
        f = frame(me);
        assertEquals(2 * 24, pixels(f, 0, 26, GOLD, 1), "2 count icons");
        assertEquals(0, pixels(f, g.i("screenHeight") - 10, g.i("screenHeight"), WHITE, 0), "hint without a charge");

        // Table index of component 32 of the first type 5 actor, which holds the countdown.
        int clock = g.comp(g.ofType(5)[0], 32);
        assertTrue(g.i("burstCount") > 60, "no countdown");
        assertTrue(pixels(f, 0, 26, WHITE, 2) > 15, "m:ss not drawn");
        // Writing 2 into the slot after the component start runs the clock nearly out.
        g.table()[clock + 1] = 2;
        g.until(5000, "the countdown loses the mission", () -> g.mode() == 108);
        g.until(5000, "failed menu", () -> g.i("currentMenu") == 12 && g.b("menuVisible2"));
        // burstCount is -1 once the mission is lost, so no 0:00 is drawn.
        assertEquals(-1, g.i("burstCount"), "0:00 left on screen");
    }

    @Test
    @Order(3)
    public void hurtEnemiesShowAMeterAndPinnedScoutsCallForFiveSeconds() throws Throwable {
        // From the failed menu: main menu, the level list, then item 2004 (level 4).
        g.choose(12, 1002);
        g.choose(1, 1016);
        g.choose(9, 2004);
        g.pageBriefing();
        int me = g.i("focusIndex"), bottom = g.i("screenHeight");
        int[] foes = g.ofType(28), pinned = g.ofType(242);
        assertTrue(pixels(frame(me), 26, bottom, WHITE, 0) > 20, "no text over the pinned scouts");
        assertEquals(0, pixels(frame(me), 26, bottom, METER, 0), "meter over an unhurt enemy");
        g.moveTo(foes[0], g.x(me) + 48, g.y(me) - 48);      // on screen
        // Half damage leaves the enemy hurt but alive, so its meter shows.
        g.damage(foes[0], g.health(foes[0]) / 2);
        assertTrue(pixels(frame(me), 26, bottom, METER, 0) > 0, "no meter over the hurt enemy");
        // Slot 2 of each pinned scout's component 44 is set to 300; the text must then clear
        // within two seconds.
        for (int k = 0; k < pinned.length; k++) g.table()[g.comp(pinned[k], 44) + 2] = 300;
        g.until(2000, "text gone after its time", () -> pixels(frame(me), 26, bottom, WHITE, 0) == 0);
        for (int k = 0; k < foes.length; k++) g.damage(foes[k], 1000);
        // The level ends (mode 109) only after every enemy is dead.
        g.untilMode(109, 4000);                            // the level's controller counts them
    }

    /** A fresh frame, the soldier kept at full health. */
    private static int[] frame(int me) throws Throwable {
        // Slot 1 of component 19 is reset to 100 on every call, so the soldier cannot die
        // mid-test.
        g.table()[g.comp(me, 19) + 1] = 100;
        int n = g.emu.frames();
        while (g.emu.frames() < n + 2) Emulator.sleep(5);
        return g.emu.frame();
    }

    /** Pixels of colour rgb (-1: not black) in rows y0..y1: half 0 the whole width, 1 the left, 2 the right half. */
    private static int pixels(int[] f, int y0, int y1, int rgb, int half) {
        int w = g.emu.width(), n = 0;
        for (int y = y0; y < y1; y++) {
            // half 2 starts at w / 2 and half 1 stops there. y1 is exclusive.
            for (int x = half == 2 ? w / 2 : 0; x < (half == 1 ? w / 2 : w); x++) {
                int p = f[y * w + x] & 0xFFFFFF;
                // rgb -1 counts every non-black pixel.
                if (rgb == -1 ? p != 0 : p == rgb) n++;
            }
        }
        return n;
    }
}
