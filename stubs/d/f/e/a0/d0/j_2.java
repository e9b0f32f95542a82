package d.f.e.a0.d0;

/** Stand-in for Firestore's model FieldPath (obfuscated j_2): a dotted field path. */
public final class j_2 {
    private final String path;

    public j_2(String path) {
        this.path = path;
    }

    /** isPrefixOf */
    public boolean l(j_2 other) {
        return other.path.equals(path) || other.path.startsWith(path + ".");
    }

    /** canonicalString */
    public String f() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof j_2 && ((j_2) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
