/*
 * Robolectric tests for FactoryPools. A pool from create builds objects through its factory when
 * empty and hands released objects back out. Release flags an object's StateHolder and acquire
 * clears the flag, and a ResettingPool runs its reset callback on each release.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    /**
     * Poolable test object whose only state is the StateHolder that the pool flags.
     */
    public static class Item implements FactoryPools.Poolable {
        public final StateHolder state = new StateHolder();

        @Override
        public StateHolder getStateHolder() {
            return this.state;
        }
    }

    /**
     * Counts create calls, so tests can tell reuse apart from new construction.
     */
    public static class CountingFactory implements FactoryPools.Factory<Item> {
        public int created;

        @Override
        public Item create() {
            this.created++;
            return new Item();
        }
    }

    @Test
    public void emptyPoolCreatesAndReleasedObjectsAreReused() {
        CountingFactory factory = new CountingFactory();
        Pools.Pool<Item> pool = FactoryPools.create(1, factory);
        Item first = pool.acquire();
        assertEquals(1, factory.created);
        assertFalse(first.state.isReleased);

        // With capacity 1 this release fills the only slot, so the next acquire returns the same
        // object and create is not called again.
        assertTrue(pool.release(first));
        assertTrue(first.state.isReleased);
        Item again = pool.acquire();
        assertSame(first, again);
        assertFalse(again.state.isReleased);
        assertEquals(1, factory.created);
    }

    @Test
    public void fullPoolRefusesButFlagsTheObject() {
        CountingFactory factory = new CountingFactory();
        Pools.Pool<Item> pool = FactoryPools.create(1, factory);
        Item first = pool.acquire();
        // The first object is still out, so the empty pool creates a second one: two creations in
        // all.
        Item second = pool.acquire();
        assertNotSame(first, second);
        assertEquals(2, factory.created);
        assertTrue(pool.release(first));
        // The single slot already holds first, so this release returns false, yet the refused
        // object is still marked released.
        assertFalse(pool.release(second));
        assertTrue(second.state.isReleased);
    }

    @Test
    public void releaseRunsTheResetCallback() {
        final int[] resets = {0};
        // Wraps a SimplePool of size two; the one acquire and release below must run reset exactly
        // once.
        Pools.Pool<Item> pool = new FactoryPools.ResettingPool<Item>(new Pools.SimplePool<Item>(2), new CountingFactory(), new FactoryPools.ResetCallback<Item>() {
            @Override
            public void reset(Item item) {
                resets[0]++;
            }
        });
        pool.release(pool.acquire());
        assertEquals(1, resets[0]);
    }
}
