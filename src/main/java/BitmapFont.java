/*
 * Draws text from a grid-shaped font image, one fixed-size glyph cell at a time. load reads the
 * image, and drawString turns horizontal alignment into a left x and passes each character to
 * drawChar. drawChar maps the character to a grid column and row and clips drawing to that one
 * cell, restoring the previous Graphics clip afterwards.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
    public Image image;
    public int charWidth;
    public int charHeight;
    public int columns;
    /**
     * Gap in pixels after each glyph, so every character advances charWidth + spacing.
     */
    public int spacing = 1;
    /**
     * When true, the glyph grid starts at '0' instead of at the space character.
     */
    public boolean numericOnly;

    // constructor
    private BitmapFont(Image resource, int charWidth, int charHeight, int columns, boolean numericOnly) {
        this.image = resource;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.columns = columns;
        this.numericOnly = numericOnly;

    }

    public static BitmapFont load(String path, int charWidth, int charHeight, int columns, boolean numericOnly) {
        try {
            Image img = Image.createImage(path);
            return new BitmapFont(img, charWidth, charHeight, columns, numericOnly);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the image could not be read, so callers get null.
        return null;
    }

    public void drawString(Graphics g, String s, int x, int y, int flags) {
        if ((flags & Graphics.RIGHT) != 0) {
            // Moves x left by the full string width: with charWidth 5 and spacing 1, three
            // characters move it 18 pixels.
            x -= (charWidth + spacing) * s.length();
            flags &= ~Graphics.RIGHT;
            flags |= Graphics.LEFT;
        }

        if ((flags & Graphics.HCENTER) != 0) {
            // Half the string width, rounded down by the shift.
            x -= ((charWidth + spacing) * s.length()) >> 1;
            flags &= ~Graphics.HCENTER;
            flags |= Graphics.LEFT;
        }


        for (int i = 0; i < s.length(); i++) {
            drawChar(g, s.charAt(i), x + i * (charWidth + spacing), y, flags);
        }
    }

    public void drawChar(Graphics g, char c, int x, int y, int anchor) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        int idx = mapChar(c);
        int col;
        int row;

        if(numericOnly){
            // Cells are counted from '0', so '7' with 4 columns is index 7, column 3, row 1.
            col = (idx - '0') % columns;
            row = (idx - '0') / columns;
        } else{
            // Cells are counted from the space character, so 'A' with 16 columns is index 33,
            // column 1, row 2.
            col = (idx - ' ') % columns;
            row = (idx - ' ') / columns;
        }

        if ((anchor & Graphics.BASELINE) != 0) {
            anchor &= ~Graphics.BASELINE;
            anchor |= Graphics.BOTTOM;
        }
        // VCENTER gets no vertical offset, so the glyph is drawn from its top at y.
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor &= ~Graphics.VCENTER;
            anchor |= Graphics.TOP;
        }

        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= charHeight;
            anchor &= ~Graphics.BOTTOM;
            anchor |= Graphics.TOP;
        }

        g.setClip(x, y, charWidth, charHeight);
        // Moves the whole grid so the chosen cell's corner sits at (x, y), and the clip hides
        // every other glyph.
        g.drawImage(image, x - charWidth * col, y - charHeight * row, anchor);
        g.setClip(cx, cy, cw, ch);
    }

    // Accented letters map to the extra glyphs after the alphabet; lower case maps to upper case.
    private char mapChar(char ch) {
        switch (ch) {
            case 'ä': case 'Ä': return '`';
            case 'ö': case 'Ö': return 'a';
            case 'ü': case 'Ü': return 'b';
            case 'ß': return 'c';
            case 'á': case 'Á': return 'd';
            case 'é': case 'É': return 'e';
            case 'í': case 'Í': return 'f';
            case 'ó': case 'Ó': return 'g';
            case 'ú': case 'Ú': return 'h';
            case 'ñ': case 'Ñ': return 'i';
            case '¡': return 'j';
            case '¿': return 'k';
            case 'à': case 'À': return 'l';
            case 'è': case 'È': return 'm';
            case 'ì': case 'Ì': return 'n';
            default:
                if (ch > '`' && ch < '{') {
                    return (char) (ch - 0x20);
                }
                return ch;
        }
    }

}
