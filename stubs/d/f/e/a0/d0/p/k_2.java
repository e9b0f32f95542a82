package d.f.e.a0.d0.p;

/** Stand-in for Firestore's Precondition (obfuscated k_2); NONE is the only one written. */
public final class k_2 {
    /** NONE */
    public static final k_2 a_4 = new k_2();

    private k_2() {
    }
}
