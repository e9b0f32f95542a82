package d.f.e.a0.g0;

import java.util.concurrent.Callable;

/** Stand-in for Firestore's runnable-to-callable wrapper (obfuscated lambda d_2). */
public final class d_2 implements Callable<Void> {
    private final Runnable runnable;

    public d_2(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public Void call() {
        runnable.run();
        return null;
    }
}
