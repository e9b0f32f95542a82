package d.f.b.e;

/** Stand-in for the library helper whose r is Preconditions.checkNotNull. */
public class a {
    public static Object r(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
