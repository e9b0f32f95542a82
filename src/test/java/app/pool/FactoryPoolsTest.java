/*
 * Checks a pool of size one built by createPool: acquire calls the factory while the pool is
 * empty, release marks an item recycled and keeps at most one, and acquire hands the kept item
 * back unrecycled.
 */
package app.pool;

import static org.junit.Assert.*;

import androidx.core.util.Pools;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

  static class Item implements FactoryPools.Poolable {
    final StateVerifier.DefaultStateVerifier verifier = new StateVerifier.DefaultStateVerifier();

    @Override
    public StateVerifier getVerifier() {
      return verifier;
    }
  }

  @Test
  public void acquireBuildsReleaseRecyclesAndKeepsAtMostSize() {
    int[] built = {0};
    Pools.Pool<Item> pool = FactoryPools.createPool(1, () -> {
      built[0]++;
      return new Item();
    });

    Item first = pool.acquire();
    Item second = pool.acquire();
    assertEquals(2, built[0]);
    assertFalse(first.verifier.isRecycled);

    assertTrue(pool.release(first));
    assertTrue(first.verifier.isRecycled);
    // The pool already holds first, so second is refused yet still marked recycled.
    assertFalse(pool.release(second));
    assertTrue(second.verifier.isRecycled);

    assertSame(first, pool.acquire());
    assertFalse(first.verifier.isRecycled);
    assertEquals(2, built[0]);
  }
}
