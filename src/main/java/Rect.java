/** A rectangle in pixels: GameScreen.mapBounds, the size of the level's map. */
class Rect {

    short x;
    short y;
    short width;
    short height;

    Rect(short x, short y, short width, short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
