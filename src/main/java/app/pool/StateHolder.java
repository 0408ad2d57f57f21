package app.pool;

/**
 * Holds whether a Poolable object is in its pool; FactoryPools sets it on release and clears it on
 * acquire.
 */
public class StateHolder {
    /**
     * This is volatile so that a change made on one thread is seen on another.
     */
    public volatile boolean isReleased;
}
