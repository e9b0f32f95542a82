package d.e;

/** Stand-in for Facebook's Profile under its short names: a sets the current profile. */
public class y {
    public static y current;

    public static void a(y profile) {
        current = profile;
    }
}
