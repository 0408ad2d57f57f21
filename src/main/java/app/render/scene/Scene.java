package app.render.scene;

/**
 * A layer that the filter rows list.
 */
public class Scene extends Layer {
}
