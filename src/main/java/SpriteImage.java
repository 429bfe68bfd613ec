/*
 * Wraps an Image with a draw size, a drawing offset and a frame count that SpriteDrawer uses. Flag
 * 0x01 makes it draw mirrored.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteImage {

    private Image image;
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;

    /** Number of frames in the animation (for sprite sheets). */
    private int frames = 1;

    /** Bit 0x01 draws the image mirrored horizontally. */
    public int flags = 0;

    public SpriteImage(Image resource) {
        this.image = resource;

        width = image.getWidth();
        height = image.getHeight();
    }

    /**
     * Index 0 sets size, 1 sets offset and 2 sets frame count; any other index changes nothing.
     */
    public void setFrameParam(int index, int a, int b) {
        switch (index) {
            case 0:
                width = a;
                height = b;
                return;

            case 1:
                offsetX = a;
                offsetY = b;
                return;

            case 2:
                frames = a;
                return;
        }
    }

    /**
     * Reads the current image, not the width field that setFrameParam changes.
     */
    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
    public void draw(Graphics g, int x, int y) {
         // The offset is negated so the sprite's offset point lands at (x, y).
         SpriteDrawer.drawFrame(g, this, x, y, -offsetX, -offsetY, width, height, 1, 0, Graphics.LEFT | Graphics.TOP);
     }

    public void drawWithFlip(Graphics g, int direction, int x, int y) {
        // Passes width 0 so SpriteDrawer divides the image by frames, and direction picks the
        // frame.
        SpriteDrawer.drawFrame(g, this, x, y, -offsetX, -offsetY, 0, height, frames, direction, Graphics.LEFT | Graphics.TOP);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image img) {
        this.image = img;
    }
}
