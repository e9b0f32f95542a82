package d.f.e.a0.g0;

import java.util.concurrent.Executor;

/** Stand-in for Firestore's Executors (obfuscated p). */
public final class p {
    /** DIRECT_EXECUTOR: runs each command at once on the caller's thread. */
    public static final Executor b = Runnable::run;
}
