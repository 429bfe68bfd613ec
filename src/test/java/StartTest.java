import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void titleThenCopyrightAfterSixSecondsThenMenuOnAKey() {
        Game.start();
        assertEquals(0, Game.state());
        assertNull(GameMIDlet.titleText);
        long shown = System.currentTimeMillis();
        Game.waitFor("the copyright text", () -> Game.state() == 1);
        // The 1500 ms delta accepts a switch anywhere from 4500 to 7500 ms after the title
        // appeared.
        assertEquals(6000, System.currentTimeMillis() - shown, 1500);
        assertEquals("Copyright", GameMIDlet.titleText);
        assertNotNull(GameMIDlet.textLines[0]);
        Game.press(53);
        Game.waitFor("the main menu", () -> Game.state() == 2);
        assertEquals("Menú principal", GameMIDlet.titleText);
        assertEquals(6, GameMIDlet.lineCount);
    }
}
