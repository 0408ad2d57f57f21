package app.pool;

import android.util.Log;

import app.util.StringBuilders;

/**
 * Pools that fall back to a factory when empty and flag Poolable objects as in or out of the pool.
 */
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
        d.b.a.r.k.d_2 getStateHolder();
    }

    /**
     * Wraps a b.g.i.e_2 built with i; objects released to it go through the no-op resetter.
     */
    public static <T extends Poolable> b.g.i.c_2<T> create(int i, Factory<T> factory) {
        return new ResettingPool(new b.g.i.e_2(i), factory, noOpResetter);
    }

    public static final class ResettingPool<T> implements b.g.i.c_2<T> {

        public final Factory<T> factory;
        public final b.g.i.c_2<T> pool;
        public final ResetCallback<T> resetter;

        public ResettingPool(b.g.i.c_2<T> pool2, Factory<T> factory2, ResetCallback<T> resetCallback) {
            this.pool = pool2;
            this.factory = factory2;
            this.resetter = resetCallback;
        }

        @Override
        public T b() {
            // A null result means the inner pool had nothing to hand out, so the factory makes a
            // fresh object.
            T acquire = this.pool.b();
            if (acquire == null) {
                acquire = this.factory.create();

                if (Log.isLoggable("FactoryPools", 2)) {
                    StringBuilder message = StringBuilders.newBuilder("Created new ");
                    message.append(acquire.getClass());
                    message.toString();
                }
            }
            // Clears the flag set on release, so an object in use reads as not pooled.
            if (acquire instanceof Poolable) {
                ((d.b.a.r.k.d_2.b_2) ((Poolable) acquire).getStateHolder()).a = false;
            }
            return (T) acquire;
        }

        @Override
        public boolean a(T t) {
            // The flag is set before the resetter runs and the object returns to the inner pool.
            if (t instanceof Poolable) {
                ((d.b.a.r.k.d_2.b_2) ((Poolable) t).getStateHolder()).a = true;
            }
            this.resetter.reset(t);
            return this.pool.a(t);
        }
    }
}
