/*
 * Plays level 0 of one shared game through keys, pointer events and direct calls into the game's
 * classes, with six tests run by @Order so each starts where the previous one left the world. boot
 * takes the game to the main menu once, and the first test and the restart step set the soldier's
 * index in me for the others. positions, region and mostCommon snapshot entity coordinates and
 * screen pixels, so a test can compare the world or the top bar before and after an action.
 * musicPlays reads the game's player cache.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/**
 * Level 0, played with keys from boot in one MIDlet: load and
 * briefing, in-level dialog, 8-way movement and camera, fire, HUD, pause/resume/restart/quit
 * and the system interruptions. The tests run in order on the same game.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class PlayLevelTest {

    /**
     * Built once in boot and shared by every test, so a failing test leaves the later ones on
     * whatever screen it stopped at.
     */
    private static Game g;
    private static int me;            // the soldier (focusIndex)

    @BeforeAll
    public static void boot() throws Throwable {
        g = new Game();
        g.toMainMenu();
    }

    @Test
    @Order(1)
    public void playLoadsLevelAfterBriefing() throws Throwable {
        g.choose(1, 1016);
        g.untilMode(101, 3000);
        // The clock starts only once mode 101 is seen, so the 1900 ms bound below measures just
        // the loading screen, with 100 ms of slack under the 2 s the message names.
        long start = System.currentTimeMillis();
        boolean[] dots = new boolean[2];
        int[] lengths = new int[16];
        g.until(10000, "loading ends", () -> {
            int m = g.mode();
            int[] f = g.emu.frame();
            // The mode is read again after grabbing the frame, so a frame caught while switching
            // to 102 is not counted as loading. lengths marks each loading text length seen,
            // modulo 16, and two marks show the dots change.
            if (m == 101 && g.mode() == 101) {
                dots[0] |= Emulator.countNot(f, 0) > 0;
                lengths[g.i("loadingTextLength") & 15] = 1;
            }
            return m == 102;
        });
        assertTrue(System.currentTimeMillis() - start >= 1900, "loading screen shorter than 2 s");
        assertTrue(dots[0], "no loading text drawn");
        assertTrue(Arrays.stream(lengths).sum() >= 2, "loading dots do not animate");
        assertEquals(0, g.i("level"));
        assertTrue(g.b("bufferedFlag"), "briefing not shown");
        // Kept for the later tests and read again after the restart in test 6.
        me = g.i("focusIndex");
        assertEquals(23, g.typeId(me), "focus is not the soldier");
        Emulator.sleep(300);
        // After 300 ms the frame must hold more than 200 non-zero pixels. flagB must stay false
        // until pageBriefing has turned the last page.
        assertTrue(Emulator.countNot(g.emu.frame(), 0) > 200, "briefing text not drawn");
        assertFalse(g.b("flagB"));
        g.pageBriefing();
        // the last page starts the level script: level 0 opens its dialog
        g.until(3000, "level script did not start", () -> g.b("flagB"));
    }

    @Test
    @Order(2)
    public void dialogHoldsTheWorldUntilPaged() throws Throwable {
        assertTrue(g.b("flagB"), "no dialog");
        // Holding key -4 for 600 ms and then waiting 900 ms must change no coordinate of any live
        // entity while flagB stays set. After pageDialog the same key must move the soldier.
        int[] before = positions();
        g.hold(-4, 600);
        Emulator.sleep(900);
        assertTrue(g.b("flagB"), "dialog closed by itself");
        assertTrue(Arrays.equals(before, positions()), "world moved during the dialog");
        g.pageDialog();
        int x = g.x(me);
        g.hold(-4, 400);
        assertTrue(g.x(me) > x, "soldier does not move after the dialog");
    }

    @Test
    @Order(3)
    public void soldierMovesEightWaysAndCameraFollows() throws Throwable {
        // Each move starts from (84, 276), the position test 6 checks as the level's start.
        g.moveTo(me, 84, 276);
        Emulator.sleep(200);
        // Each row is a key code and the expected signs of dx and dy after a 300 ms hold: four
        // arrow codes, then keypad codes 51, 57, 55 and 49 for the diagonals. For example, 51 must
        // give +1,-1, right and up.
        int[][] moves = {{-4, 1, 0}, {-3, -1, 0}, {-2, 0, 1}, {-1, 0, -1},
                {51, 1, -1}, {57, 1, 1}, {55, -1, 1}, {49, -1, -1}};
        for (int k = 0; k < moves.length; k++) {
            int x = g.x(me), y = g.y(me);
            g.hold(moves[k][0], 300);
            int dx = Integer.signum(g.x(me) - x), dy = Integer.signum(g.y(me) - y);
            assertEquals(moves[k][1] + "," + moves[k][2], dx + "," + dy, "key " + moves[k][0]);
        }
        // dragging to the right of the soldier walks it there
        int x = g.x(me);
        // Screen y is world y minus offsetY plus 26, because the world is drawn below the 26 px
        // top bar. The press 80 px right of the soldier and the release 60 px right of him make
        // the drag.
        int sy = g.y(me) - g.i("offsetY") + 26;
        g.emu.display().pointerPressed(g.x(me) - g.i("offsetX") + 80, sy);
        Emulator.sleep(400);
        g.emu.display().pointerReleased(g.x(me) - g.i("offsetX") + 60, sy);
        assertTrue(g.x(me) > x + 5, "drag does not move the soldier");
        Emulator.sleep(200);
        // Two reads 300 ms apart must match, so the walk must end with the release.
        int stopped = g.x(me);
        Emulator.sleep(300);
        assertEquals(stopped, g.x(me), "soldier keeps walking after the drag");
        // a finger 20 px above the soldier walks it up (the world is drawn 26 px down the screen)
        int y = g.y(me);
        int fx = g.x(me) - g.i("offsetX"), fy = y - g.i("offsetY") + 26 - 20;
        g.emu.display().pointerPressed(fx, fy);
        Emulator.sleep(300);
        g.emu.display().pointerReleased(fx, fy);
        assertTrue(g.y(me) < y, "a finger above the soldier does not walk it up");
        // a tap on the soldier, 2 px off his centre, pulls the trigger and does not walk him
        int trigger = g.comp(me, 21) + 11, sx0 = g.x(me), sy0 = g.y(me);
        int tx = sx0 - g.i("offsetX") + 2, ty = sy0 - g.i("offsetY") + 26 + 2;
        g.emu.display().pointerPressed(tx, ty);
        g.until(1000, "a tap on the soldier does not fire", () -> g.table()[trigger] == 1);
        Emulator.sleep(200);
        g.emu.display().pointerReleased(tx, ty);
        assertEquals(sx0 + "," + sy0, g.x(me) + "," + g.y(me), "a tap on the soldier walks him");
        // the camera follows the walk ...
        int off = g.i("offsetX");
        // After 1.2 s of walking, offsetX must have grown and the soldier must sit between 60 and
        // 180 px from the view's left edge.
        g.hold(-4, 1200);
        Emulator.sleep(300);
        assertTrue(g.i("offsetX") > off, "camera does not follow");
        int sx = g.x(me) - g.i("offsetX");
        assertTrue(sx > 60 && sx < 180, "soldier not near the view's centre: " + sx);
        // ... and stays inside the map in its corners
        int w = g.i("mapWidth") - g.i("screenWidth"), h = g.i("mapHeight") - g.i("screenHeight");
        g.moveTo(me, 450, 330);
        g.until(3000, "camera at the bottom right", () -> g.i("offsetX") == w && g.i("offsetY") == h);
        g.moveTo(me, 30, 30);
        g.until(3000, "camera at the top left", () -> g.i("offsetX") == 0 && g.i("offsetY") == 0);
        g.moveTo(me, 84, 276);
    }

    @Test
    @Order(4)
    public void holdingFireShootsAndKills() throws Throwable {
        // next to the rifleman at (420, 180): it takes aim and shoots
        g.moveTo(me, 420, 250);
        // The wait ends when health drops between two polls, which shows the rifleman near (420,
        // 180) has fired at the soldier before the test fires back.
        int[] last = {g.health(me)};
        g.until(8000, "no enemy shot at the soldier", () -> {
            int h = g.health(me), was = last[0];
            last[0] = h;
            return h < was;
        });
        // A snapshot of the type 28 ids; a kill is seen when fewer of them remain.
        int[] foes = g.ofType(28);
        int[] hurt = {-1};
        boolean[] bullet = new boolean[1];
        // Key 53 is held through the whole wait and released in finally, so a timeout does not
        // leave it held for the next tests.
        g.emu.keyPress(53);
        try {
            g.until(15000, "no enemy killed", () -> {
                bullet[0] |= g.ofType(70).length > 0;
                for (int k = 0; k < foes.length; k++) {
                    // A foe counts as hurt while it still exists and its health is below slot 2 of
                    // its component 19. Only the first such foe is kept.
                    if (hurt[0] == -1 && g.typeId(foes[k]) != -1 && g.health(foes[k]) < g.table()[g.comp(foes[k], 19) + 2]) {
                        hurt[0] = foes[k];
                    }
                }
                return g.ofType(28).length < foes.length;
            });
        } finally {
            g.emu.keyRelease(53);
        }
        assertTrue(bullet[0], "no bullet flew");
        assertNotEquals(-1, hurt[0], "no hit lowered an enemy's health before its death");
    }

    @Test
    @Order(5)
    public void hudIsDrawnOverTheTopBar() throws Throwable {
        Emulator.sleep(300);
        int w = g.emu.width();
        int[] f = g.emu.frame();
        // The floor colour is the most common RGB value in rows 100 to 299. No pixel in the 26 top
        // rows may match it, so the bar hides the world there.
        int floor = mostCommon(f, w * 100, w * 300);
        // The right half of the top bar, captured before the damage so it can be compared with the
        // frame drawn afterwards.
        int[] bar = region(f, w, w / 2, w);
        for (int p = 0; p < w * 26; p++) assertNotEquals(floor, f[p] & 0xFFFFFF, "world drawn in the top bar at " + p);
        assertTrue(Emulator.countNot(region(f, w, 0, 40), 0) > 10, "no weapon icon");
        assertTrue(Emulator.countNot(bar, 0) > 30, "no health bar");
        // Damage of health minus 25 leaves 25 health. The test waits for ammoBar to reach 3 or
        // less, then expects the right half of the bar to be redrawn.
        g.damage(me, g.health(me) - 25);
        g.until(2000, "bar follows health", () -> g.i("ammoBar") <= 3);
        Emulator.sleep(150);
        assertFalse(Arrays.equals(bar, region(g.emu.frame(), w, w / 2, w)), "health bar unchanged at low health");
        // Slot 1 of component 19 is set back to 100 before the pause tests.
        g.table()[g.comp(me, 19) + 1] = 100;
    }

    @Test
    @Order(6)
    public void pauseResumeRestartAndQuit() throws Throwable {
        g.key(-7);
        g.untilMode(8, 2000);
        // The pause is mode 8 with menu 2. Every entity's coordinates must stay equal across 700
        // ms, and no cached player may be started.
        assertEquals(2, g.i("currentMenu"));
        int[] frozen = positions();
        Emulator.sleep(700);
        assertTrue(Arrays.equals(frozen, positions()), "world runs under the pause menu");
        assertFalse(musicPlays(), "music plays in the pause menu");
        g.choose(2, 1005);
        g.untilMode(102, 2000);
        // frozen holds each x at 2*id and each y at 2*id+1, as positions fills it.
        assertEquals(frozen[me * 2] + "," + frozen[me * 2 + 1], g.x(me) + "," + g.y(me), "resume moved the soldier");
        g.until(2000, "music after resume", this::musicPlays);

        // hideNotify pauses the level and the sound; showNotify keeps the loop running
        Object canvas = g.emu.get("canvas");
        // hideNotify must pause like the pause key. After showNotify the loop must still draw more
        // than three new frames within 2 s, and Resume must then reach mode 102.
        g.call("GameCanvas", "hideNotify", canvas);
        g.untilMode(8, 2000);
        assertFalse(musicPlays(), "music after hideNotify");
        g.call("GameCanvas", "showNotify", canvas);
        int frames = g.emu.frames();
        g.until(2000, "loop stopped after showNotify", () -> g.emu.frames() > frames + 3);
        g.choose(2, 1005);
        g.untilMode(102, 2000);
        // the MIDlet's pauseApp does the same
        MIDletBridge.getMIDletAccess(g.emu.midlet).pauseApp();
        g.untilMode(8, 2000);
        assertFalse(musicPlays(), "music after pauseApp");
        MIDletBridge.getMIDletAccess(g.emu.midlet).startApp();
        // an interruption in the pause menu: Resume then stays in the level
        g.call("GameCanvas", "hideNotify", canvas);
        g.call("GameCanvas", "showNotify", canvas);
        g.choose(2, 1005);
        g.untilMode(102, 2000);
        // The 300 ms wait gives a pause left pending by the hide/show pair time to show, so that
        // the mode check can catch it.
        Emulator.sleep(300);
        assertEquals(102, g.mode(), "resume after an interruption in the pause menu pauses again");
        g.key(-7);
        g.untilMode(8, 2000);

        // restart: the level loads again from its start
        g.choose(2, 1006);
        // The restart counts as loaded once the mode is 102 and bufferedFlag is set. Position (84,
        // 276), health 100 and four type 28 foes then show the level was rebuilt.
        g.until(10000, "restart loads the level", () -> g.mode() == 102 && g.b("bufferedFlag"));
        me = g.i("focusIndex");
        assertEquals("84,276", g.x(me) + "," + g.y(me), "soldier not back at the start");
        assertEquals(100, g.health(me));
        assertEquals(4, g.ofType(28).length, "enemies not restored");
        // the pause menu's Controls page during the briefing: the briefing is back after resume
        String briefing = (String) g.emu.get("currentText");
        g.key(-7);
        g.untilMode(8, 2000);
        g.choose(2, 8);
        g.emu.menu(8);
        g.key(-7);                                         // Back
        g.choose(2, 1005);
        g.untilMode(102, 2000);
        Emulator.sleep(300);
        assertTrue(g.b("bufferedFlag"), "the briefing ended under the Controls page");
        assertEquals(briefing, g.emu.get("currentText"), "the briefing text is gone");
        g.pageBriefing();
        g.until(3000, "dialog", () -> g.b("flagB"));
        g.pageDialog();

        // quit: back to the main menu
        g.key(-7);
        g.untilMode(8, 2000);
        g.choose(2, 1002);
        // Quit (1002) must reach mode 6 with menu 1 visible and the arrow on its first item.
        g.until(3000, "main menu", () -> g.mode() == 6 && g.i("currentMenu") == 1 && g.b("menuVisible2"));
        assertEquals(0, g.i("menuIndex"), "the main menu's arrow is not on its first item (Play)");
    }

    /**
     * True when any cached player is in the STARTED state. Unlike Probe.playing, it does not check
     * that a sequencer runs.
     */
    private boolean musicPlays() throws Exception {
        Hashtable players = (Hashtable) g.emu.get("playerCache");
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
            if (((Player) e.nextElement()).getState() == Player.STARTED) return true;
        }
        return false;
    }

    /**
     * Stores coordinates by entity id at 2*id and 2*id+1. Removed entities (typeId -1) stay 0,0,
     * so two snapshots always have the same length and layout.
     */
    private static int[] positions() throws Throwable {
        int[] p = new int[g.count() * 2];
        for (int id = 0; id < g.count(); id++) {
            if (g.typeId(id) == -1) continue;
            p[id * 2] = g.x(id);
            p[id * 2 + 1] = g.y(id);
        }
        return p;
    }

    /** Pixels of the top bar (rows 0..25) between columns x0 and x1. */
    private static int[] region(int[] f, int w, int x0, int x1) {
        // Copies x1-x0 pixels from each of the 26 rows. For example, a 240 px wide frame with x0
        // 120 and x1 240 gives 26*120 = 3120 values.
        int[] r = new int[(x1 - x0) * 26];
        for (int y = 0; y < 26; y++) System.arraycopy(f, y * w + x0, r, y * (x1 - x0), x1 - x0);
        return r;
    }

    /**
     * Counts each RGB value, with alpha masked off, in [from, to) and returns the first value to
     * reach the highest count. An empty range returns 0.
     */
    private static int mostCommon(int[] f, int from, int to) {
        Hashtable n = new Hashtable();
        int best = 0, bestN = 0;
        for (int p = from; p < to; p++) {
            Integer c = Integer.valueOf(f[p] & 0xFFFFFF);
            Integer k = (Integer) n.get(c);
            int v = k == null ? 1 : k.intValue() + 1;
            n.put(c, Integer.valueOf(v));
            if (v > bestN) { bestN = v; best = c.intValue(); }
        }
        return best;
    }
}
