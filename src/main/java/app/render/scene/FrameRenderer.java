package app.render.scene;

/**
 * Something that draws one frame from an input texture, on the GL thread.
 */
public abstract class FrameRenderer {
    // Quarter turns, 0 to 3.
    public int rotation;
    /**
     * These are 0 until resize() is called.
     */
    public int width, height;

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Layer calls this on each attached renderer before drawing it, so sizes follow the parent
     * every frame.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * texture is a GL texture name.
     */
    public abstract void draw(int texture);

    public abstract void release();
}
