package app.render.scene;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the render chain. With a Layer attached it draws into its own texture and hands that
 * texture on; otherwise it draws to the screen and its attached sprites draw on top.
 */
public class Layer extends FrameRenderer {
    /**
     * Every access locks this list, and draw works on a copy, so a change made while a frame draws
     * takes effect from the next frame.
     */
    public final List<FrameRenderer> attached = new ArrayList<>();
    // The texture drawn when this layer is the root of the chain.
    public int inputTexture;
    public int frameBuffer, frameTexture, bufferWidth, bufferHeight;

    public void attach(FrameRenderer renderer) {
        synchronized (attached) {
            // Attaching twice does nothing, so each renderer draws once per frame.
            if (!attached.contains(renderer)) {
                attached.add(renderer);
            }
        }
    }

    public void detach(FrameRenderer renderer) {
        synchronized (attached) {
            attached.remove(renderer);
        }
    }

    public void reset() {
        synchronized (attached) {
            attached.clear();
        }
    }

    /**
     * Draws the chain rooted at this layer.
     */
    public void draw() {
        draw(inputTexture);
    }

    @Override
    public void draw(int texture) {
        List<FrameRenderer> renderers;
        synchronized (attached) {
            renderers = new ArrayList<>(attached);
        }
        // The layer draws offscreen only when an attached Layer needs its output as input. Sprites
        // alone draw over the screen after this layer.
        boolean chained = false;
        for (FrameRenderer renderer : renderers) {
            chained |= renderer instanceof Layer;
        }
        if (chained) {
            bindFrameBuffer();
        }
        onDraw(texture);
        if (chained) {
            // The default framebuffer (the screen) is bound again before the attached renderers
            // draw.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        for (FrameRenderer renderer : renderers) {
            // Attached renderers take this layer's size every frame.
            renderer.resize(width, height);
            // When the layer is chained, every attached renderer, sprites too, gets the offscreen
            // texture. Otherwise they get this layer's own input.
            renderer.draw(chained ? frameTexture : texture);
        }
    }

    /**
     * This layer's own drawing; a plain layer draws nothing.
     */
    public void onDraw(int texture) {
    }

    // Makes (or remakes at a new size) the texture this layer draws into, and binds it.
    public void bindFrameBuffer() {
        // The buffer is remade only on first use or a size change. For example, going from
        // 1080x1920 to 720x1280 frees the old one and makes a new one.
        if (frameBuffer == 0 || bufferWidth != width || bufferHeight != height) {
            releaseFrameBuffer();
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            frameTexture = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
            // null data only reserves width x height RGBA storage.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // GLES 2.0 requires clamp-to-edge wrapping and no mipmaps for a non-power-of-two
            // texture to be complete.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glGenFramebuffers(1, ids, 0);
            frameBuffer = ids[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture, 0);
            bufferWidth = width;
            bufferHeight = height;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
    }

    public void releaseFrameBuffer() {
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
        }
        // These are zeroed even when nothing was made, so bindFrameBuffer sees 0 and makes a new
        // buffer.
        frameBuffer = 0;
        frameTexture = 0;
    }

    @Override
    public void release() {
        // Only this layer's buffer is freed; attached renderers are not released here.
        releaseFrameBuffer();
    }
}
