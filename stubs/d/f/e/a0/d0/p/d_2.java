package d.f.e.a0.d0.p;

import d.f.e.a0.d0.j_2;

/** Stand-in for Firestore's FieldTransform (obfuscated d_2): a server timestamp at a path. */
public final class d_2 {
    /** the field path */
    public final j_2 a;

    public d_2(j_2 path) {
        this.a = path;
    }
}
