package d.f.e.a0;

/** Stand-in for Firestore's FieldValue (obfuscated l_2). */
public final class l_2 {
    /** serverTimestamp(): the field gets the time of the write. */
    public static final l_2 a = new l_2();

    private l_2() {
    }
}
