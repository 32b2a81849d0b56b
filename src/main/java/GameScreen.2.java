import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    private Image image;

    private static short[] codes;
    private static int[] indexTable;
    private static short[] animFrames;
    private static short[] actionTable;
    private static short[] dataL;
    public static short offsetX = 0, offsetY = 0, anchorZ = 0, keyD = 0;

    private static int[] scrollPos2 = new int[2];
    private static int[] keyBuffer = new int[2];
    private static int[] lastKeys = new int[2];
    private static int gridX = 0;
    private static int lastKey = -1;
    private static int cursor, animStep, busyCount;
    private static byte byteState = 0;
    private static int[] normalVector = new int[2];
    private static int[] rectB = new int[2];
    private static int[] deltaVec = new int[2];
    private static int[] overlapLimit = new int[2];
    private static boolean[] featureFlags = new boolean[3];
    private static GameCanvas canvas;
    private static int mapOffsetX;
    private static int screenWidth;
    private static String currentTitle;
    private static String[] recordNames = new String[10];
    public static int screenOffset;
    private static int areaWidth;
    private static int areaHeight;

    // Moves the camera (10-bit fixed point) towards its target at a speed scaled by dt.
    private static void updateScroll(int dt) {
        if (lastKey == -1) {
            return;
        }
        Entity entity = Entity.getById(lastKey);
        if (entity.getStateId() == -1) {
            return;
        }
        if (byteState == 2) {
            int targetX = cursor + entity.posX;
            int targetY = animStep + entity.posY;
            int slot;
            if ((slot = entity.findSlot(14)) != -1 && busyCount != 0) {
                int scale;
                int dx = (scale = busyCount * Entity.slotData[slot + 1] >> 10) * Entity.slotData[slot + 4] >> 10;
                int dy = scale * Entity.slotData[slot + 5] >> 10;
                int newX = targetX + dx;
                int newY = targetY + dy;
                if (dx != 0 || dy != 0) {
                    moveTo(newX, newY, false);
                }
            } else {
                scrollPos2[0] = targetX;
                scrollPos2[1] = targetY;
            }
        }
        for (int axis = 0; axis < 2; axis++) {
            if (scrollPos2[axis] != keyBuffer[axis]) {
                int step = (lastKeys[axis] * gridX >> 10) * dt << 1 >> 10;
                if (Math.abs(scrollPos2[axis] - keyBuffer[axis]) <= step << 1) {
                    scrollPos2[axis] = keyBuffer[axis];
                } else {
                    scrollPos2[axis] += scrollPos2[axis] < keyBuffer[axis] ? step : -step;
                }
            }
        }
        if (byteState == 1 && scrollPos2[0] == keyBuffer[0] && scrollPos2[1] == keyBuffer[1]) {
            int[] keys = lastKeys;
            lastKeys[1] = 0;
            keys[0] = 0;
            if (lastKey != -1) {
                byteState = 2;
                applyToSlot(lastKey, 214);
            } else {
                byteState = 0;
            }
        }
        clampView();
    }

    // Keeps the visible window inside the area and recomputes its edges.
    private static void clampView() {
        short halfW = (short) (screenWidth >> 1);
        short halfH = (short) (mapOffsetX >> 1);
        short centerX = (short) (scrollPos2[0] >> 10);
        short centerY = (short) (scrollPos2[1] >> 10);
        if (centerX < halfW) {
            centerX = halfW;
        }

        if (centerY < halfH) {
            centerY = halfH;
        }

        if (centerX + halfW > areaWidth) {
            centerX = (short)(areaWidth - halfW);
        }

        if (centerY + halfH > areaHeight) {
            centerY = (short)(areaHeight - halfH);
        }

        offsetX = (short)(centerX - halfW);
        offsetY = (short)(centerY - halfH);
        anchorZ = (short)(offsetX + screenWidth);
        keyD = (short)(offsetY + mapOffsetX - 26);
    }

    // In clamp mode pushes the entity back into the view; otherwise reports whether it is visible.
    private static boolean keepInView(Entity e, boolean clampMode, boolean shrink) {
        boolean inside = false;
        int centerX = e.posX >> 10;
        int centerY = e.posY >> 10;
        int stateId = e.getStateId();
        short left = (short) (centerX - e.halfWidth);
        short right = (short) (centerX + e.halfWidth);
        short top = (short) (centerY - e.halfHeight);
        short bottom = (short) (centerY + e.halfHeight);
        if (stateId == 266) {
            bottom = (short) (centerY + (e.halfHeight >> 2));
        }

        int limitLeft = offsetX;
        int limitRight = anchorZ;
        int limitTop = offsetY;
        int limitBottom = keyD;
        if (stateId == 96 || stateId == 179) {
            limitLeft -= screenWidth;
            limitRight += screenWidth;
            limitTop -= mapOffsetX;
            limitBottom += mapOffsetX;
        }

        if (clampMode) {
            if (shrink) {
                left = (short) (((left - centerX) * 3 >> 2) + centerX);
                right = (short) (((right - centerX) * 3 >> 2) + centerX);
                top = (short) (((top - centerY) * 3 >> 2) + centerY);
                bottom = (short) (((bottom - centerY) * 3 >> 2) + centerY);
            }

            if (left < offsetX) {
                e.posX = (offsetX + e.halfWidth) << 10;
            }

            if (right > anchorZ) {
                e.posX = (anchorZ - e.halfWidth) << 10;
            }

            if (top < offsetY) {
                e.posY = (offsetY + e.halfHeight) << 10;
            }

            if (bottom > keyD) {
                e.posY = (keyD - e.halfHeight) << 10;
            }

            inside = true;
        } else {
            if (left > limitLeft || right < limitRight || top > limitTop || bottom < limitBottom) {
                if ((left < limitLeft || left > limitRight) && (right < limitLeft || right > limitRight)) {
                    if ((top < limitTop || top > limitBottom) && (bottom < limitTop || bottom > limitBottom) || (left < limitLeft || left > limitRight) && (right < limitLeft || right > limitRight) && (left > limitLeft || right < limitRight)) {
                        return inside;
                    }
                } else {
                    if (top >= limitTop && top <= limitBottom || bottom >= limitTop && bottom <= limitBottom || top <= limitTop && bottom >= limitBottom) {
                        inside = true;
                    }

                    return inside;
                }
            }

            inside = true;
        }

        return inside;
    }

    private static boolean pointInRect(int[] rect, int[] offset, int[] point) {
        if (point[0] >= offset[0] + rect[0] && point[0] <= offset[0] + rect[2] && point[1] >= offset[1] + rect[1] && point[1] <= offset[1] + rect[3]) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean rectsOverlap(int[] a, int[] b, int[] c, int[] d) {
        if ((b[0] + a[0] < d[0] + c[0] || d[0] + c[2] < b[0] + a[0]) && (b[0] + a[0] >= d[0] + c[0] || b[0] + a[2] < d[0] + c[0]) || (b[1] + a[1] < d[1] + c[1] || d[1] + c[3] < b[1] + a[1]) && (b[1] + a[1] >= d[1] + c[1] || b[1] + a[3] < d[1] + c[1])) {
            return false;
        } else {
            return true;
        }
    }

    private static int sweepDistance(int[] a, int[] b, int[] c, int[] d, int[] out) {
        out[0] = 0;
        out[1] = 1024;
        if (!clipInterval(c[0] + d[0], c[0] + d[2], a[0], b[0], out)) {
            return Integer.MAX_VALUE;
        } else if (!clipInterval(c[1] + d[1], c[1] + d[3], a[1], b[1], out)) {
            return Integer.MAX_VALUE;
        } else {
            return out[0];
        }
    }

    public static final boolean sweepCheck(int[] a, int[] b, int[] c, int[] d, int[] out) {
        out[0] = Integer.MAX_VALUE;
        out[1] = Integer.MAX_VALUE;
        intersectSegments(out, c, d, a, b);
        if (out[0] >= 0 && out[0] <= 1024 && out[1] >= 0 && out[1] <= 1024) {
            return true;
        } else {
            out[0] = 0;
            out[1] = 0;
            return false;
        }
    }

    // Tests the corners of a moving box against segment a-b; writes the earliest hit fraction to f[0].
    public static final boolean sweepRect(int[] a, int[] b, int[] c, int[] d, int[] e, int[] f, int[] g) {
        boolean hit = false;
        normalVector[0] = c[0];
        normalVector[1] = c[1];
        rectB[0] = d[0];
        rectB[1] = d[1];
        g[0] = -(b[1] - a[1]);
        g[1] = b[0] - a[0];
        normalizeVector(g, g);
        deltaVec[0] = d[0] - c[0];
        deltaVec[1] = d[1] - c[1];
        int len;
        if ((len = vectorLength(deltaVec)) != 0 && (dotProduct(deltaVec, g) << 10) / len <= 0) {
            int best = Integer.MAX_VALUE;
            int[] res = new int[2];

            for (int i = 1; i < 4; i += 2) {
                normalVector[1] = c[1] + e[i];
                rectB[1] = d[1] + e[i];

                for (int j = 0; j < 4; j += 2) {
                    normalVector[0] = c[0] + e[j];
                    rectB[0] = d[0] + e[j];
                    res[1] = Integer.MAX_VALUE;
                    res[0] = Integer.MAX_VALUE;
                    intersectSegments(res, normalVector, rectB, a, b);
                    if (res[0] >= 0 && res[0] <= 1024 && res[1] >= 0 && res[1] <= 1024) {
                        if (res[0] < best) {
                            best = res[0];
                        }

                        hit = true;
                    }
                }
            }

            if (hit) {
                f[0] = best;
            }

            return hit;
        } else {
            return false;
        }
    }

    // Narrows the parametric range [range[0], range[1]] to where base->target lies within [lo, hi].
    private static final boolean clipInterval(int lo, int hi, int base, int target, int[] range) {
        int d;
        if (Math.abs(d = target - base) < 128) {
            if (base >= lo && base <= hi) {
                return true;
            } else {
                return false;
            }
        } else {
            int t0 = (lo - base << 10) / d;
            int t1 = (hi - base << 10) / d;
            if (t0 > t1) {
                int tmp = t0;
                t0 = t1;
                t1 = tmp;
            }

            if (range[0] <= t1 && t0 <= range[1]) {
                range[0] = Math.max(range[0], t0);
                range[1] = Math.min(range[1], t1);
                return true;
            } else {
                return false;
            }
        }
    }

    public static GameCanvas createCanvas() {
        canvas = new GameCanvas();
        currentTitle = "portrait";
        screenOffset = Integer.parseInt(getProperty("Glu-Canvas-Variance", "0"));
        setMode(((Canvas)canvas).getWidth(), ((Canvas)canvas).getHeight());
        return canvas;
    }

}
