package app.render.scene.sizing;

import android.opengl.GLSurfaceView;

/**
 * The renderer type that a GLSurfaceView draws through.
 */
public interface Renderer extends GLSurfaceView.Renderer {
}
