/*
 * Object pooling on androidx Pools. createPool wraps a synchronized pool of the given size in
 * FactoryPool, which creates objects through the factory when the pool is empty. It marks a
 * Poolable's verifier as in use on acquire and as recycled on release, and runs the resetter
 * before handing an object back to the pool.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPools {

  /**
   * Ignores its argument, so one instance serves every pool; createPool casts it to the element
   * type.
   */
  public static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  @SuppressWarnings("unchecked")
  public static <T extends Poolable> Pools.Pool<T> createPool(
          int size, Factory<T> factory) {
    // The size caps how many released objects are kept; once full, release returns false and the
    // object is dropped, and releasing an object already pooled throws IllegalStateException.
    Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(size);

    return new FactoryPool<>(pool, factory, (Resetter<T>) (Resetter<?>) EMPTY_RESETTER);
  }

  /**
   * Called only when the pool holds no stored object.
   */
  public interface Factory<T> {


    T create();
  }


  public interface Resetter<T> {


    void reset(T object);
  }


  /**
   * Pooled objects expose a verifier whose recycled flag FactoryPool switches.
   */
  public interface Poolable {


    StateVerifier getVerifier();
  }

  public static final class FactoryPool<T> implements Pools.Pool<T> {
    public final Factory<T> factory;
    public final Resetter<T> resetter;
    public final Pools.Pool<T> pool;

    public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      // An empty pool falls back to the factory, so acquire returns null only if the factory does.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools",
            "Created new " + result.getClass());
        }
      }
      if (result instanceof Poolable) {
        ((StateVerifier.DefaultStateVerifier) ((Poolable) result).getVerifier()).isRecycled = false;
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((StateVerifier.DefaultStateVerifier) ((Poolable) instance).getVerifier()).isRecycled = true;
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
