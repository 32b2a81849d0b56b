/**
 * An animated sprite: one animation of a sprite group (resource 50332216 + group, read by
 * GameScreen.loadGroup) played over time and drawn from the group's images.
 *
 * Group data (GameScreen's public tables, index [group][...]):
 * frames: frameBoxes/frameOffsets[f][j] = module j of frame f at (offset >> 16, (short) offset),
 * relative to the sprite's origin. A module below 859 is a sprite id (image getSprite(id),
 * transform getSpriteFlag(id)); from 859 it is rectangle r = id - 859 (frameX[r] x frameY[r],
 * filled with colour frameIds[r], not drawn when frameIds[r] == -1).
 * layers: layerBoxes/layerOffsets[f] = the boxes of frame f, rectangles whose frameCount[r] says
 * what they are: 1 = collision box, 2 = attachment point (step()).
 * animations: pointBoxes[a][k] = frame index of step k, pointOffsets[a][k] = its duration in ms.
 *
 * The same class serves GameScreen's names Sprite and Animation (thin subclasses).
 */
class ActorState {

    int spriteGroup;        // sprite group 0..9
    int spriteMask;         // mask of that group (the images loaded for it)
    int animation = -1;     // -1: nothing (stopped)
    int transform;          // whole-sprite flip: 0, TRANS_MIRROR_ROT180 (1), TRANS_MIRROR (2), TRANS_ROT180 (3)
    int x;
    int y;
    int frameIndex;         // step of the animation on show
    int time;               // ms spent in that step
    int[] weights;          // durations (ms) of the steps: a copy callers may rescale
    int weightSum;
    boolean wrap = true;    // loop at the end; else stop on the last step (isReady)
    boolean finished;
    boolean available;
    boolean busy;           // advanced since it was last drawn (one tick for a shared state)

    // {left, top, right, bottom, width, height} of the frame on show, relative to (x, y)
    int[] bounds = new int[6];
    // collision box {left, top, right, bottom, width, height} set by GameScreen.placeSlot, else null
    int[] clipBounds;

    /**
     * Only the group is set here; animation stays -1, so the first init always loads the group and
     * starts animation 0.
     */
    ActorState(byte group) {
        spriteGroup = group;
    }

    // selects sprite group g with mask v and animation 0, loading them when needed; keeps the
    // animation when the state already shows that group (a shared state)
    void init(int group, int mask) {
        // reload too when the group was unloaded since (updateState(6) unloads all groups)
        if (group != spriteGroup || mask != spriteMask || animation < 0 || GameScreen.pointBoxes[group] == null) {
            spriteGroup = group;
            spriteMask = mask;
            GameScreen.loadEntry(group, mask);
            // A (re)loaded group always starts animation 0 at its first step, without flip.
            setAnimation(0, true, 0);
        }
    }

    // a new animation starts at its first step; the same one goes on unless restart
    void setAnimation(int anim, boolean restart, int flip) {
        // weights is rebuilt as a copy of the group's durations, so setWeightSum and callers'
        // rescaling never alter the shared group table.
        if (anim != animation || restart || weights == null) {
            animation = anim;
            int[] steps = GameScreen.pointOffsets[spriteGroup][anim];
            weights = new int[steps.length];
            weightSum = 0;
            for (int i = 0; i < steps.length; i++) {
                weights[i] = steps[i];
                weightSum += steps[i];
            }
            frameIndex = 0;
            time = 0;
            finished = false;
        }
        // Flip and bounds are refreshed even when the animation carries on, so a change of facing
        // shows at once.
        transform = flip;
        computeBounds();
    }

    void setAnimation(int anim) {
        setAnimation(anim, false, 0);
    }

    // back to the first step with the animation's own durations
    void reset() {
        if (animation >= 0) {
            setAnimation(animation, true, transform);
        }
    }

    void stop() {
        animation = -1;
        finished = true;
        clipBounds = null;
    }

    boolean isReady() {
        return finished;
    }

    // number of steps of the animation
    int getStepCount() {
        return weights == null ? 0 : weights.length;
    }

    // shows step n and holds it (meters)
    void setValue(int n) {
        // Clamped to the steps there are; with no animation (0 steps) this gives step 0.
        frameIndex = Math.max(0, Math.min(n, getStepCount() - 1));
        time = 0;
        computeBounds();
    }

    int getWeightSum() {
        return weightSum;
    }

    void setWeightSum(int sum) {
        weightSum = sum;
    }

    void setWrap(boolean loop) {
        wrap = loop;
    }

    void update(int dt) {
        busy = true;
        // A zero weightSum would make the modulo below divide by zero.
        if (animation < 0 || finished || weightSum <= 0) {
            return;
        }
        time += dt;
        if (wrap) {
            // Looping keeps time under one full cycle, e.g. weightSum 300 and time 350 give 50.
            time %= weightSum;
        }
        int before = frameIndex;
        // Consumes whole steps: weights {100, 200} at step 0 with time 250 moves to step 1 with
        // 150 ms spent.
        while (time >= weights[frameIndex]) {
            time -= weights[frameIndex];
            if (frameIndex + 1 < weights.length) {
                frameIndex++;
            } else if (wrap) {
                frameIndex = 0;
            } else {
                // A non-looping animation rests on its last step, with time 0, and isReady turns
                // true.
                finished = true;
                time = 0;
                break;
            }
        }
        // Bounds depend only on the frame, so they are recomputed only when the step changes.
        if (frameIndex != before) {
            computeBounds();
        }
    }

    void setPosition(int px, int py) {
        x = px;
        y = py;
    }

    // frame index of the step on show, -1 when nothing is shown
    private int frame() {
        if (animation < 0) {
            return -1;
        }
        return GameScreen.pointBoxes[spriteGroup][animation][frameIndex];
    }

    // recomputes bounds for the frame on show (modules that are drawn)
    void computeBounds() {
        // Bounds are the union of the drawn modules; with no frame or no drawn module, all six
        // values are 0.
        int f = frame();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        boolean any = false;
        if (f >= 0) {
            short[] boxes = GameScreen.frameBoxes[spriteGroup][f];
            int[] offsets = GameScreen.frameOffsets[spriteGroup][f];
            int[] r = new int[5];
            for (int j = 0; j < boxes.length; j++) {
                if (place(boxes[j], offsets[j], r)) {
                    if (!any || r[0] < left) {
                        left = r[0];
                    }
                    if (!any || r[1] < top) {
                        top = r[1];
                    }
                    if (!any || r[0] + r[2] > right) {
                        right = r[0] + r[2];
                    }
                    if (!any || r[1] + r[3] > bottom) {
                        bottom = r[1] + r[3];
                    }
                    any = true;
                }
            }
        }
        bounds[0] = left;
        bounds[1] = top;
        bounds[2] = right;
        bounds[3] = bottom;
        bounds[4] = right - left;
        bounds[5] = bottom - top;
    }

    // module id at packed offset -> r = {x, y, w, h, transform} after the whole-sprite flip;
    // false when the module is not drawn (image not loaded, invisible rectangle)
    private boolean place(int id, int offset, int[] r) {
        int w;
        int h;
        int t = 0;
        if (GameScreen.isSpriteIndex(id)) {
            GameScreen image = GameScreen.getSprite(id, false);
            if (image == null || !image.isInUse()) {
                return false;
            }
            t = GameScreen.getSpriteFlag(id);
            w = image.getWidth();
            h = image.getHeight();
            // Transforms 4..7 swap the image's axes, so its on-screen width and height swap too.
            if (t >= 4) {
                int swap = w;
                w = h;
                h = swap;
            }
        } else if (GameScreen.isEmptyFrame(id)) {
            return false;
        } else {
            w = GameScreen.frameX[id - 859];
            h = GameScreen.frameY[id - 859];
        }
        // The high 16 bits hold x and the low 16 bits y, both signed: 0x0003FFFE gives ox 3, oy
        // -2.
        int ox = offset >> 16;
        int oy = (short) offset;
        // Mirrored about the origin: a module at ox 3 and 10 wide then spans -13..-3.
        if ((transform & 2) != 0) {
            ox = -ox - w;
        }
        if ((transform & 1) != 0) {
            oy = -oy - h;
        }
        r[0] = ox;
        r[1] = oy;
        r[2] = w;
        r[3] = h;
        r[4] = compose(transform, t);
        return true;
    }

    // flip (0..3: bit 1 mirrors x, bit 0 mirrors y) applied after transform t (0..7)
    static int compose(int flip, int t) {
        // Example: flip 2 (mirror x) on t 4 becomes flip 1, giving 4 ^ 1 = 5.
        if (t >= 4) {
            // the module's axes are swapped: mirroring x of the result mirrors its y
            flip = (flip & 1) << 1 | (flip & 2) >> 1;
        }
        return t ^ flip;
    }

    void draw() {
        // Drawing marks the state as shown since its last advance.
        busy = false;
        int f = frame();
        if (f < 0) {
            return;
        }
        short[] boxes = GameScreen.frameBoxes[spriteGroup][f];
        int[] offsets = GameScreen.frameOffsets[spriteGroup][f];
        int[] r = new int[5];
        for (int j = 0; j < boxes.length; j++) {
            int id = boxes[j];
            if (place(id, offsets[j], r)) {
                if (GameScreen.isSpriteIndex(id)) {
                    GameScreen.getSprite(id, false).drawImage(x + r[0], y + r[1], r[4]);
                } else {
                    GameScreen.setColor(GameScreen.frameIds[id - 859]);
                    GameScreen.fillRect(x + r[0], y + r[1], r[2], r[3]);
                }
            }
        }
    }

    void draw(int px, int py) {
        setPosition(px, py);
        draw();
    }

    // looks in the boxes of the frame on show for one of kind GameScreen.lastOp (1 collision box,
    // 2 attachment point); found: GameScreen.hasBounds and boundsX2/Y2/W2/H2 (relative to x, y)
    boolean step() {
        // Cleared first, so a miss always leaves hasBounds false.
        GameScreen.hasBounds = false;
        int f = frame();
        // Frames past the end of the layer table have no boxes.
        if (f < 0 || f >= GameScreen.layerBoxes[spriteGroup].length) {
            return false;
        }
        short[] boxes = GameScreen.layerBoxes[spriteGroup][f];
        int[] offsets = GameScreen.layerOffsets[spriteGroup][f];
        for (int j = 0; j < boxes.length; j++) {
            // Only rectangles (ids from 859) can be boxes; sprite modules give r < 0 and are
            // skipped.
            int r = boxes[j] - 859;
            if (r >= 0 && GameScreen.frameCount[r] == GameScreen.lastOp) {
                int w = GameScreen.frameX[r];
                int h = GameScreen.frameY[r];
                int ox = offsets[j] >> 16;
                int oy = (short) offsets[j];
                if ((transform & 2) != 0) {
                    ox = -ox - w;
                }
                if ((transform & 1) != 0) {
                    oy = -oy - h;
                }
                GameScreen.boundsX2 = ox;
                GameScreen.boundsY2 = oy;
                GameScreen.boundsW2 = w;
                GameScreen.boundsH2 = h;
                GameScreen.hasBounds = true;
                return true;
            }
        }
        return false;
    }
}
