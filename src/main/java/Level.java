import java.io.DataInputStream;
import java.io.IOException;

/**
 * A tileset: resource 50332136 + i (/1e8 + i) holds its metrics, 33554938 + i (/1fa + i) its image,
 * a column of tiles. Metrics (big-endian): i16 tile width, i16 tile height, i16 n,
 * n x { i16 source y of tile f in the image, i8 transform of tile f (Sprite.TRANS_*) }.
 * GameScreen.drawSprite draws tile f as sprite.drawRegion(frameX[f], frameWidth, frameHeight, frameY[f], ...).
 */
class Level {

    GameScreen sprite;
    int frameWidth;
    int frameHeight;
    short[] frameX;
    short[] frameY;

    Level(DataInputStream in) throws IOException {
        frameWidth = in.readShort();
        frameHeight = in.readShort();
        int n = in.readShort();
        frameX = new short[n];
        frameY = new short[n];
        for (int f = 0; f < n; f++) {
            frameX[f] = in.readShort();
            frameY[f] = in.readByte();
        }
    }
}
