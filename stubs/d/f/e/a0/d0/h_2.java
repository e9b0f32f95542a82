package d.f.e.a0.d0;

/** Stand-in for Firestore's DocumentKey (obfuscated h_2). */
public final class h_2 {
    /** the document path */
    public final m_2 d_5;

    public h_2(m_2 path) {
        this.d_5 = path;
    }
}
