import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The game's font wraps text inside its box, sprites report the rectangles of their
 * frames (data from tools/mkdata.py, group 1), and a palette swap is undone after use.
 * Runs on the real MIDlet once it shows the language list (fonts and sprite tables loaded).
 */
public class GraphicsTest {

    /**
     * One MIDlet serves every test in this class, so each test must leave the shared game state
     * usable for the next one.
     */
    private static Emulator emu;

    @BeforeAll
    public static void boot() throws Exception {
        emu = Emulator.start();
        // Polls every 50 ms for up to 10 s until screen mode 3 (the language list) shows. The
        // assert after the loop turns a timeout into a failure, so no test runs against
        // half-loaded font or sprite tables.
        long end = System.currentTimeMillis() + 10000;
        while (emu.getInt("screenMode") != 3 && System.currentTimeMillis() < end) {
            Emulator.sleep(50);
        }
        assertEquals(3, emu.getInt("screenMode"), "language list not reached");
    }

    /**
     * Calls a declared, possibly private method of a game class; target is null for static
     * methods. The types must match the declared parameter types exactly, because
     * getDeclaredMethod does no widening.
     */
    private static Object call(Object target, String cls, String name, Class[] types, Object[] args) throws Exception {
        Method m = emu.gameClass(cls).getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(target, args);
    }

    private static int width(Object font, String s) throws Exception {
        return ((Integer) call(font, "Font2", "stringWidth", new Class[] {String.class}, new Object[] {s})).intValue();
    }

    @Test
    public void textWrapsAtSpacesAndLineBreaks() throws Exception {
        Object font = emu.get("g2d");
        String text = "Hold the bridge until dawn\n\nOut";
        // The box is exactly the width of "Hold the bridge", so that phrase fits and "until" has
        // to start the next line.
        int box = width(font, "Hold the bridge");
        // rows[0] holds the characters, rows[1] the start of each line and rows[2] its length.
        char[][] rows = (char[][]) call(font, "Font2", "wrapText", new Class[] {String.class, int.class},
                new Object[] {text, Integer.valueOf(box)});
        String[] lines = new String[rows[1].length];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new String(rows[0], rows[1][i], rows[2][i]);
        }
        // the break space belongs to no line; '\n' ends (and is counted in) its line
        assertArrayEquals(new String[] {"Hold the bridge", "until dawn\n", "\n", "Out"}, lines);
        for (int i = 0; i < lines.length; i++) {
            assertTrue(width(font, lines[i]) <= box, "line " + i + " wider than its box");
        }
        // a word that does not fit its box is cut, every line holds at least one character
        char[][] cut = (char[][]) call(font, "Font2", "wrapText", new Class[] {String.class, int.class},
                new Object[] {"Headquarters", Integer.valueOf(width(font, "Head"))});
        assertEquals("Head", new String(cut[0], cut[1][0], cut[2][0]));
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < cut[1].length; i++) {
            String line = new String(cut[0], cut[1][i], cut[2][i]);
            assertTrue(line.length() > 0 && width(font, line) <= width(font, "Head"), "line " + i);
            joined.append(line);
        }
        assertEquals("Headquarters", joined.toString());
        // Empty text still gives one line, not zero.
        assertEquals(1, ((char[][]) call(font, "Font2", "wrapText", new Class[] {String.class, int.class},
                new Object[] {"", Integer.valueOf(10)}))[1].length);
    }

    /**
     * Builds a sprite of the given group and animation. flip 0 draws it as is and 2 mirrors it, as
     * the tests below use it.
     */
    private static Object sprite(int group, int anim, int flip) throws Exception {
        Constructor c = emu.gameClass("ActorState").getDeclaredConstructor(new Class[] {byte.class});
        c.setAccessible(true);
        Object s = c.newInstance(new Object[] {Byte.valueOf((byte) 0)});
        call(s, "ActorState", "init", new Class[] {int.class, int.class},
                new Object[] {Integer.valueOf(group), Integer.valueOf(0)});
        call(s, "ActorState", "setAnimation", new Class[] {int.class, boolean.class, int.class},
                new Object[] {Integer.valueOf(anim), Boolean.TRUE, Integer.valueOf(flip)});
        return s;
    }

    /**
     * Layout is {left, top, right, bottom, width, height}: a 16 x 16 frame around its centre gives
     * -8, -8, 8, 8, 16, 16.
     */
    private static int[] bounds(Object sprite) throws Exception {
        return (int[]) emu.field("ActorState", "bounds").get(sprite);
    }

    // lastOp 1 = collision box, 2 = attachment point: {found, x, y, w, h}
    private static int[] box(Object sprite, int op) throws Exception {
        // step() reads the operation from the game's static lastOp, so this must be set before the
        // call. The rectangle comes back through boundsX2..boundsH2, not through the return value.
        emu.set("lastOp", Integer.valueOf(op));
        boolean found = ((Boolean) call(sprite, "ActorState", "step", new Class[0], new Object[0])).booleanValue();
        return new int[] {found ? 1 : 0, emu.getInt("boundsX2"), emu.getInt("boundsY2"),
                emu.getInt("boundsW2"), emu.getInt("boundsH2")};
    }

    @Test
    public void framesReportTheirRectangles() throws Exception {
        // group 1: 1 = soldier facing right (16 x 16 around its centre), 9 = sandbags (24 x 12)
        Object soldier = sprite(1, 1, 0);
        assertArrayEquals(new int[] {-8, -8, 8, 8, 16, 16}, bounds(soldier));
        assertArrayEquals(new int[] {1, -5, -5, 10, 10}, box(soldier, 1));
        // The attachment point is a 1 x 1 rectangle at (8, 4).
        assertArrayEquals(new int[] {1, 8, 4, 1, 1}, box(soldier, 2));
        // mirrored (facing left): the muzzle moves to the other side
        Object mirrored = sprite(1, 1, 2);
        assertArrayEquals(new int[] {-8, -8, 8, 8, 16, 16}, bounds(mirrored));
        // Mirroring reflects the rectangle around the centre: x 8 with width 1 becomes -(8 + 1) =
        // -9, while y stays 4.
        assertArrayEquals(new int[] {1, -9, 4, 1, 1}, box(mirrored, 2));
        Object cover = sprite(1, 9, 0);
        assertArrayEquals(new int[] {-12, -6, 12, 6, 24, 12}, bounds(cover));
        assertArrayEquals(new int[] {1, -12, -6, 24, 12}, box(cover, 1));
        // The sandbags have no attachment point, so only the found flag is checked.
        assertEquals(0, box(cover, 2)[0]);
        // HUD group 5, animation 5: a health meter of 9 steps, full to empty
        Object meter = sprite(5, 5, 0);
        assertEquals(9, ((Integer) call(meter, "ActorState", "getStepCount", new Class[0], new Object[0])).intValue());
        // an animation of two 250 ms steps loops: 300 ms later the second step shows
        call(soldier, "ActorState", "update", new Class[] {int.class}, new Object[] {Integer.valueOf(300)});
        assertEquals(1, emu.field("ActorState", "frameIndex").getInt(soldier));
        // The looping animation is not ready partway through its loop.
        assertFalse(((Boolean) call(soldier, "ActorState", "isReady", new Class[0], new Object[0])).booleanValue());
    }

    @Test
    public void paletteSwapIsUndone() throws Exception {
        // The assert below guards against an empty first palette chunk.
        byte[] chunk = ((byte[][]) emu.get("paletteChunks"))[0];
        assertTrue(chunk.length > 0, "no palette chunk in /237");
        // the soldier's PNG: the image of sprite object 1 (the rifleman is the same PNG, palette 0)
        int k = ((short[]) emu.get("spriteKinds"))[1];
        int id = ((Integer) call(null, "GameScreen", "toResourceId", new Class[] {int.class},
                new Object[] {Integer.valueOf(k)})).intValue();
        byte[] png = (byte[]) call(null, "GameScreen", "loadResource", new Class[] {int.class},
                new Object[] {Integer.valueOf(id)});
        // Works on copies, so png and chunk stay untouched as references for the restore checks.
        byte[] data = (byte[]) png.clone();
        byte[] block = (byte[]) chunk.clone();
        Method swap = emu.gameClass("GameScreen").getDeclaredMethod("swapPalette", new Class[] {byte[].class, byte[].class});
        swap.setAccessible(true);
        // The swap exchanges bytes between both arrays: the chunk lands at offset 41 of the PNG,
        // and the bytes it replaces go into block. A second call therefore undoes the first.
        swap.invoke(null, new Object[] {data, block});
        for (int i = 0; i < chunk.length; i++) {
            assertEquals(chunk[i], data[41 + i], "palette not in place at byte " + (41 + i));
        }
        swap.invoke(null, new Object[] {data, block});
        assertArrayEquals(png, data, "the PNG is not restored");
        assertArrayEquals(chunk, block, "the palette chunk is not restored");
        // loaded through the group: soldier and rifleman share the PNG but not their colours
        call(null, "GameScreen", "loadEntry", new Class[] {int.class, int.class}, new Object[] {Integer.valueOf(1), Integer.valueOf(0)});
        Object[] peers = (Object[]) emu.get("peerSprites");
        int player = centre(peers[1]);
        int rifleman = centre(peers[3]);
        // The mask drops the alpha byte, so only the colour is compared.
        assertEquals(0x5a6b32, player & 0xffffff);
        assertEquals(0x7a8090, rifleman & 0xffffff);
    }

    // colour of the uniform: pixel (4, 9) of the 16 x 16 soldier image
    private static int centre(Object screen) throws Exception {
        Object image = emu.field("GameScreen", "image").get(screen);
        int[] px = new int[1];
        // Image.getRGB(data, offset 0, scanlength 1, x 4, y 9, width 1, height 1) reads exactly
        // one pixel.
        image.getClass().getMethod("getRGB", new Class[] {int[].class, int.class, int.class, int.class,
                int.class, int.class, int.class}).invoke(image, new Object[] {px, Integer.valueOf(0), Integer.valueOf(1),
                Integer.valueOf(4), Integer.valueOf(9), Integer.valueOf(1), Integer.valueOf(1)});
        return px[0];
    }
}
