/*
 * Object pools that create instances on demand. ResettingPool takes objects from an inner pool and
 * builds a new one with its Factory when that pool is empty. On release it runs a reset callback
 * before handing the object back. Objects that implement Poolable carry a StateHolder whose
 * isReleased flag is cleared on acquire and set on release. create wires a thread-safe
 * SynchronizedPool of the given size with a callback that does nothing.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPools {
    public interface Factory<T> {
        T create();
    }

    public interface ResetCallback<T> {
        void reset(T t);
    }

    public static final ResetCallback<Object> noOpResetter = new ResetCallback<Object>() {
        @Override
        public void reset(Object obj) {
        }
    };

    public interface Poolable {
        StateHolder getStateHolder();
    }

    /**
     * Wraps a Pools.SynchronizedPool built with maxPoolSize; objects released to it go through the no-op resetter.
     */
    public static <T extends Poolable> Pools.Pool<T> create(int maxPoolSize, Factory<T> factory) {
        return new ResettingPool(new Pools.SynchronizedPool(maxPoolSize), factory, noOpResetter);
    }

    public static final class ResettingPool<T> implements Pools.Pool<T> {

        public final Factory<T> factory;
        public final Pools.Pool<T> pool;
        public final ResetCallback<T> resetter;

        public ResettingPool(Pools.Pool<T> pool, Factory<T> factory, ResetCallback<T> resetCallback) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetCallback;
        }

        @Override
        public T acquire() {
            // An empty inner pool returns null, which triggers creation; a created object enters
            // the pool only when it is later released.
            T acquire = this.pool.acquire();
            if (acquire == null) {
                acquire = this.factory.create();

                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    StringBuilder message = new StringBuilder("Created new ");
                    message.append(acquire.getClass());
                    message.toString();
                }
            }
            if (acquire instanceof Poolable) {
                ((Poolable) acquire).getStateHolder().isReleased = false;
            }
            return acquire;
        }

        @Override
        public boolean release(T t) {
            // The flag is set before the reset and the inner release. If the inner pool is already
            // at its size, release returns false and the object is not kept, but it stays marked
            // released.
            if (t instanceof Poolable) {
                ((Poolable) t).getStateHolder().isReleased = true;
            }
            this.resetter.reset(t);
            return this.pool.release(t);
        }
    }
}
