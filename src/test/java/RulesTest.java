/*
 * Checks level 0's combat rules by reading and writing slots of the game's int table, located per
 * entity and component number through g.comp, and by calling game methods such as steerToward,
 * updateUnit, tryMove and advance directly. boot plays level 0 once, and the six tests run by
 * @Order on that same game. The first test turns on options 1019 and 1020, which the health checks
 * and the Boost check depend on. faceAt40px sets up a duel at a fixed distance, and tick advances
 * the soldier's weapon by a chosen number of milliseconds, so shot timing is measured in simulated
 * time.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The rules the fight rests on, on level 0 of the real game: the invulnerability option,
 * auto-aim target choice, burst and reload timing (component 21), damage, regeneration and
 * death (component 19), a hurt rifleman's cover (its script and timer component 16), the Boost option,
 * the muzzle a shot leaves from. The game's own methods are called with the game loop held
 * (it runs its frames synchronized on the MIDlet), so each check sees one consistent world.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class RulesTest {

    private static Game g;
    private static int me;

    @BeforeAll
    public static void boot() throws Throwable {
        g = new Game();
        g.toMainMenu();
        g.playLevel0();
        me = g.i("focusIndex");
    }

    @Test
    @Order(1)
    public void invulnerabilityOptionSparesOnlyTheSoldier() throws Throwable {
        // Opens Options (-3) from the pause menu and steps down until the arrow is on 1019. The
        // ten-press bound keeps a missing item from looping forever.
        g.key(-7);
        g.untilMode(8, 2000);
        g.choose(2, -3);                                   // options
        g.until(3000, "options", () -> g.i("currentMenu") == 4 && g.item(1019) >= 0);
        for (int n = 0; n < 10 && g.i("menuIndex") != g.item(1019); n++) g.key(-2);
        // The first press must flip frozen. If that turned it off, a second press turns it on, so
        // the test works from either saved state.
        boolean was = g.b("frozen");
        g.key(-5);
        g.until(2000, "option 1019 toggles", () -> g.b("frozen") != was);
        if (!g.b("frozen")) {
            g.key(-5);
            g.until(2000, "option 1019 on", () -> g.b("frozen"));
        }
        for (int n = 0; n < 10 && g.i("menuIndex") != g.item(1020); n++) g.key(-2);
        if (!g.b("active")) {
            g.key(-5);                                     // Boost on: from the next level start
            g.until(2000, "option 1020 on", () -> g.b("active"));
        }
        g.key(-7);                                         // back to the pause menu
        g.until(2000, "arrow back on Options", () -> g.i("currentMenu") == 2 && g.i("menuIndex") == g.item(-3));
        g.choose(2, 1005);
        g.untilMode(102, 2000);
        // With the loop held, 50 damage to the soldier must leave his health unchanged, while 5
        // damage to the first type 28 foe must lower its health by exactly 5.
        int foe = g.ofType(28)[0];
        int h = g.health(me), hf = g.health(foe);
        synchronized (g.emu.midlet) {
            g.damage(me, 50);
            g.damage(foe, 5);
            assertEquals(h, g.health(me), "invulnerable soldier hurt");
            assertEquals(hf - 5, g.health(foe), "enemy spared by the player's option");
        }
    }

    @Test
    @Order(2)
    public void autoAimPicksTheNearestHostileInSight() throws Throwable {
        // At (144, 200) the soldier puts the camera at (24, 40). target calls steerToward once and
        // reads slot 5 of aim component 8, where faceAt40px also writes the foe.
        g.moveTo(me, 144, 200);
        g.until(3000, "camera settles", () -> g.i("offsetX") == 24 && g.i("offsetY") == 40);
        int[] scouts = g.ofType(31), riflemen = g.ofType(29);
        int aim = g.comp(me, 8);
        synchronized (g.emu.midlet) {
            // Riflemen go out of view at x 450. The first scout, 150 px away behind a wall, must
            // lose to the second, which stands in the open at sqrt(104²+130²) ≈ 166 px. Once the
            // first scout is moved into the open 50 px away, it must win.
            for (int k = 0; k < riflemen.length; k++) g.moveTo(riflemen[k], 450, 60 + 40 * k);   // out of view
            g.moveTo(scouts[0], 144, 50);                  // 150 px away, behind the wall at y 72..120
            g.moveTo(scouts[1], 40, 330);                  // 166 px away, in the open
            // (a cover, not hostile, stands 74 px away)
            assertEquals(scouts[1], target(aim), "aimed through a wall or at a non-hostile");
            g.moveTo(scouts[0], 144, 150);                 // 50 px away, in the open
            assertEquals(scouts[0], target(aim), "not the nearest hostile");
        }
    }

    @Test
    @Order(3)
    public void burstsOfShotsThenReload() throws Throwable {
        int foe = g.ofType(29)[0];
        int[] t = g.table();
        int w = g.comp(me, 21), life = g.comp(foe, 19);
        // Slots 1 to 4 of component 21 give the shot interval, reload time, shots per burst and
        // damage per shot. dt is the simulated step in ms.
        int interval = t[w + 1], reload = t[w + 2], shots = t[w + 3], damage = t[w + 4], dt = 10;
        List<Integer> hits = new ArrayList<Integer>();
        synchronized (g.emu.midlet) {
            int hp = t[life + 1], max = t[life + 2];
            faceAt40px(foe, w, life);
            // One simulated second with the trigger up must leave the foe at the 10000 health set
            // by faceAt40px.
            for (int ms = dt; ms <= 1000; ms += dt) tick(w, dt);
            assertEquals(10000, t[life + 1], "fired without the trigger held");
            int[] before = g.ofType(70);
            t[w + 11] = 1;                                 // trigger held (command 60)
            int last = t[life + 1];
            // The loop runs long enough for two full bursts: twice reload plus shots times
            // (interval + dt). Each drop in health is one shot, must equal damage, and is logged
            // at its simulated ms.
            for (int ms = dt; ms <= 2 * (reload + shots * (interval + dt)); ms += dt) {
                tick(w, dt);
                if (t[life + 1] != last) {
                    assertEquals(damage, last - t[life + 1], "damage of one shot");
                    hits.add(Integer.valueOf(ms));
                    last = t[life + 1];
                }
            }
            // The trigger, health and maximum are put back before the bullet check and the timing
            // asserts.
            t[w + 11] = 0;
            t[life + 1] = hp;
            t[life + 2] = max;
            // the bullets (not moved yet: the loop is held) start at the rifle's muzzle
            int[] bullets = g.ofType(70);
            int shot = bullets[bullets.length - 1];
            // The newest bullet is one missing from before; binarySearch needs before in ascending
            // order.
            for (int k = 0; k < bullets.length; k++) if (Arrays.binarySearch(before, bullets[k]) < 0) shot = bullets[k];
            int dx = g.x(shot) - g.x(me), dy = g.y(shot) - g.y(me);
            // The bullets have not moved yet, so an offset within 8 px of the centre but not zero
            // places the muzzle near the soldier, not on his centre.
            assertTrue((dx != 0 || dy != 0) && Math.abs(dx) <= 8 && Math.abs(dy) <= 8, "a bullet starts at " + dx + "," + dy + " from the soldier's centre");
        }
        assertEquals(2 * shots, hits.size(), "shots in two bursts: " + hits);
        int prev = 0;
        for (int k = 0; k < hits.size(); k++) {
            int gap = hits.get(k).intValue() - prev;
            prev = hits.get(k).intValue();
            // Within a burst, each gap must be above interval and at most interval + 2*dt; the
            // first shot of the second burst (k = shots) waits reload + interval. For example,
            // with interval 100, reload 500 and dt 10, gaps fall in (100, 120] and the burst break
            // in (600, 620].
            int min = k > 0 && k % shots == 0 ? reload + interval : interval;
            assertTrue(gap > min && gap <= min + 2 * dt, "gap before shot " + k + ": " + hits);
        }
    }

    @Test
    @Order(4)
    public void damageRegenerationAndDeath() throws Throwable {
        int foe = g.ofType(29)[0];
        int[] t = g.table();
        int life = g.comp(foe, 19);
        synchronized (g.emu.midlet) {
            // Once slot 4 holds 2, tryMove with amount 5 of kind 1 must leave health at 20, while
            // kind 2 takes 5 off. Slot 4 is then set to -1.
            t[life + 1] = 30;
            g.damage(foe, 0);
            assertEquals(30, g.health(foe));
            g.damage(foe, 10);
            assertEquals(20, g.health(foe));
            t[life + 4] = 2;                               // takes only damage of kind 2
            g.call("GameScreen", "tryMove", null, g.ent(foe), life, 5, 1);
            assertEquals(20, g.health(foe), "damage of another kind counted");
            g.call("GameScreen", "tryMove", null, g.ent(foe), life, 5, 2);
            assertEquals(15, g.health(foe));
            t[life + 4] = -1;

            // the soldier regenerates its step every 512 ms, up to its maximum
            g.emu.set("frozen", Boolean.FALSE);
            int mine = g.comp(me, 19);
            t[mine + 1] = 50;
            t[mine + 6] = 0;
            g.damage(me, 10);
            assertEquals(40, g.health(me));
            int step = t[mine + 3], max = t[mine + 2];
            g.call("GameScreen", "advance", null, mine, 300);
            assertEquals(40, g.health(me), "regenerated before 512 ms");
            g.call("GameScreen", "advance", null, mine, 300);
            assertEquals(40 + step, g.health(me));
            // Starting from max - 1, 600 ms more must stop at max, not max - 1 + step.
            t[mine + 1] = max - 1;
            g.call("GameScreen", "advance", null, mine, 600);
            assertEquals(max, g.health(me), "regenerated past the maximum");
            // frozen is set again for the later tests; 100 damage then removes the foe, so its
            // typeId becomes -1.
            g.emu.set("frozen", Boolean.TRUE);

            g.damage(foe, 100);
            assertEquals(-1, g.typeId(foe), "dead enemy not removed");
        }
        // its "killed" event reaches its script: the explosion
        g.until(2000, "no explosion at the death", () -> g.ofType(71).length > 0);
        assertEquals(102, g.mode());
    }

    @Test
    @Order(5)
    public void hurtRiflemanTakesCoverThenComesBack() throws Throwable {
        // 5 damage must make the rifleman disabled within 1 s, and the timer of its component 16
        // must enable it again within 5 s.
        int rifleman = g.ofType(29)[0];
        g.damage(rifleman, 5);
        g.until(1000, "hurt rifleman stays targetable", () -> !enabled(rifleman));
        g.until(5000, "rifleman never leaves cover", () -> enabled(rifleman));
    }

    @Test
    @Order(6)
    public void boostMakesEachShotOfTheSoldierFourTimesAsStrongAfterARestart() throws Throwable {
        // The restart is needed for the Boost option set in test 1 to apply. The soldier's index
        // is read again after the reload.
        g.key(-7);
        g.untilMode(8, 2000);
        g.choose(2, 1006);                                 // restart: a level start
        g.pageBriefing();
        g.until(3000, "dialog", () -> g.b("flagB"));
        g.pageDialog();
        me = g.i("focusIndex");
        int foe = g.ofType(29)[0];
        int[] t = g.table();
        int w = g.comp(me, 21), life = g.comp(foe, 19);
        synchronized (g.emu.midlet) {
            faceAt40px(foe, w, life);
            t[w + 11] = 1;
            // Ticks for at most one simulated second, until the first hit. The drop in health must
            // be four times slot 4, the weapon's damage per shot.
            for (int ms = 0; ms < 1000 && t[life + 1] == 10000; ms += 10) tick(w, 10);
            t[w + 11] = 0;
            assertEquals(4 * t[w + 4], 10000 - t[life + 1], "damage of one boosted shot");
        }
    }

    /** The soldier aims at foe 40 px away, which has 10000 health; weapon w idle, trigger up. */
    private static void faceAt40px(int foe, int w, int life) throws Throwable {
        // Puts the soldier at (60, 36) and the foe at (100, 36), 40 px apart on one row. It also
        // writes the foe into the aim slot and zeroes weapon slots 8 to 11, so every shot count
        // starts from rest.
        int[] t = g.table();
        g.moveTo(me, 60, 36);
        g.moveTo(foe, 100, 36);
        t[g.comp(me, 8) + 5] = foe;
        t[life + 1] = t[life + 2] = 10000;
        t[w + 8] = t[w + 9] = t[w + 10] = t[w + 11] = 0;
    }

    /**
     * Calls Entity.isEnabled on the entity; the cover test reads false as being in cover.
     */
    private static boolean enabled(int id) throws Throwable {
        return ((Boolean) g.call("Entity", "isEnabled", g.ent(id))).booleanValue();
    }

    private static int target(int aim) throws Throwable {
        g.call("GameScreen", "steerToward", null, g.ent(me), aim);
        return g.table()[aim + 5];
    }

    /**
     * Advances only the soldier's weapon component by dt ms through updateUnit.
     */
    private static void tick(int w, int dt) throws Throwable {
        g.call("GameScreen", "updateUnit", null, g.ent(me), w, dt);
    }
}
