/**
 * What the draw list and the movement code see of a game object: its position, its
 * half extent and the map section it belongs to. Every Actor is an {@link Entity}.
 */
abstract class Actor {

    /** World position in 22.10 fixed point (x >> 10 is the pixel). */
    public int x;

    /**
     * Vertical position, in the same 22.10 fixed point as x.
     */
    public int y;

    /** Index of the map part (kind 2 section) the object belongs to; -1 for none. */
    public byte section;

    /** Half width and half height of the current sprite bounds, in pixels. */
    public short halfWidth;

    public short halfHeight;

    /** Draws the object's visual components (runCommand phase 3). */
    public abstract void draw();
}
