package d.f.e.a0.g0;

import java.util.concurrent.Callable;

/** Stand-in for Firestore's AsyncQueue (obfuscated l_2): runs each job in turn on the caller's thread. */
public final class l_2 {
    /** enqueue */
    public synchronized void a(Callable<?> job) {
        try {
            job.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
