package app.render.scene.drawable;

import app.render.scene.FrameRenderer;

/**
 * An effect renderer kept by SceneRenderer.
 */
public abstract class Drawable2 extends FrameRenderer {
}
