package d.e;

/** Stand-in for Facebook's FacebookException under its short name. */
public class h_2 extends RuntimeException {
    public h_2(String message) {
        super(message);
    }
}
