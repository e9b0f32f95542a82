package d.f.e.a0;

/** Stand-in for Firestore's public FieldPath (obfuscated k_2): a top-level field name. */
public final class k_2 {
    final String name;

    private k_2(String name) {
        this.name = name;
    }

    /** of */
    public static k_2 a(String name) {
        return new k_2(name);
    }
}
