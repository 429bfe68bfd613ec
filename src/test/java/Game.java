import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in this JVM under MicroEmulator's Headless, as the phone would, and drives it
 * through the canvas's key handlers as a player would.
 */
final class Game {
    static GameMIDlet midlet;
    static BasketballCanvas canvas;

    static void start() {
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "src/main/jad/basketball.jad", "GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        waitFor("the canvas", () -> Display.getDisplay(midlet).getCurrent() instanceof BasketballCanvas);
        canvas = (BasketballCanvas) Display.getDisplay(midlet).getCurrent();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition c) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!c.holds()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what + " (state " + state() + ")");
                }
                Thread.sleep(2);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Presses and releases a key, then waits for the game thread to take it. */
    static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        sleep(120);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static int state() {
        return canvas == null ? -1 : (Integer) get(canvas, "state");
    }

    static int subState() {
        return (Integer) get(canvas, "subState");
    }

    static Object get(Object o, String name) {
        try {
            Field f = field(o instanceof Class ? (Class<?>) o : o.getClass(), name);
            return f.get(o instanceof Class ? null : o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            field(o instanceof Class ? (Class<?>) o : o.getClass(), name).set(o instanceof Class ? null : o, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
                c = c.getSuperclass();
            }
        }
    }

    static void startToMenu() {
        start();
        skipTitle();
    }

    /**
     * What a restart of the MIDlet reads back from the record stores: a second canvas, built as
     * startApp builds it, then stopped and the first one shown again.
     */
    static BasketballCanvas restarted() {
        BasketballCanvas again = new BasketballCanvas(midlet);
        set(again, "gameThread", null);
        Display.getDisplay(midlet).setCurrent(canvas);
        return again;
    }

    /** Skips the title and copyright screens with a key each. */
    static void skipTitle() {
        press(53);
        waitFor("the copyright text", () -> state() == 1);
        press(53);
        waitFor("the main menu", () -> state() == 2);
    }

    /**
     * From the main menu through skill and team choice into a match, continuing from the pause
     * menu that MicroEmulator's hideNotify may open, up to the tip-off.
     */
    static void toMatch() {
        choose(0);
        press(53);
        press(53);
        waitFor("the match", () -> state() == 12);
        waitFor("the tip-off", () -> {
            if (subState() == 2) press(-6);
            return canvas.actionMode == 1;
        });
    }

    /** Moves the cursor down to an entry and selects it. */
    static void choose(int index) {
        for (int i = 0; i < 8 && (Integer) get(canvas, "menuIndex") != index; i++) press(56);
        assertEquals(index, get(canvas, "menuIndex"));
        press(53);
    }

    /** Pauses the match, so the game thread leaves the players alone. */
    static void pause() {
        press(-7);
        waitFor("the pause menu", () -> subState() == 2);
    }

    /** Holds fire to jump and lets go when the meter reaches the user's threshold. */
    static void jumpShot() {
        EnemyActor user = canvas.userPlayer;
        canvas.keyPressed(53);
        waitFor("a full meter", () -> user.attackReady && canvas.meterHeight * 100 / 68 >= user.shotPower);
        canvas.keyReleased(53);
    }

    /** Backs out of any screen to the main menu, the way a player would. */
    static void toMenu() {
        for (int i = 0; i < 20 && state() != 2; i++) {
            int s = state();
            if (s == 12) {
                if (subState() != 2 && subState() != 5) press(-7);
                if (subState() == 2) {
                    set(canvas, "menuIndex", 3);
                    press(53);
                }
                if (subState() == 5) press(-7);
            } else if (s == 0 || s == 1 || s == 8 || s == 14) {
                press(53);
            } else {
                press(-6);
            }
        }
        waitFor("the main menu", () -> state() == 2);
    }
}
