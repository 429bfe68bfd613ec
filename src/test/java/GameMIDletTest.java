/*
 * Calls the static fixed-point and vector helpers of GameMIDlet and its text loader directly, with
 * no emulator started. Fixed-point values carry 6 fraction bits, so 64 stands for 1. showText
 * fills the static titleText, lineCount and textLines, which the assertions read back; its second
 * argument picks the set of texts and its third the width to wrap to.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameMIDletTest {

    private final GameMIDlet midlet = new GameMIDlet();

    @Test
    public void fixedPointHelpersWorkIn26Point6() {
        // 3 becomes 3*64 = 192; 96 is 1.5 and rounds to 2, while -96 is -1.5 and rounds to -1,
        // upwards in both cases.
        assertEquals(192, GameMIDlet.toFixed(3));
        assertEquals(2, GameMIDlet.fromFixedRound(96));
        assertEquals(-1, GameMIDlet.fromFixedRound(-96));
        // 1.5 × 2 = 3 gives 192; the second case multiplies 1<<20 by 1<<12, whose raw product
        // 1<<32 does not fit an int, and still gives 1<<26.
        assertEquals(192, GameMIDlet.mulFixed(96, 128));
        assertEquals(1 << 26, GameMIDlet.mulFixed(1 << 20, 1 << 12));
        // 3 / 2 = 1.5 gives 96, and (1<<24)/(1<<2) gives 1<<28.
        assertEquals(96, GameMIDlet.divFixed(192, 128));
        assertEquals(1 << 28, GameMIDlet.divFixed(1 << 24, 1 << 2));
    }

    @Test
    public void distanceAndTheNormalisers() {
        // Returns 504 where the exact length is 500, and the same for negated, swapped components.
        assertEquals(504, GameMIDlet.distance(300, 400));
        assertEquals(504, GameMIDlet.distance(-400, -300));
        int[] v = {300, 400};
        // Returns the same length 504 and scales the vector to length 64: 300*64/504 = 38.09
        // becomes 38 and 400*64/504 = 50.79 becomes 50.
        assertEquals(504, GameMIDlet.normalizeArray(v));
        assertArrayEquals(new int[] {38, 50}, v);
        int[] zero = {0, 0};
        // A zero vector returns 0 and becomes the unit vector (64, 0).
        assertEquals(0, GameMIDlet.normalizeArray(zero));
        assertArrayEquals(new int[] {64, 0}, zero);
        assertEquals(504, GameMIDlet.normalizePair(-300, 400));
    }

    @Test
    public void showTextLoadsASectionsTitleAndLinesFromEachSet() {
        midlet.showText("Main Menu", 0, 0);
        assertEquals("Menú principal", GameMIDlet.titleText);
        assertEquals(6, GameMIDlet.lineCount);
        assertEquals("Jugar", GameMIDlet.textLines[0]);
        assertEquals("Salir", GameMIDlet.textLines[5]);
        midlet.showText("Game Paused", 1, 0);
        assertEquals("Juego pausado", GameMIDlet.titleText);
        assertEquals(4, GameMIDlet.lineCount);
        assertEquals("Fin partida", GameMIDlet.textLines[3]);
        midlet.showText("Scoring Help", 2, 0);
        assertEquals("Puntos", GameMIDlet.titleText);
        assertEquals(1, GameMIDlet.lineCount);
        // Loading the "Game Text" section replaces textLines but leaves titleText and lineCount as
        // the "Scoring Help" call set them.
        midlet.showText("Game Text", 1, 0);
        assertEquals("¡Victoria!", GameMIDlet.textLines[10]);
        assertEquals("Puntos", GameMIDlet.titleText);
        assertEquals(1, GameMIDlet.lineCount);
    }

    @Test
    public void wrappingKeepsLinesUnderTheWidthBreaksAtNewLinesAndCutsAWordTooLong() {
        // Wrapped to 40, the text breaks between words, and a word too long for one line is cut
        // into "estadísti" and "cas".
        midlet.showText("Reset Done", 0, 40);
        assertEquals(5, GameMIDlet.lineCount);
        String[] lines = new String[5];
        System.arraycopy(GameMIDlet.textLines, 0, lines, 0, 5);
        assertArrayEquals(new String[] {"Se han", "borrado", "las", "estadísti", "cas"}, lines);
        // At 126 the lines break at the text's own new-lines, and an empty line in the text stays
        // as an empty entry.
        midlet.showText("About Text", 0, 126);
        lines = new String[4];
        System.arraycopy(GameMIDlet.textLines, 0, lines, 0, 4);
        assertArrayEquals(new String[] {"Atención al cliente", "help@zenithplay.example", "", "Publicado por:"}, lines);
        // The same text wrapped to 40 takes 20 lines.
        midlet.showText("About Text", 0, 40);
        assertEquals(20, GameMIDlet.lineCount);
        assertEquals("Atención", GameMIDlet.textLines[0]);
    }
}
