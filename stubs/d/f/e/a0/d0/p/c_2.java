package d.f.e.a0.d0.p;

import d.f.e.a0.d0.j_2;

import java.util.Set;

/** Stand-in for Firestore's FieldMask (obfuscated c_2). */
public final class c_2 {
    /** the masked paths */
    public final Set<j_2> a_4;

    public c_2(Set<j_2> paths) {
        this.a_4 = paths;
    }
}
