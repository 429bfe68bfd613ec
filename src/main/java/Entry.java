/**
 * Cache record that ties a resource name to its sprite and image data; its id stays -1 until
 * registered.
 */
public class Entry {
    public int id;
    public String name;
    public SpriteImage sprite;
    public Rect rect;
    private final ImageCache owner;

    public Entry(ImageCache owner, String name, SpriteImage sprite, Rect rect) {
        this.owner = owner;
        this.id = -1;
        this.name = name;
        this.sprite = sprite;
        this.rect = rect;
    }
}
