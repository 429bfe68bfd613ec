/*
 * Draws onto a blank 64×30 image and reads single pixels back to check where BitmapFont and
 * SpriteImage put the cells of cells.png. The cell helper gives the colour expected for a column
 * and row, so each assertion names the cell it expects, and WHITE marks pixels that must stay
 * untouched. Game.start runs once before the tests and starts the emulator that the images are
 * created under.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BitmapFont and SpriteDrawer on cells.png: 16 columns and 5 rows of 4×6 cells, each cell of its
 * own colour.
 */
public class DrawingTest {

    private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Each test method gets a fresh white screen, so pixels that no draw reaches read as WHITE.
     */
    private Image screen = Image.createImage(64, 30);
    private Graphics g = screen.getGraphics();

    @BeforeClass
    public static void device() {
        Game.start();
    }

    private static int cell(int column, int row) {
        // The colour a cell holds, built from its column and row; for example cell(1, 2) has red
        // 1*16+8 = 24, green 2*50+20 = 120 and blue 0x80, which gives 0xFF187880.
        return 0xFF000000 | (column * 16 + 8) << 16 | (row * 50 + 20) << 8 | 0x80;
    }

    private int pixel(int x, int y) {
        int[] p = new int[1];
        screen.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0];
    }

    @Test
    public void fontDrawsTheCellOfEachCharacterAtItsAnchor() {
        BitmapFont font = BitmapFont.load("/cells.png", 4, 6, 16, false);
        font.drawChar(g, 'A', 10, 10, TOP_LEFT);
        // 'A' lands on cell (1, 2) and fills 4×6 pixels from the anchor, 10..13 across and 10..15
        // down, so x = 14 is already outside it.
        assertEquals(cell(1, 2), pixel(10, 10));
        assertEquals(cell(1, 2), pixel(13, 15));
        assertEquals(WHITE, pixel(14, 10));
        // Lower-case 'a' draws the same cell as 'A'.
        font.drawChar(g, 'a', 0, 0, TOP_LEFT);
        assertEquals(cell(1, 2), pixel(0, 0));
        font.drawChar(g, 'é', 20, 0, TOP_LEFT);
        assertEquals(cell(5, 4), pixel(20, 0));
        // With a BOTTOM anchor at y = 20 the glyph fills rows 14..19, so row 20 stays white.
        font.drawChar(g, '!', 30, 20, Graphics.BOTTOM | Graphics.LEFT);
        assertEquals(cell(1, 0), pixel(30, 14));
        assertEquals(WHITE, pixel(30, 20));
        // The checks imply each character advances 5 pixels, so "AB" is 10 wide: right-anchored at
        // 60 it starts at 50 with B at 55, and centred on 45 it starts at 40.
        font.drawString(g, "AB", 60, 24, Graphics.TOP | Graphics.RIGHT);
        assertEquals(cell(1, 2), pixel(50, 24));
        assertEquals(cell(2, 2), pixel(55, 24));
        font.drawString(g, "AB", 45, 0, Graphics.TOP | Graphics.HCENTER);
        assertEquals(cell(1, 2), pixel(40, 0));
        // With the last argument true, '3' draws cell (3, 0) rather than its cell in the layout
        // used above.
        BitmapFont.load("/cells.png", 4, 6, 16, true).drawChar(g, '3', 0, 24, TOP_LEFT);
        assertEquals(cell(3, 0), pixel(0, 24));
    }

    @Test
    public void aStripShowsOneFrameAndMirroredItCountsFramesFromTheOtherEnd() throws Exception {
        SpriteImage strip = new SpriteImage(Image.createImage("/cells.png"));
        // The 64-pixel-wide image is split into 16 frames of 4 pixels, so frame 2 is cell (2, 0)
        // and covers x = 10..13 when drawn at 10.
        strip.setFrameParam(2, 16, 0);
        strip.drawWithFlip(g, 2, 10, 0);
        assertEquals(cell(2, 0), pixel(10, 0));
        assertEquals(cell(2, 0), pixel(13, 0));
        assertEquals(WHITE, pixel(14, 0));
        // With flags set to 1 the draw is mirrored, and frame 13 still shows cell 13 at x =
        // 20..23.
        strip.flags = 1;
        strip.drawWithFlip(g, 13, 20, 0);
        assertEquals(cell(13, 0), pixel(20, 0));
        assertEquals(cell(13, 0), pixel(23, 0));
        assertEquals(WHITE, pixel(24, 0));
    }

    @Test
    public void anImageDrawnWithSizeAndOffsetShowsOnlyThatPart() throws Exception {
        SpriteImage hoop = new SpriteImage(Image.createImage("/cells.png"));
        // An 8×6 size and an offset of 4 across select cells 1 and 2 of the top row, so the draw
        // covers x 0..7 and y 0..5 and nothing beyond.
        hoop.setFrameParam(0, 8, 6);
        hoop.setFrameParam(1, 4, 0);
        hoop.draw(g, 0, 0);
        assertEquals(cell(1, 0), pixel(0, 0));
        assertEquals(cell(2, 0), pixel(7, 5));
        assertEquals(WHITE, pixel(8, 0));
        assertEquals(WHITE, pixel(0, 6));
    }
}
