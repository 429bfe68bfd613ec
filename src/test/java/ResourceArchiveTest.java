/*
 * Checks image lookup in the packed .dat archives: loadImage finds an entry by name within one
 * archive and returns null when no entry has that name, and readEntries returns one byte array per
 * requested name, in request order, with null where a name is not found.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceArchiveTest {

    @BeforeClass
    public static void device() {
        Game.start();
    }

    @Test
    public void entriesAreReadFromTheFirstToTheLastAndAnUnknownNameGivesNothing() {
        assertEquals(48, ResourceArchive.loadImage("/J.dat", "/JStndB_d.png").getWidth());
        assertEquals(64, ResourceArchive.loadImage("/J.dat", "/JRunNB_l.png").getWidth());
        assertEquals(32, ResourceArchive.loadImage("/J.dat", "/JDunkB_l.png").getWidth());
        assertNull(ResourceArchive.loadImage("/J.dat", "/JStndB_u.png"));

        assertEquals(16, ResourceArchive.loadImage("/S.dat", "/SStndNB_d.png").getWidth());
        byte[][] data = ResourceArchive.readEntries(new String[] {"/SJumpB_u.png", "/JJumpB_u.png", "/SRunB_l.png"});
        assertEquals(32, Image.createImage(data[0], 0, data[0].length).getWidth());
        assertNull(data[1]);
        assertEquals(64, Image.createImage(data[2], 0, data[2].length).getWidth());
    }
}
