public class Animation {
    /** Sprite image for all frames (spritesheet or single image). */
    public SpriteImage sprite;

    public int paintX;

    public int originX;

    public int originY;

    public int screenX;

    /** Width of the sprite image, in pixels. */
    public int frameWidth;

    /** Height of the sprite image, in pixels. */
    public int frameHeight;

    /** Current animation frame index (0-based). */
    public int  currentFrame;

    /** Last frame index; starts at -1. */
    public int  lastFrame = -1;

    /** Total number of frames in the animation. */
    public int  frameCount;

    /** Ticks per animation frame; 0 stops the animation. */
    public int  ticksPerFrame;

    /** Accumulated ticks toward the next frame advance. */
    public int  tickCount;

    public int screenY;

    /** Facing, 0 to 3: the index into a route's four image ids. */
    public int direction;

    /** Cache id of the image the sprite shows; 0 before any is applied. */
    public int appliedId;

    /** Screen y of the last paint. */
    public int paintY;

    public Animation(SpriteImage sprite) {
        this.sprite = sprite;
        // With a null sprite, both sizes stay 0.
        if (this.sprite != null) {
            this.frameWidth = this.sprite.getWidth();
            this.frameHeight = this.sprite.getHeight();
        }
    }

    public void advanceFrame() {
        // A value of 0 freezes the current frame.
        if (ticksPerFrame == 0) return;

        tickCount++;

        // With ticksPerFrame 3, the frame advances on every third call.
        if (tickCount >= ticksPerFrame) {
            tickCount = 0;
            currentFrame++;

            if (currentFrame >= frameCount) {
                // Wraps around, so the animation loops endlessly.
                currentFrame = 0;
            }
        }
    }
}
