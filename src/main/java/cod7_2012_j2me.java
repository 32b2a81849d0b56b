import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: starts GameScreen's loop and runs its worker tasks.
public class cod7_2012_j2me extends MIDlet implements Runnable {

    // close and re-create sound Players on every use instead of caching them: on MicroEmulator a
    // MIDI Player closes itself when it reaches its end, so a cached one would not start again
    public static boolean recreatePlayers = true;
    // stop every sound before a new one plays
    public static boolean stopAllFirst;

    private boolean started;

    public void run() {
        GameScreen.runTask();
    }

    protected void startApp() {
        if (!started) {
            started = true;
            GameScreen.midlet = this;
            Display.getDisplay(this).setCurrent(GameScreen.createCanvas());
            GameScreen.screenMode = 1;
        }
        GameScreen.startThread();
    }

    protected void pauseApp() {
        GameScreen.requestStop(false);
    }

    protected void destroyApp(boolean unconditional) {
        GameScreen.requestStop(true);
    }

    // the vibration option (1004): a short buzz
    public static void handleAudio() {
        if (GameScreen.midlet != null) {
            Display.getDisplay(GameScreen.midlet).vibrate(200);
        }
    }
}
