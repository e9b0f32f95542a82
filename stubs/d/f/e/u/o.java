package d.f.e.u;

/** Stand-in for Realtime Database's ValueEventListener under its obfuscated names. */
public interface o {
    /** onDataChange */
    void b(b_2 snapshot);

    /** onCancelled */
    void a(c_2 error);
}
