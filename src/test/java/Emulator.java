import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real MIDlet headless in MicroEmulator, in this JVM (one per test class:
 * surefire runs each class in a fresh fork). Keys, taps, frames, record stores and
 * GameScreen statics (read through the MIDlet's own class loader).
 */
public final class Emulator {
    /**
     * Class name handed to MicroEmulator as the MIDlet to run; BootTest also checks it.
     */
    public static final String MIDLET = "cod7_2012_j2me";
    public static final String JAD = "cod7_2012_j2me.jad";
    /** 240x320 device (canvas 240x266 windowed, 240x320 full screen). */
    public static final String LARGE = "org/microemu/device/large/device.xml";

    public Common common;
    /** The last URL the MIDlet handed to platformRequest. */
    public static volatile String requestedUrl;
    public MIDlet midlet;
    /**
     * Empty until the first repaint, so frame() returns an empty array before then.
     */
    private int[] lastFrame = new int[0];
    private int frameWidth;
    private int frameCount;

    private Emulator(NoUiDisplayComponent lcd) {
        // Every repaint is copied, so tests can read frames from their own thread.
        lcd.addDisplayRepaintListener(new DisplayRepaintListener() {
            public void repaintInvoked(MutableImage img) { copyFrame(img); }
        });
    }

    /** Starts with the repo JAD, record stores in memory, on the 240x320 device. */
    public static Emulator start() throws Exception {
        return start(new File(JAD), false);
    }

    /**
     * @param jad   the JAD whose attributes getAppProperty sees
     * @param files true: record stores in files under ${user.home}/.microemulator (kept across starts)
     */
    public static Emulator start(File jad, boolean files) throws Exception {
        return start(jad, files, LARGE);
    }

    /** As start(jad, files), on another device (e.g. DeviceImpl.DEFAULT_LOCATION, 176x220). */
    public static Emulator start(File jad, boolean files, String device) throws Exception {
        // Runs before the emulator starts, so that Java Sound finds the null device.
        prepareHome();
        final NoUiDisplayComponent lcd = new NoUiDisplayComponent();
        EmulatorContext ctx = new EmulatorContext() {
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return lcd; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public java.io.InputStream getResourceAsStream(String name) {
                // Resources are loaded through the running MIDlet's class, and so through its
                // class loader.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            // Returning false follows MIDP: the MIDlet need not exit for the request to be served.
            public boolean platformRequest(String url) { requestedUrl = url; return false; }
        };
        Emulator e = new Emulator(lcd);
        Common common = new Common(ctx);
        // With "memory", stores live only in this JVM. With "file", they persist across starts and
        // restart().
        List args = new ArrayList(Arrays.asList(new String[] {
            "--rms", files ? "file" : "memory", "--logCallLocation", "false",
            "--propertiesjad", jad.getAbsolutePath(), MIDLET }));
        common.initParams(args, new DeviceEntry("Device", null, device, true, false), J2SEDevice.class);
        common.initMIDlet(true);
        MIDlet m = null;
        // The MIDlet may not be current yet when initMIDlet returns, so this polls up to 100 × 50
        // ms, about 5 s.
        for (int i = 0; i < 100 && m == null; i++) {
            m = MIDletBridge.getCurrentMIDlet();
            if (m == null) sleep(50);
        }
        if (m == null) throw new IllegalStateException("MIDlet did not start");
        e.common = common;
        e.midlet = m;
        return e;
    }

    /**
     * Plays from the language list to the main menu as a player does: select English, answer the
     * sound prompt (left soft key = yes, right = no), skip the logo intro and the splash.
     */
    public void toMainMenu(boolean sound) throws Exception {
        toIntro(sound);
        // Select skips the logo intro (11) to the splash (16), then the splash to the main menu
        // (1).
        key(-5, 60);
        menu(16);
        key(-5, 60);
        menu(1);
    }

    /** From the language list to the logo intro (menu 11), answering the sound prompt. */
    public void toIntro(boolean sound) throws Exception {
        // screenMode 3 is the language list; the extra 300 ms lets it accept keys.
        if (!waitInt("screenMode", 3, 10000)) throw new IllegalStateException("no language list");
        sleep(300);
        key(-5, 60);
        menu(0);
        // The left soft key (-6) answers yes to sound, the right (-7) answers no.
        key(sound ? -6 : -7, 60);
        menu(11);
    }

    /** Highlights the item of the open list menu that has this action code and presses select. */
    public void choose(int action) throws Exception {
        int[] actions = (int[]) get("itemActions");
        int index = -1;
        // If the action appears twice, the last matching index wins.
        for (int i = 0; i < getInt("itemTotal"); i++) if (actions[i] == action) index = i;
        if (index < 0) throw new AssertionError("no item " + action + " in menu " + getInt("currentMenu"));
        // -2 moves the highlight down. The 40-press cap makes an unreachable item fail instead of
        // looping. Each press first waits out the key guard, or the game would drop it.
        for (int i = 0; i < 40 && getInt("menuIndex") != index; i++) {
            afterKeyGuard();
            key(-2, 60);
        }
        if (getInt("menuIndex") != index) throw new AssertionError("item " + action + " not reached");
        afterKeyGuard();
        key(-5, 60);
    }

    /** Waits out the 200 ms in which the game ignores keys after a mode change. */
    public void afterKeyGuard() throws Exception {
        // deadlineMillis is the wall-clock end of the game's key guard. The 20 ms margin covers
        // sleep granularity.
        long wait = ((Long) get("deadlineMillis")).longValue() - System.currentTimeMillis();
        if (wait > 0) sleep(wait + 20);
    }

    /** Waits until menu n is open (field currentMenu) and its keys are live (200 ms key guard). */
    public void menu(int n) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!(getInt("currentMenu") == n && ((Boolean) get("menuVisible2")).booleanValue()) && System.currentTimeMillis() < end) sleep(20);
        // This tests the clock, not the condition, so a menu that opens exactly at the deadline
        // still counts as a failure.
        if (System.currentTimeMillis() >= end) throw new IllegalStateException("menu " + n + " not open, menu " + getInt("currentMenu") + " mode " + getInt("screenMode"));
        // The extra 300 ms outlasts the 200 ms key guard.
        sleep(300);
    }

    /** Ends the MIDlet (destroyApp) and starts it again, as a player does: fresh statics, same record stores. */
    public void restart() throws Exception {
        MIDlet old = midlet;
        // The same Common then launches a fresh instance, so statics start over while record
        // stores remain.
        MIDletBridge.getMIDletAccess(old).destroyApp(true);
        common.initMIDlet(true);
        MIDlet m = null;
        // Waits for an instance other than the old one, up to about 5 s.
        for (int i = 0; i < 100 && (m == null || m == old); i++) {
            m = MIDletBridge.getCurrentMIDlet();
            if (m == null || m == old) sleep(50);
        }
        if (m == null || m == old) throw new IllegalStateException("MIDlet did not restart");
        midlet = m;
    }

    /** user.home (set by surefire) gets the null-ALSA .asoundrc so Java Sound finds a device. */
    static void prepareHome() throws IOException {
        File home = new File(System.getProperty("user.home"));
        home.mkdirs();
        File rc = new File(home, ".asoundrc");
        if (!rc.exists()) {
            // An existing file is left as it is.
            write(rc, "pcm.!default { type null }\nctl.!default { type hw card 0 }\n");
        }
    }

    /** A copy of the repo JAD with extra "Key: value" lines (replacing the JAD's own line for the same key). */
    public static File jadWith(String[] extraLines) throws IOException {
        List keys = new ArrayList();
        // Every extra line must contain a colon, or substring(0, -1) throws.
        for (int i = 0; i < extraLines.length; i++) keys.add(extraLines[i].substring(0, extraLines[i].indexOf(':')).trim());
        StringBuffer sb = new StringBuffer();
        List lines = Files.readAllLines(new File(JAD).toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            int colon = line.indexOf(':');
            // JAD lines whose key is overridden are dropped. Lines without a colon after position
            // 0 are always kept.
            if (colon > 0 && keys.contains(line.substring(0, colon).trim())) continue;
            if (line.trim().length() > 0) sb.append(line).append('\n');
        }
        for (int i = 0; i < extraLines.length; i++) sb.append(extraLines[i]).append('\n');
        // The target directory must already exist, or createTempFile throws.
        File f = File.createTempFile("test", ".jad", new File("target"));
        write(f, sb.toString());
        return f;
    }

    private static void write(File f, String text) throws IOException {
        Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
        // The writer is closed even if write fails.
        try { w.write(text); } finally { w.close(); }
    }

    // ---- input (queued to the MIDlet's event thread) ----

    public DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public void keyPress(int code) { display().keyPressed(code); }

    public void keyRelease(int code) { display().keyReleased(code); }

    /** Press, hold for holdMs, release, then wait holdMs again. */
    public void key(int code, int holdMs) {
        keyPress(code);
        sleep(holdMs);
        keyRelease(code);
        sleep(holdMs);
    }

    public void tap(int x, int y, int holdMs) {
        display().pointerPressed(x, y);
        sleep(holdMs);
        display().pointerReleased(x, y);
        sleep(holdMs);
    }

    // ---- frames ----

    /** The LCD as last drawn by the game's repaint (ARGB, width() x height()); empty before the first repaint. */
    public synchronized int[] frame() {
        // Returns a copy, so the painting thread can refill lastFrame while the caller reads.
        return (int[]) lastFrame.clone();
    }

    public synchronized int width() { return frameWidth; }

    /**
     * Math.max avoids dividing by zero before the first repaint, which gives a height of 0.
     */
    public synchronized int height() { return lastFrame.length / Math.max(1, frameWidth); }

    /** Number of repaints seen so far. */
    public synchronized int frames() { return frameCount; }

    // called on the painting thread after each complete repaint of the LCD
    private synchronized void copyFrame(MutableImage img) {
        BufferedImage bi = (BufferedImage) ((J2SEMutableImage) img).getImage();
        int w = bi.getWidth(), h = bi.getHeight();
        // The buffer is reused while the LCD size stays the same, and reallocated when it changes.
        if (lastFrame.length != w * h) lastFrame = new int[w * h];
        bi.getRGB(0, 0, w, h, lastFrame, 0, w);
        frameWidth = w;
        frameCount++;
    }

    /** Paints the current Displayable now, on this thread, into a new w x h image (ARGB). */
    public int[] paintNow(int w, int h) {
        // Paints on the calling thread, outside the MIDlet's event queue.
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        display().paint(g);
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, 0, w, h);
        return px;
    }

    /** Number of pixels whose RGB differs from rgb. */
    public static int countNot(int[] px, int rgb) {
        int n = 0;
        // Alpha is ignored on both sides of the comparison.
        for (int i = 0; i < px.length; i++) if ((px[i] & 0xFFFFFF) != (rgb & 0xFFFFFF)) n++;
        return n;
    }

    public static void sleep(long ms) {
        // The interrupt is rethrown unchecked, so callers need no throws clause.
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    // ---- record stores ----

    /** Records 1..n of a store (null entries for deleted ids), or null if there is no such store. */
    public byte[][] recordStore(String name) throws Exception {
        String[] names = RecordStore.listRecordStores();
        // Checked first because openRecordStore(name, false) throws for a missing store.
        if (names == null || !Arrays.asList(names).contains(name)) return null;
        RecordStore rs = RecordStore.openRecordStore(name, false);
        try {
            int next = rs.getNextRecordID();
            // Record ids run from 1 to getNextRecordID() - 1. Ids whose record cannot be read stay
            // null.
            byte[][] out = new byte[next - 1][];
            for (int id = 1; id < next; id++) {
                try { out[id - 1] = rs.getRecord(id); } catch (Exception e) { out[id - 1] = null; }
            }
            return out;
        } finally {
            rs.closeRecordStore();
        }
    }

    // ---- game statics (the MIDlet's class loader, not the test's) ----

    public Class gameClass(String name) throws ClassNotFoundException {
        // Game classes must come from the MIDlet's loader; a copy from the test loader would have
        // separate statics.
        return midlet.getClass().getClassLoader().loadClass(name);
    }

    public Object get(String field) throws Exception {
        return field("GameScreen", field).get(null);
    }

    public int getInt(String field) throws Exception {
        // Number covers byte, short, int and long fields alike.
        return ((Number) get(field)).intValue();
    }

    public void set(String field, Object value) throws Exception {
        field("GameScreen", field).set(null, value);
    }

    public Field field(String cls, String name) throws Exception {
        Field f = gameClass(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Waits until the int static reaches value; returns whether it did within ms. */
    public boolean waitInt(String field, int value, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (getInt(field) == value) return true;
            sleep(20);
        }
        // One last read after the deadline, so a value reached during the final sleep still
        // counts.
        return getInt(field) == value;
    }
}
