package d.f.e.a0.g0;

import d.f.b.d.p.a;

/** Stand-in for Firestore's Util (obfuscated u). */
public final class u {
    /** voidErrorTransformer: passes a failure on and turns success into null. */
    public static final a<Object, Void> b = task -> {
        task.m();
        return null;
    };
}
