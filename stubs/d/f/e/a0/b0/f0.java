package d.f.e.a0.b0;

import d.f.e.a0.d0.m_2;

/** Stand-in for Firestore's core Query (obfuscated f0): only its path is used. */
public final class f0 {
    /** the path */
    public final m_2 g;

    private f0(m_2 path) {
        this.g = path;
    }

    /** atPath */
    public static f0 a(m_2 path) {
        return new f0(path);
    }
}
