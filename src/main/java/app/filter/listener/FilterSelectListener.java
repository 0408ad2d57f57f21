package app.filter.listener;

import app.render.scene.Scene;

/**
 * Told which Scene a filter row selected.
 */
public interface FilterSelectListener {
    /**
     * The activity's implementation finds which row fired from static flags, not from position.
     */
    void onFilterSelected(int position, Scene scene);
}
