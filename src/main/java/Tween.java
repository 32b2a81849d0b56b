/**
 * A value moving in a straight line from one number to another: after delayMs it goes from
 * "from" to "to" in durationMs. Tweens chain through next: once this one has finished, update
 * runs the next one, and getValue shows the next one as soon as its delay is over.
 * value is the end value in 22.10 fixed point, where a chained tween starts.
 */
class Tween {

    int value;
    Tween next;
    private int from;
    private int duration;
    private int delay;
    private int elapsed;

    void start(int from, int to, int durationMs, int delayMs) {
        // Shifting by 10 turns whole units into 22.10 fixed point, so from 3 becomes 3072. Inputs
        // beyond about ±2 million overflow the shift.
        this.from = from << 10;
        value = to << 10;
        duration = durationMs;
        delay = delayMs;
        elapsed = 0;
    }

    private boolean done() {
        return elapsed >= delay + duration;
    }

    void update(int dt) {
        if (!done()) {
            // Elapsed is clamped at delay + duration, so time left over from this tween is not
            // passed to next.
            elapsed = Math.min(elapsed + dt, delay + duration);
        } else if (next != null) {
            next.update(dt);
        }
    }

    boolean isFinished() {
        return done() && (next == null || next.isFinished());
    }

    // current value in whole units
    int getValue() {
        // Next's elapsed only grows once this tween is done, so it takes over the value only after
        // its own delay has passed.
        if (done() && next != null && next.elapsed > next.delay) {
            return next.getValue();
        }
        if (elapsed <= delay) {
            return from >> 10;
        }
        if (done()) {
            return value >> 10;
        }
        // The long product keeps large spans from overflowing. For 0 to 10 over 100 ms, 50 ms past
        // the delay: 10240 * 50 / 100 = 5120, and >> 10 gives 5. A zero duration never gets here,
        // because one of the two checks above catches it.
        return (int) (from + (long) (value - from) * (elapsed - delay) / duration >> 10);
    }
}
