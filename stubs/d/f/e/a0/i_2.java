package d.f.e.a0;

/** Stand-in for Firestore's EventListener under its obfuscated name. */
public interface i_2<T> {
    void a(T value, m_2 error);
}
