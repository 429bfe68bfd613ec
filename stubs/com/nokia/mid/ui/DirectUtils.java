package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API's DirectUtils, on plain MIDP 2.0.
 */
public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }

    /**
     * A mutable image filled with the colour; MIDP 2.0 mutable images are opaque, so the alpha
     * byte is dropped.
     */
    public static Image createImage(int width, int height, int argb) {
        Image img = Image.createImage(width, height);
        Graphics g = img.getGraphics();
        g.setColor(argb);
        g.fillRect(0, 0, width, height);
        return img;
    }
}
