import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Font;

/**
 * The game's font, drawn through GameScreen's current Graphics. Made from a long: the high int
 * is the glyph sheet (PNG resource id), the low int the metrics (resource id, format in
 * data/FORMATS.md). A high int of -1 means the system font, of size (low int & 0xff)
 * (8 = Font.SIZE_SMALL). Text is white. '\n' breaks lines and has no width.
 */
class Font2 {

    private Font system;
    private GameScreen sheet;
    private int lineHeight;
    private int gap;
    private char[] chars;       // sorted
    private short[] glyphX;
    private short[] glyphY;
    private byte[] glyphW;
    private byte[] glyphH;

    Font2(long descriptor) throws IOException {
        // Example: (5L << 32) | 7 gives sheet 5 and metrics 7.
        int imageId = (int) (descriptor >> 32);
        int metricsId = (int) descriptor;
        // A system font sets only lineHeight; the glyph tables stay null, so every glyph path
        // checks system first.
        if (imageId == -1) {
            system = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, metricsId & 0xff);
            lineHeight = system.getHeight();
            return;
        }
        DataInputStream in = GameScreen.openResource(metricsId);
        // The reads must follow the metrics layout exactly: three shorts, then per glyph a char,
        // two shorts and two bytes.
        lineHeight = in.readShort();
        gap = in.readShort();
        int n = in.readShort();
        // chars must be in ascending order for glyph()'s binary search.
        chars = new char[n];
        glyphX = new short[n];
        glyphY = new short[n];
        glyphW = new byte[n];
        glyphH = new byte[n];
        for (int i = 0; i < n; i++) {
            chars[i] = in.readChar();
            glyphX[i] = in.readShort();
            glyphY[i] = in.readShort();
            glyphW[i] = in.readByte();
            glyphH[i] = in.readByte();
        }
        in.close();
        sheet = new GameScreen(GameScreen.loadResource(imageId));
    }

    int getHeight() {
        return lineHeight;
    }

    // index of c's glyph; characters without one use '?'
    private int glyph(char c) {
        int lo = 0;
        int hi = chars.length - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >> 1;
            if (chars[mid] < c) {
                lo = mid + 1;
            } else if (chars[mid] > c) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // If '?' has no glyph either, glyph 0 is used, which also ends the recursion.
        return c == '?' ? 0 : glyph('?');
    }

    // width of c's glyph, without the gap after it
    private int charWidth(char c) {
        if (c == '\n') {
            return 0;
        }
        if (system != null) {
            return system.charWidth(c);
        }
        return glyphW[glyph(c)];
    }

    // pen advance after c
    private int advance(char c) {
        return c == '\n' ? 0 : charWidth(c) + gap;
    }

    int charsWidth(char[] c, int off, int len) {
        int w = 0;
        for (int i = off; i < off + len; i++) {
            w += advance(c[i]);
        }
        // The gap after the last character is dropped: two 5-pixel glyphs with gap 1 give 11.
        return w > 0 ? w - gap : 0;
    }

    int substringWidth(String s, int off, int len) {
        return charsWidth(s.toCharArray(), off, len);
    }

    int stringWidth(String s) {
        return substringWidth(s, 0, s.length());
    }

    void drawChars(char[] c, int off, int len, int x, int y, int anchor) {
        // MIDP anchor bits: 1 HCENTER, 8 RIGHT, 2 VCENTER, 32 BOTTOM, 64 BASELINE; baseline is
        // treated as bottom.
        if ((anchor & 1) != 0) {
            x -= charsWidth(c, off, len) / 2;
        } else if ((anchor & 8) != 0) {
            x -= charsWidth(c, off, len);
        }
        if ((anchor & 2) != 0) {
            y -= lineHeight / 2;
        } else if ((anchor & (32 | 64)) != 0) {
            y -= lineHeight;
        }
        if (system != null) {
            // The caller's colour is restored afterwards; system-font text is always white.
            int colour = GameScreen.getColor();
            GameScreen.setFont(system);
            GameScreen.setColor(0xffffff);
            for (int i = off; i < off + len; i++) {
                if (c[i] != '\n') {
                    // Drawn one character at a time, TOP|LEFT, so the pen follows advance()
                    // including the gap.
                    GameScreen.drawChars(c, i, 1, x, y, 20);
                }
                x += advance(c[i]);
            }
            GameScreen.setColor(colour);
            return;
        }
        for (int i = off; i < off + len; i++) {
            if (c[i] != '\n') {
                int g = glyph(c[i]);
                sheet.drawRegion(glyphX[g], glyphY[g], glyphW[g], glyphH[g], x, y);
            }
            x += advance(c[i]);
        }
    }

    // drawn only inside the rectangle (clipX, clipY, clipW, clipH)
    void drawChars(char[] c, int off, int len, int x, int y, int clipX, int clipY, int clipW, int clipH, int anchor) {
        int ox = GameScreen.getClipX();
        int oy = GameScreen.getClipY();
        int ow = GameScreen.getClipWidth();
        int oh = GameScreen.getClipHeight();
        // The text clip is intersected with the current one; an empty intersection draws nothing,
        // and the old clip is restored.
        int x1 = Math.max(ox, clipX);
        int y1 = Math.max(oy, clipY);
        int x2 = Math.min(ox + ow, clipX + clipW);
        int y2 = Math.min(oy + oh, clipY + clipH);
        if (x2 > x1 && y2 > y1) {
            GameScreen.setClip(x1, y1, x2 - x1, y2 - y1);
            drawChars(c, off, len, x, y, anchor);
            GameScreen.setClip(ox, oy, ow, oh);
        }
    }

    void drawString(String s, int x, int y, int anchor) {
        drawChars(s.toCharArray(), 0, s.length(), x, y, anchor);
    }

    void drawString(String s, int x, int y) {
        drawString(s, x, y, 20);
    }

    void drawCentered(char[] c, int centerX, int y) {
        drawChars(c, 0, c.length, centerX, y, 17);
    }

    /**
     * Breaks text into lines no wider than width: {chars, line starts, line lengths}. A line
     * ends at '\n' (counted in its length, so an empty line has length 1) or at the last space
     * that fits (the space and the ones after it belong to no line); a word wider than width
     * is cut. There is always at least one line.
     */
    char[][] wrapText(String text, int width) {
        char[] c = text.toCharArray();
        int n = c.length;
        // n + 1 entries, because even empty text yields one line.
        char[] starts = new char[n + 1];
        char[] lengths = new char[n + 1];
        int lines = 0;
        int start = 0;
        // lines == 0 forces one pass for empty text.
        while (start < n || lines == 0) {
            int w = 0;
            int lastSpace = -1;
            int end = n;
            int next = n;
            for (int j = start; j < n; j++) {
                char ch = c[j];
                if (ch == '\n') {
                    end = j + 1;
                    next = j + 1;
                    break;
                }
                // j > start puts at least one character on each line, so a glyph wider than width
                // cannot stall the loop.
                if (j > start && w + charWidth(ch) > width) {
                    if (ch == ' ') {
                        end = j;
                    } else if (lastSpace > start) {
                        end = lastSpace;
                    } else {
                        end = j;
                    }
                    next = end;
                    // Spaces at the break are skipped before the next line starts.
                    while (next < n && c[next] == ' ') {
                        next++;
                    }
                    break;
                }
                if (ch == ' ') {
                    lastSpace = j;
                }
                w += advance(ch);
            }
            // Starts and lengths are stored as char, so they must stay within 0..65535.
            starts[lines] = (char) start;
            lengths[lines] = (char) (end - start);
            lines++;
            start = next;
        }
        char[] s = new char[lines];
        char[] l = new char[lines];
        System.arraycopy(starts, 0, s, 0, lines);
        System.arraycopy(lengths, 0, l, 0, lines);
        return new char[][] {c, s, l};
    }
}
