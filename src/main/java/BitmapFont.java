/** A second name for the game's font (Font2). */
class BitmapFont extends Font2 {

    /**
     * The descriptor packs sheet and metrics ids, as Font2 reads them.
     */
    BitmapFont(long descriptor) throws java.io.IOException {
        super(descriptor);
    }
}
