package app.pool;

/** Tells whether a pooled object is recycled; FactoryPools flips the flag on acquire and release. */
public abstract class StateVerifier {

  public static class DefaultStateVerifier extends StateVerifier {
    public volatile boolean isRecycled;
  }
}
