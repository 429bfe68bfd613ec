/*
 * Draws one frame of a horizontal sprite strip. It clips to a frame-sized box at (x, y) and shifts
 * the whole image left so that only the chosen frame shows, then restores the earlier clip.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteDrawer {

    public static void drawFrame(Graphics g, SpriteImage spriteImage, int x, int y, int ox, int oy, int frameW, int frameH, int totalFrames, int frame, int anchor) {
        Image img = spriteImage.getImage();
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        // A 96-pixel image with 4 frames gives frames 24 wide; a single frame uses the given
        // width, or the whole image width when that is 0.
        if (totalFrames > 1) {
            frameW = img.getWidth() / totalFrames;
        } else {
            if (frameW == 0) {
                frameW = img.getWidth();
            }
        }
        g.setClip(x, y, frameW, frameH);

        if ((spriteImage.flags & 0x01) != 0) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // Flipping reverses frame order, so with 4 frames, frame 0 sits 3 frame widths in.
            dg.drawImage(img, x - (totalFrames - frame - 1) * frameW + ox, y + oy, anchor, DirectGraphics.FLIP_HORIZONTAL);
        } else {
            g.drawImage(img, x + (-frame * frameW + ox), y + oy, anchor);
        }

        g.setClip(cx, cy, cw, ch);
    }
}
