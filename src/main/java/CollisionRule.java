/**
 * A map part as the movement and script code see it: its kind (1 tile layer, 2 section of
 * actors, 3 blocker), the switches script action 87 flips, and the swept-box test.
 */
abstract class CollisionRule extends Decoration {

    public int kind;

    /** Blocker rectangle, in pixels (kind 3). */
    int left;
    int top;
    int right;
    int bottom;

    public boolean isEnabled() {
        return visible;
    }

    public int getKind() {
        return kind;
    }

    /** Kind 1: the tile layer is shown (and drawn) or not. */
    public void setSolid(boolean on) {
        visible = on;
    }

    /** Kind 2: the section is open (its actors may be spawned into and shown). */
    public void setOpen(boolean on) {
        visible = on;
    }

    /** Kind 3: the blocker is in force. */
    public void setActive(boolean on) {
        visible = on;
    }

    /** True when the box `box` (22.10, relative) placed at p (22.10) overlaps the blocker. */
    final boolean overlaps(int px, int py, int[] box) {
        return (px + box[0] >> 10) < right && (px + box[2] >> 10) > left
                && (py + box[1] >> 10) < bottom && (py + box[3] >> 10) > top;
    }

    /**
     * Moves a box from `from` to `to` (22.10 positions, box relative to them). When it would end
     * inside the blocker, `to` is pulled back: first one axis (the box slides along the other,
     * result 1), else both (result 2). 0 = no contact. out[0] = the axis kept (0 x, 1 y, -1 none).
     */
    public int resolve(int[] from, int[] to, int[] box, int[] out) {
        if (kind != 3 || !overlaps(to[0], to[1], box)) {
            return 0;
        }
        if (!overlaps(from[0], to[1], box)) {
            to[0] = from[0];
            out[0] = 1;
            return 1;
        }
        if (!overlaps(to[0], from[1], box)) {
            to[1] = from[1];
            out[0] = 0;
            return 1;
        }
        to[0] = from[0];
        to[1] = from[1];
        out[0] = -1;
        return 2;
    }
}
