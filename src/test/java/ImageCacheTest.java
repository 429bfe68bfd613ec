/*
 * Runs ImageCache against the images that the emulated MIDlet can load, each test on a new cache.
 * Ids are handed out from 1 in load order, and a name loaded again gets its old id back; an id
 * looks up a handle, a rectangle and the image. The tests cover names that load nothing, a table
 * with all sixty ids taken, release and reload, and left/right pairs that share one image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImageCacheTest {

    @BeforeClass
    public static void device() {
        Game.start();
    }

    @Test
    public void idsCountFromOneAndANameLoadedAgainKeepsItsId() {
        ImageCache cache = new ImageCache();
        // Loading "court" again returns 1, not a new id.
        assertEquals(1, cache.loadImageDefault("court"));
        assertEquals(2, cache.loadImage("ball", 3, 3));
        assertEquals(1, cache.loadImageDefault("court"));
        // The rectangle of "ball" sits at (24, 8) and is 3×3.
        Rect ball = cache.getRect(2);
        assertEquals(24, ball.x);
        assertEquals(8, ball.y);
        assertEquals(3, ball.w);
        assertEquals(3, ball.h);
    }

    @Test
    public void aMissingImageTakesAnIdThatHoldsNothing() {
        ImageCache cache = new ImageCache();
        // A name with no image still takes id 1, whose handle, rectangle and image are all null,
        // and the next name gets id 2.
        assertEquals(1, cache.loadImageDefault("nothing"));
        assertNull(cache.getHandle(1));
        assertNull(cache.getRect(1));
        assertNull(cache.getImageAt(1));
        assertEquals(2, cache.loadImageDefault("court"));
    }

    @Test
    public void withAllSixtySlotsTakenLookupsStillAnswer() {
        ImageCache cache = new ImageCache();
        // Names 1..59 load nothing yet take ids 1..59, so "court" takes id 60, the last slot, and
        // both the empty id and the full one answer.
        for (int i = 1; i < 60; i++) {
            cache.loadImageDefault("nothing" + i);
        }
        assertEquals(60, cache.loadImageDefault("court"));
        assertNull(cache.getImageAt(1));
        assertEquals(64, cache.getImageAt(60).getWidth());
    }

    @Test
    public void releaseDropsTheImageUntilItIsLoadedAgain() {
        ImageCache cache = new ImageCache();
        int court = cache.loadImageDefault("court");
        // After release the id holds no image, and loading the name again refills the same id.
        cache.release(court);
        assertNull(cache.getImageAt(court));
        assertEquals(court, cache.loadImageDefault("court"));
        assertEquals(64, cache.getImageAt(court).getWidth());
        // With releaseImages off, release leaves the image in place; the finally block turns the
        // static flag back on so later tests see it on.
        GameMIDlet.releaseImages = false;
        try {
            cache.release(court);
            assertNotNull(cache.getImageAt(court));
        } finally {
            GameMIDlet.releaseImages = true;
        }
    }

    @Test
    public void leftAndRightShareOneImageTheRightOneMirrored() {
        ImageCache cache = new ImageCache();
        // One name gives two ids: flags 0 for the left and 1 for the right, with the very same
        // image and rectangle objects behind both.
        int[] ids = cache.loadLeftRight("J.dat:/JRunB", 4, 3);
        assertEquals(0, cache.getHandle(ids[0]).flags);
        assertEquals(1, cache.getHandle(ids[1]).flags);
        assertSame(cache.getImageAt(ids[0]), cache.getImageAt(ids[1]));
        assertSame(cache.getRect(ids[0]), cache.getRect(ids[1]));
        cache.release(ids[0]);
        cache.release(ids[1]);
        // After both are released, loading the pair again returns the same two ids, still sharing
        // one image.
        int[] again = cache.loadLeftRight("J.dat:/JRunB", 4, 3);
        assertEquals(ids[0], again[0]);
        assertEquals(ids[1], again[1]);
        assertNotNull(cache.getImageAt(ids[1]));
        assertSame(cache.getImageAt(ids[0]), cache.getImageAt(ids[1]));
    }
}
