package d.f.e.u.s.w0.l;

/** Stand-in for Realtime Database's CustomClassMapper (obfuscated a). */
public final class a {
    /** convertToCustomClass: here only for values that already have the type asked for. */
    public static <T> T b(Object value, Class<T> type) {
        return type.cast(value);
    }
}
