/*
 * A MIDlet that builds one TennisCanvas on the first startApp, shows it, and clears its input
 * flags before reporting a pause. Three static helpers translate keys: minisoyoKeyConvert turns
 * seven negative handset codes into small internal codes, minisoyoGameAction maps those codes and
 * keypad codes to Canvas game actions, and minisoyoKeyCode maps an action back to one code.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Tennis2 extends MIDlet {

    private TennisCanvas gameCanvas;

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * notifyPaused is reached only once a canvas exists.
     */
    protected void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.clearInputFlags();
            notifyPaused();
        }
    }

    protected void startApp() {
        // The null check keeps later resumes from replacing the canvas shown at first start.
        if (gameCanvas == null) {
            gameCanvas = new TennisCanvas(this);
            Display.getDisplay(this).setCurrent(gameCanvas);
        }
    }

    // Maps the handset's negative soft/directional key codes to internal key codes
    public static int minisoyoKeyConvert(int keyCode) {
        if (keyCode == -6) { return 21; }
        if (keyCode == -7) { return 22; }
        if (keyCode == -5) { return 20; }
        if (keyCode == -1) { return 1; }
        if (keyCode == -2) { return 6; }
        if (keyCode == -3) { return 2; }
        if (keyCode == -4) { return 5; }
        // Other codes pass through unchanged, so keypad keys reach minisoyoGameAction as their
        // character codes, e.g. 53 for '5'.
        return keyCode;
    }

    public static int minisoyoGameAction(int keyCode) {
        // Soft keys 21 and 22 give 0, meaning no game action, as does any unlisted code.
        if (keyCode == 21) { return 0; }
        if (keyCode == 22) { return 0; }
        if (keyCode == 20) { return Canvas.FIRE; }
        if (keyCode == 53) { return Canvas.FIRE; }
        if (keyCode == 1) { return Canvas.UP; }
        if (keyCode == 50) { return Canvas.UP; }
        if (keyCode == 6) { return Canvas.DOWN; }
        if (keyCode == 56) { return Canvas.DOWN; }
        if (keyCode == 2) { return Canvas.LEFT; }
        if (keyCode == 52) { return Canvas.LEFT; }
        if (keyCode == 5) { return Canvas.RIGHT; }
        if (keyCode == 54) { return Canvas.RIGHT; }
        if (keyCode == 35) { return Canvas.GAME_D; }
        if (keyCode == 42) { return Canvas.GAME_C; }
        if (keyCode == 57) { return Canvas.GAME_B; }
        if (keyCode == 55) { return Canvas.GAME_A; }
        return 0;
    }

    /**
     * Reversing a two-to-one mapping picks one code, e.g. FIRE returns 20 rather than 53.
     */
    public static int minisoyoKeyCode(int gameAction) {
        if (gameAction == Canvas.UP) { return 1; }
        if (gameAction == Canvas.DOWN) { return 6; }
        if (gameAction == Canvas.LEFT) { return 2; }
        if (gameAction == Canvas.RIGHT) { return 5; }
        if (gameAction == Canvas.FIRE) { return 20; }
        if (gameAction == Canvas.GAME_A) { return 55; }
        if (gameAction == Canvas.GAME_B) { return 57; }
        if (gameAction == Canvas.GAME_C) { return 42; }
        if (gameAction == Canvas.GAME_D) { return 35; }
        return 0;
    }
}
