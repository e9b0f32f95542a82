package d.f.e.a0;

/** Stand-in for Firestore's ListenerRegistration (obfuscated r). */
public interface r {
    void remove();
}
