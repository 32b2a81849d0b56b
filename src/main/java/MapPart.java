import java.io.DataInputStream;
import java.io.IOException;

/**
 * One part of a level stream (read by GameScreen.loadNextPart, one part per call).
 * Payloads (all big-endian, pixels):
 * <pre>
 * kind 1 tile layer : i8 tileset slot, i16 x, i16 y, i8 cols, i8 rows, cols*rows x i8 tile (-1 = none)
 * kind 2 section    : i8 shown (1/0), i8 n, n x { i16 type, i16 x, i16 y, i8 facing (1 = left) }
 *                     -- the actors are created in the section (Entity.section = part index)
 * kind 3 blocker    : i16 x, i16 y, i16 w, i16 h -- stops movement and line of sight while shown
 * </pre>
 */
class MapPart extends CollisionRule {

    /** Index of the part in the level (kind 2: the section number of its actors). */
    private int index = -1;

    private int tileset;
    private int cols;
    private int rows;
    private byte[] tiles;

    /** Kind 1: a tile layer. */
    public MapPart(DataInputStream in) throws IOException {
        kind = 1;
        visible = true;
        tileset = in.readByte();
        left = in.readShort();
        top = in.readShort();
        // Columns and rows are unsigned, 0..255.
        cols = in.readByte() & 0xff;
        rows = in.readByte() & 0xff;
        tiles = new byte[cols * rows];
        in.readFully(tiles);
    }

    /** Kind 2: the section with index `index`; its actors come with load(). */
    public MapPart(int index) {
        kind = 2;
        this.index = index;
    }

    /** Kind 3: a blocker rectangle. */
    public MapPart(DataInputStream in, byte unused) throws IOException {
        kind = 3;
        visible = true;
        left = in.readShort();
        top = in.readShort();
        // Right and bottom come from the stored size: x 10 and w 20 give right 30.
        right = left + in.readShort();
        bottom = top + in.readShort();
    }

    /** Kind 2: reads the section's switch and creates its actors. */
    public void load(DataInputStream in) throws IOException {
        visible = in.readByte() == 1;
        int n = in.readByte() & 0xff;
        for (int i = 0; i < n; i++) {
            int type = in.readShort();
            int x = in.readShort();
            int y = in.readShort();
            boolean leftward = in.readByte() == 1;
            // Map pixels become 22.10 (x 3 gives 3072); the part index is the actors' section.
            Entity.create(type, x << 10, y << 10, (byte) index, (byte) 0).setFlipped(leftward);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /** No actor of this section still has health left. */
    public boolean isComplete() {
        for (int i = 0; i < Entity.count; i++) {
            Entity e = Entity.get(i);
            int h;
            // Offset 1 of a kind-19 record is read as the health left.
            if (e.typeId != -1 && e.section == index && (h = e.findComponent(19)) != -1 && Entity.componentData[h + 1] > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Kind 3: does the segment from -> to (22.10) cross the blocker? out[0] = where it enters
     * (0..1024 along the segment). Returns 1 on a hit, else 0.
     */
    public int hitTest(int[] from, int[] to, int[] out) {
        // Parametric clip of the segment against the four edges, with t in 1024ths of the segment.
        long t0 = 0;
        long t1 = 1024;
        for (int side = 0; side < 4; side++) {
            int axis = side >> 1;
            long d = (long) to[axis] - from[axis];
            long p = (side & 1) == 0 ? -d : d;
            long edge = (long) (axis == 0 ? ((side & 1) == 0 ? left : right) : ((side & 1) == 0 ? top : bottom)) << 10;
            long q = (side & 1) == 0 ? from[axis] - edge : edge - from[axis];
            // Segment parallel to this edge: it misses when it starts on the outer side.
            if (p == 0) {
                if (q < 0) {
                    return 0;
                }
            } else {
                // Scaled to 1024ths: q 512 and p 2048 give t 256, a quarter of the way.
                long t = (q << 10) / p;
                // p < 0 enters through this edge and raises the entry t0; p > 0 leaves and lowers
                // the exit t1; once they cross, there is no hit.
                if (p < 0) {
                    if (t > t1) {
                        return 0;
                    }
                    if (t > t0) {
                        t0 = t;
                    }
                } else {
                    if (t < t0) {
                        return 0;
                    }
                    if (t < t1) {
                        t1 = t;
                    }
                }
            }
        }
        // A segment starting inside the blocker enters at 0.
        out[0] = (int) t0;
        return 1;
    }

    /** Kind 1: the layer's tiles in view; the other kinds are not drawn. */
    public void draw() {
        if (tiles != null) {
            GameScreen.drawTileLayer(tileset, left, top, cols, rows, tiles);
        }
    }
}
