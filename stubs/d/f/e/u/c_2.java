package d.f.e.u;

/** Stand-in for Realtime Database's DatabaseError under its obfuscated name. */
public class c_2 {
    private final String message;

    public c_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
