/** The game's font as GameScreen makes it: new GameFont(descriptor), see Font2. */
class GameFont extends BitmapFont {

    GameFont(long descriptor) throws java.io.IOException {
        super(descriptor);
    }
}
