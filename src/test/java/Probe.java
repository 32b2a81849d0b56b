import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Player;
import javax.sound.midi.Sequencer;

import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Support for the demo and sound tests: menu choice by action code, players, buzzes, exit, a won level. */
final class Probe {
    /** Display.vibrate calls since countVibrations(). */
    static volatile int vibrations;

    interface Cond { boolean ok() throws Exception; }

    /**
     * Polls every 5 ms until ms runs out, then checks once more, so a condition that turns true
     * right at the deadline still counts. With ms <= 0 only that last check runs.
     */
    static boolean waitFor(long ms, Cond c) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (c.ok()) return true;
            Emulator.sleep(5);
        }
        return c.ok();
    }

    static Player player(Emulator e, int id) throws Exception {
        Hashtable cache = (Hashtable) e.get("playerCache");
        // Keys are Integer ids. The result is null while the game has no player cache.
        return cache == null ? null : (Player) cache.get(new Integer(id));
    }

    /** The game started this tune and Java Sound really plays it (the MIDI player's sequencer runs). */
    static boolean playing(Emulator e, int id) throws Exception {
        Player p = player(e, id);
        if (p == null || p.getState() != Player.STARTED) return false;
        // Reads a private field of MicroEmulator's MIDI player, so any other Player class throws
        // NoSuchFieldException.
        Field f = p.getClass().getDeclaredField("sequencer");
        f.setAccessible(true);
        Sequencer s = (Sequencer) f.get(p);
        return s != null && s.isRunning();
    }

    /** Ids of the cached players the game has started, e.g. "[184549921]". */
    static String playingIds(Emulator e) throws Exception {
        StringBuffer sb = new StringBuffer("[");
        Hashtable cache = (Hashtable) e.get("playerCache");
        if (cache != null) {
            for (Enumeration k = cache.keys(); k.hasMoreElements();) {
                Object id = k.nextElement();
                // A space goes before every id except the first.
                if (((Player) cache.get(id)).getState() == Player.STARTED) sb.append(sb.length() > 1 ? " " : "").append(id);
            }
        }
        return sb.append(']').toString();
    }

    /** True if no player is started at any moment during ms. */
    static boolean silentFor(final Emulator e, long ms) throws Exception {
        // waitFor stops at the first moment anything plays, so a false result means nothing played
        // for the whole ms.
        return !waitFor(ms, new Cond() { public boolean ok() throws Exception { return !"[]".equals(playingIds(e)); } });
    }

    /** The loop count the game gave the player (MicroEmulator's MIDI player: -1 = loop forever). */
    static int loopCount(Player p) throws Exception {
        Field f = p.getClass().getDeclaredField("iLoopCount");
        f.setAccessible(true);
        return f.getInt(p);
    }

    /** From now on Display.vibrate calls are counted (the device is wrapped). */
    static void countVibrations() throws Exception {
        Field f = DeviceFactory.class.getDeclaredField("device");
        f.setAccessible(true);
        final Device real = (Device) f.get(null);
        vibrations = 0;
        // The static device is swapped for a proxy that forwards every call to the real device.
        f.set(null, Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                // Only vibrate with a positive duration is counted, since vibrate(0) stops a buzz.
                if (m.getName().equals("vibrate") && ((Integer) args[0]).intValue() > 0) vibrations++;
                try {
                    return m.invoke(real, args);
                } catch (InvocationTargetException x) {
                    // Rethrows the device's own exception rather than the reflective wrapper.
                    throw x.getCause();
                }
            }
        }));
    }

    /** True once the MIDlet has ended (notifyDestroyed: MicroEmulator moves on to its launcher). */
    static boolean exited(final Emulator e) throws Exception {
        return waitFor(3000, new Cond() { public boolean ok() { return MIDletBridge.getCurrentMIDlet() != e.midlet; } });
    }

    /** Waits until a level is in play (mode 102) and its keys are live (200 ms key guard). */
    static boolean inPlay(Emulator e) throws Exception {
        if (!e.waitInt("screenMode", 102, 15000)) return false;
        // 300 ms passes the 200 ms key guard with some slack.
        Emulator.sleep(300);
        return true;
    }

    /** The level is won as its controller script wins it (command 68, setModeHigh). */
    static void win(Emulator e) throws Exception {
        // A static method with no arguments, reached by reflection.
        Method m = e.gameClass("GameScreen").getDeclaredMethod("setModeHigh", new Class[0]);
        m.setAccessible(true);
        m.invoke(null, new Object[0]);
    }

    /** Deletes the record stores kept in files (user.home/.microemulator). */
    static void clearStores() {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        // Children are deleted first, because File.delete fails on a non-empty directory. Failed
        // deletes are ignored.
        if (children != null) for (int i = 0; i < children.length; i++) delete(children[i]);
        f.delete();
    }
}
