/**
 * Image data kept per cache entry: ImageCache passes the image width,
 * image height, frame count and flags, in that order.
 */
public class Rect {
    /**
     * When built by ImageCache, x holds the image width rather than a position.
     */
    public int x;

    public int y;

    public int w;

    public int h;

    public Rect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
