/*
 * Launches the game through the headless host and waits until its canvas is shown. It feeds device
 * key codes through the host's display access and reads or writes the canvas's private fields by
 * reflection. Key events and calls into the canvas go through onEventThread, which queues a
 * runnable behind pending events. The test thread blocks until that runnable has run, so a check
 * right after press sees the key already handled. Field reads and writes happen on the test thread
 * without that wait. Once the MIDlet is destroyed, every event-thread wait returns at once.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Tennis2 in-process the way MicroEmulator starts it, headless, and drives its canvas with
 * the device key codes MicroEmulator sends.
 */
class GameDriver {

    /**
     * Device codes as the host sends them; KeyMappingTest shows -5, -6 and -1 to -4 turned into
     * the game's own codes 20, 21, 1, 6, 2 and 5.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;

    final MIDlet midlet;
    final TennisCanvas canvas;
    private final DisplayAccess host;
    private final Display display;

    /**
     * Lets polled conditions throw the checked exceptions of reflection.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    private GameDriver(MIDlet midlet, TennisCanvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
        this.host = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        this.display = Display.getDisplay(midlet);
    }

    /** Starts the MIDlet with an in-memory record store, or with the host arguments given. */
    static GameDriver start(String... hostArgs) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // Given host arguments replace the default entirely, so a caller passing "--rms file" gets
        // no in-memory store.
        List<String> args = new ArrayList<String>(Arrays.asList(hostArgs.length == 0 ? new String[] {"--rms", "memory"} : hostArgs));
        // Loading the game through the system class loader makes it share the classes this test
        // sees, so the casts to Tennis2 and TennisCanvas below succeed.
        args.addAll(Arrays.asList("--appclassloader", "system", "Tennis2"));
        Headless.main(args.toArray(new String[args.size()]));
        // The lambda cannot assign locals, so the array carries out what the last successful poll
        // found.
        final Object[] shown = new Object[2];
        // The && short-circuits, so shown[1] is only read from a display once shown[0] is a
        // Tennis2.
        waitUntil(5000, () -> (shown[0] = MIDletBridge.getCurrentMIDlet()) instanceof Tennis2
                && (shown[1] = Display.getDisplay((MIDlet) shown[0]).getCurrent()) instanceof TennisCanvas);
        return new GameDriver((MIDlet) shown[0], (TennisCanvas) shown[1]);
    }

    /** Starts the MIDlet and waits for the title screen. */
    static GameDriver startAtTitle(String... hostArgs) throws Exception {
        GameDriver game = start(hostArgs);
        game.waitForTitle();
        return game;
    }

    /** Waits for the title screen and the two images it loads on entry. */
    void waitForTitle() throws Exception {
        // State 1 is the title; waiting for image slots 10 and 11 as well keeps paint checks from
        // running before entry has loaded them.
        waitUntil(8000, () -> state() == 1 && ((Object[]) get("images"))[10] != null && ((Object[]) get("images"))[11] != null);
    }

    /**
     * The condition is tested before any sleep, so one that already holds returns at once; it is
     * polled every 10 ms and tested once more after the deadline before failing.
     */
    static void waitUntil(long millis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + millis + " ms");
            }
            Thread.sleep(10);
        }
    }

    /** Presses and releases each key through the host, which hands them to the canvas in turn. */
    void press(int... keys) throws Exception {
        // Each key is fully pressed and released before the next, matching a player tapping keys
        // one by one.
        for (int key : keys) {
            hold(key);
            release(key);
        }
    }

    void hold(int key) throws Exception {
        host.keyPressed(key);
        // The empty runnable only waits until the key event queued before it has been handled.
        onEventThread(() -> { });
    }

    void release(int key) throws Exception {
        host.keyReleased(key);
        onEventThread(() -> { });
    }

    /** Runs on the host's event thread after the events queued before it, and waits for it. */
    void onEventThread(Runnable action) throws Exception {
        // After exit no runnable would run, so waiting would only end on the timeout.
        if (MIDletBridge.getCurrentMIDlet() != midlet) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        // An exception thrown on the event thread is carried back here and rethrown as an
        // AssertionError, so the test fails instead of the host thread.
        final Throwable[] failure = new Throwable[1];
        display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.countDown();
        });
        // A MIDlet that has been destroyed runs nothing more.
        waitUntil(5000, () -> done.getCount() == 0 || MIDletBridge.getCurrentMIDlet() != midlet);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** From the title, sets up a new match with the default rules and waits for the first serve. */
    void startMatch() throws Exception {
        press(FIRE, FIRE, FIRE, FIRE, FIRE);
        waitUntil(8000, () -> state() == 4);
    }

    /**
     * Before a serve, ends the coming point at once for the given side, as a ball that the other
     * side hit out and that has bounced dead does, and waits until the run loop has scored it.
     */
    void winPoint(int side) throws Exception {
        // Fields are set from the test thread between frames; setState then runs on the event
        // thread, and the run loop scores the point in state 5.
        waitUntil(8000, () -> state() == 4);
        set("actionPhase", 2);
        set("activeSide", side);
        set("activePlayer2", 1 - side);
        set("bounced", true);
        set("forceReset", true);
        call("setState", 5);
        waitUntil(8000, () -> state() != 5);
    }

    /** Calls one of the canvas's own methods on the host's event thread. */
    Object call(String name, Object... args) throws Exception {
        // Overloads are told apart by argument count only, and the first match found wins. Boxed
        // arguments are unboxed by invoke for int parameters, e.g. call("setState", 1, 0).
        for (final Method method : TennisCanvas.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                final Object[] result = new Object[1];
                onEventThread(() -> {
                    try {
                        result[0] = method.invoke(canvas, args);
                    } catch (Exception e) {
                        // Wrapped so onEventThread's catch can record it.
                        throw new RuntimeException(e);
                    }
                });
                return result[0];
            }
        }
        throw new NoSuchMethodException(name);
    }

    int state() throws Exception {
        return (Integer) get("state");
    }

    Object get(String field) throws Exception {
        return field(field).get(canvas);
    }

    int getInt(String field) throws Exception {
        return (Integer) get(field);
    }

    /**
     * The array returned is the canvas's own, so writing into it changes the game, as ScoringTest
     * does with posX.
     */
    int[] getInts(String field) throws Exception {
        return (int[]) get(field);
    }

    void set(String field, Object value) throws Exception {
        field(field).set(canvas, value);
    }

    /**
     * Only fields declared on TennisCanvas itself are found, not inherited ones.
     */
    private static Field field(String name) throws Exception {
        Field f = TennisCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Paints the current screen into an image on the host's event thread, as a repaint does. */
    Image paint() throws Exception {
        // The image is offscreen, so what the host last showed on screen is not read.
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        onEventThread(() -> canvas.paint(image.getGraphics()));
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so values compare as 0xRRGGBB: opaque black gives 0,
        // white 0xffffff.
        return rgb[0] & 0xffffff;
    }

    /** A record of the store "tennis", read as the game writes it: a big-endian int. */
    static int stored(int id) throws Exception {
        // false: the store is opened only if it exists; otherwise the call throws.
        RecordStore store = RecordStore.openRecordStore("tennis", false);
        try {
            byte[] bytes = store.getRecord(id);
            // Example: bytes {0, 0, 0x05, 0xdc} give 0x5dc = 1500; only the top byte keeps its
            // sign.
            return (bytes[0] << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
        } finally {
            store.closeRecordStore();
        }
    }

    /** The colour of a one-colour placeholder image of the game. */
    static int colourOf(String image) throws Exception {
        // Reads the top-left pixel of the resource as bundled, without drawing it.
        return pixel(Image.createImage("/image/" + image + ".png"), 0, 0);
    }
}
