package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, on plain MIDP 2.0: mirrored drawing through
 * drawRegion, and pixels in 4444 ARGB converted to and from 0xAARRGGBB.
 */
public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 8192;

    public static final int TYPE_USHORT_4444_ARGB = 4444;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        if ((manipulation & FLIP_HORIZONTAL) != 0) {
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
        } else {
            g.drawImage(img, x, y, anchor);
        }
    }

    /**
     * Reads from the image this Graphics draws into. MicroEmulator's Graphics exposes it as
     * getImage(); it is reached by reflection because the MIDlet's class loader holds its own copy
     * of that interface.
     */
    public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format) {
        Image img;
        try {
            img = (Image) g.getClass().getMethod("getImage").invoke(g);
        } catch (Exception e) {
            throw new IllegalArgumentException("Graphics does not draw into an image");
        }
        int[] argb = new int[width * height];
        img.getRGB(argb, 0, width, x, y, width, height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = argb[row * width + col];
                pixels[offset + row * scanlength + col] = (short) (((c >>> 16) & 0xF000) | ((c >>> 12) & 0x0F00)
                        | ((c >>> 8) & 0x00F0) | ((c >>> 4) & 0x000F));
            }
        }
    }

    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format) {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[offset + row * scanlength + col];
                argb[row * width + col] = (((p >> 12) & 0xF) * 0x11) << 24 | (((p >> 8) & 0xF) * 0x11) << 16
                        | (((p >> 4) & 0xF) * 0x11) << 8 | (p & 0xF) * 0x11;
            }
        }
        g.drawRGB(argb, 0, width, x, y, width, height, transparency);
    }
}
