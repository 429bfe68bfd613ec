import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Ends the MIDlet, so it has a test class, and a JVM, of its own. */
public class ExitTest {

    @Test
    public void yesInTheExitDialogEndsTheMidlet() {
        Game.startToMenu();
        Game.press(-6);
        Game.waitFor("the exit dialog", () -> Game.state() == 13);
        assertNotNull(MIDletBridge.getMIDletContext(Game.midlet));
        Game.press(-7);
        Game.waitFor("the end of the MIDlet", () -> MIDletBridge.getMIDletContext(Game.midlet) == null);
    }
}
