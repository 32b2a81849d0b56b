/*
 * Serves as the game's full-screen canvas and hands every paint, key, pointer, command, visibility
 * and resize event to static methods of GameScreen. Its run method is the thread body that runs
 * GameScreen's game loop. The hide and show notifications consult the shared
 * GameScreen.ignoreNotify flag before stopping or restarting that loop.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

// The full-screen canvas: runs the game loop and passes every event to GameScreen.
public class GameCanvas extends Canvas implements Runnable, CommandListener {

    public GameCanvas() {
        setFullScreenMode(true);
        setCommandListener(this);
    }

    public void run() {
        GameScreen.runGameLoop();
    }

    protected void paint(Graphics g) {
        // The Graphics must be handed over first, since paintScreen draws onto the one set here.
        GameScreen.setGraphics(g);
        GameScreen.paintScreen();
    }

    protected void keyPressed(int keyCode) {
        GameScreen.handleKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        GameScreen.handleKey(keyCode, false);
    }

    protected void pointerPressed(int x, int y) {
        GameScreen.onPress(x, y);
    }

    protected void pointerDragged(int x, int y) {
        GameScreen.requestPress(x, y);
    }

    protected void pointerReleased(int x, int y) {
        GameScreen.onRelease(x, y);
    }

    public void commandAction(Command c, Displayable d) {
        GameScreen.handleCommand(c);
    }

    protected void hideNotify() {
        // While ignoreNotify is set, hiding and showing neither stop nor restart the loop;
        // otherwise hiding asks for a non-final stop.
        if (!GameScreen.ignoreNotify) {
            GameScreen.requestStop(false);
        }
    }

    protected void showNotify() {
        if (!GameScreen.ignoreNotify) {
            GameScreen.startThread();
        }
    }

    protected void sizeChanged(int w, int h) {
        GameScreen.resize(w, h);
    }

    // opens a link through the MIDlet, then quits (as runTask stage 2 does)
    public static void openUrl(cod7_2012_j2me midlet, String url) {
        try {
            // A missing connection is swallowed, so the MIDlet still quits after the 100 ms pause.
            midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
        }
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
        }
        midlet.notifyDestroyed();
    }
}
