import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

/**
 * Gameplay-test driver over {@link Emulator}: plays the real MIDlet with keys (waiting out the
 * input lock after each mode change), polls GameScreen statics and calls game methods.
 * Methods go through method handles: on JDK 17 a reflective Method.invoke called often defines
 * an accessor class in the MIDlet's class loader, which that loader refuses.
 */
final class Game {
    interface Cond { boolean ok() throws Throwable; }

    final Emulator emu;

    /**
     * Each Game boots its own MIDlet with the repo JAD on the 240x320 device.
     */
    Game() throws Exception { emu = Emulator.start(); }

    int i(String f) throws Exception { return emu.getInt(f); }
    boolean b(String f) throws Exception { return ((Boolean) emu.get(f)).booleanValue(); }
    int mode() throws Exception { return emu.getInt("screenMode"); }

    /** Polls until c holds; fails with msg (and the mode) after ms. */
    void until(long ms, String msg, Cond c) throws Throwable {
        long end = System.currentTimeMillis() + ms;
        // The condition is always tested at least once. A Cond may act as well as test, as in
        // pageBriefing.
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(msg + " (within " + ms + " ms; mode " + mode() + ")");
            }
            Emulator.sleep(20);
        }
    }

    void untilMode(int m, long ms) throws Throwable { until(ms, "mode " + m, () -> mode() == m); }

    /** Presses a key once the 200 ms input lock of the last mode change is over. */
    void key(int code) throws Throwable {
        emu.afterKeyGuard();
        // Holds for 70 ms, a little longer than the 60 ms that Emulator's own helpers use.
        emu.key(code, 70);
    }

    /**
     * Pressed without waiting for the key guard. The 60 ms after release lets the release be
     * handled.
     */
    void hold(int code, long ms) throws Throwable { emu.keyPress(code); Emulator.sleep(ms); emu.keyRelease(code); Emulator.sleep(60); }

    /** Index of the list item with this action in the open menu, -1 if not shown. */
    int item(int action) throws Exception {
        int[] acts = (int[]) emu.get("itemActions");
        for (int k = 0; k < i("itemTotal"); k++) if (acts[k] == action) return k;
        return -1;
    }

    /** Chooses the item with this action in the open list menu (down presses, then select). */
    void choose(int menu, int action) throws Throwable {
        until(5000, "menu " + menu + " with item " + action,
                () -> b("menuVisible2") && i("currentMenu") == menu && item(action) >= 0);
        emu.choose(action);
        // Waits for the menu to change or hide, so the next step does not act on the old menu.
        until(3000, "action " + action + " taken", () -> i("currentMenu") != menu || !b("menuVisible2"));
    }

    /** Pages the briefing (fire) until the level runs; returns at mode 102 with the briefing done. */
    void pageBriefing() throws Throwable {
        // At mode 102 with bufferedFlag set, the briefing is showing; the flag clears once it has
        // been paged through.
        until(15000, "briefing", () -> mode() == 102 && b("bufferedFlag"));
        until(15000, "briefing paged", () -> {
            if (!b("bufferedFlag")) return true;
            // One press of 53 per poll, so paging stops as soon as the flag clears.
            key(53);
            return false;
        });
    }

    /** Pages an in-level dialog (5) until it closes. */
    void pageDialog() throws Throwable {
        until(15000, "dialog paged", () -> {
            if (!b("flagB")) return true;
            key(53);
            return false;
        });
    }

    /** Boot → language → sound on → intro → splash → main menu. */
    void toMainMenu() throws Exception { emu.toMainMenu(true); }

    /** From the main menu: Play (no save) → level 0 running, briefing and dialog paged. */
    void playLevel0() throws Throwable {
        choose(1, 1016);
        pageBriefing();
        until(3000, "dialog", () -> b("flagB"));
        pageDialog();
    }

    // ---- entities ----

    Object ent(int id) throws Throwable { return call("Entity", "get", null, Integer.valueOf(id)); }

    int typeId(int id) throws Throwable { return emu.field("Entity", "typeId").getInt(ent(id)); }

    /**
     * Positions are 22.10 fixed point, so >> 10 gives whole pixels and moveTo shifts back by 10.
     */
    int x(int id) throws Throwable { return emu.field("Actor", "x").getInt(ent(id)) >> 10; }

    int y(int id) throws Throwable { return emu.field("Actor", "y").getInt(ent(id)) >> 10; }

    void moveTo(int id, int px, int py) throws Throwable {
        emu.field("Actor", "x").setInt(ent(id), px << 10);
        emu.field("Actor", "y").setInt(ent(id), py << 10);
    }

    int[] table() throws Exception { return (int[]) emu.field("Entity", "componentData").get(null); }

    /** Record base of component kind k of entity id, -1 if it has none. */
    int comp(int id, int k) throws Throwable {
        return ((Integer) call("Entity", "findComponent", ent(id), Integer.valueOf(k))).intValue();
    }

    /**
     * Reads the slot after the base of component kind 19. Returns -1 if the entity has no such
     * component.
     */
    int health(int id) throws Throwable { int s = comp(id, 19); return s < 0 ? -1 : table()[s + 1]; }

    int count() throws Exception { return emu.field("Entity", "count").getInt(null); }

    /** Ids of live entities whose type descends from type t. */
    int[] ofType(int t) throws Throwable {
        // Ids run from 0 to count() - 1. A typeId of -1 marks an unused slot and is skipped.
        int[] out = new int[count()];
        int n = 0;
        for (int id = 0; id < out.length; id++) {
            int k = typeId(id);
            if (k != -1 && ((Boolean) call("GameScreen", "isAncestor", null, Integer.valueOf(k), Integer.valueOf(t))).booleanValue()) out[n++] = id;
        }
        int[] r = new int[n];
        System.arraycopy(out, 0, r, 0, n);
        return r;
    }

    /** The game's damage routine (tryMove): amount of damage kind 1 to entity id. */
    void damage(int id, int amount) throws Throwable {
        // Holds the MIDlet's monitor during the call, so game code synchronized on it cannot run
        // at the same time.
        synchronized (emu.midlet) {
            call("GameScreen", "tryMove", null, ent(id), Integer.valueOf(comp(id, 19)), Integer.valueOf(amount), Integer.valueOf(1));
        }
    }

    /** Calls a declared method by name (first declaration with that many parameters). */
    Object call(String cls, String name, Object target, Object... args) throws Throwable {
        Method m = null;
        // Walks up the superclasses until a match is found; within one class the last compatible
        // declaration is kept.
        for (Class c = emu.gameClass(cls); c != null && m == null; c = c.getSuperclass()) {
            Method[] ms = c.getDeclaredMethods();
            for (int k = 0; k < ms.length; k++) {
                if (ms[k].getName().equals(name) && ms[k].getParameterTypes().length == args.length
                        && compatible(ms[k].getParameterTypes(), args)) m = ms[k];
            }
        }
        if (m == null) throw new NoSuchMethodException(cls + "." + name);
        m.setAccessible(true);
        Object[] all = args;
        // For an instance method, the target goes in as the handle's first argument.
        if (!java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
            all = new Object[args.length + 1];
            all[0] = target;
            System.arraycopy(args, 0, all, 1, args.length);
        }
        // unreflect honours the setAccessible above, so non-public methods can be called too.
        return MethodHandles.lookup().unreflect(m).invokeWithArguments(all);
    }

    private static boolean compatible(Class[] types, Object[] args) {
        for (int k = 0; k < types.length; k++) {
            Object a = args[k];
            // A null argument fits any parameter here; for a primitive parameter it then fails
            // when invoked.
            if (a == null) continue;
            Class t = types[k];
            if (t == int.class && !(a instanceof Integer)) return false;
            if (t == boolean.class && !(a instanceof Boolean)) return false;
            if (t == byte.class && !(a instanceof Byte)) return false;
            // Only int, boolean and byte are checked against their wrapper types; other primitive
            // parameters accept any argument.
            if (!t.isPrimitive() && !t.isInstance(a)) return false;
        }
        return true;
    }
}
