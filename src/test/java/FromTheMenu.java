import org.junit.Before;
import org.junit.BeforeClass;

/** Starts the MIDlet once for the class, and begins each test at the main menu. */
public abstract class FromTheMenu {

    @BeforeClass
    public static void start() {
        Game.startToMenu();
    }

    @Before
    public void menu() {
        Game.toMenu();
    }
}
