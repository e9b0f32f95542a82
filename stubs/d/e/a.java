package d.e;

/**
 * Stand-in for Facebook's AccessToken under its short names: b gets the current token, e sets it.
 * Nothing here logs in to Facebook, so there is none unless a test sets one.
 */
public class a {
    private static a current;

    public static a b() {
        return current;
    }

    public static void e(a token) {
        current = token;
    }
}
