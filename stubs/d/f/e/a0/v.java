package d.f.e.a0;

import d.f.e.a0.d0.p.c_2;

/** Stand-in for Firestore's SetOptions (obfuscated v). */
public final class v {
    /** OVERWRITE */
    public static final v a_4 = new v(false, null);

    /** merge */
    public final boolean b;
    /** the field mask of a merge */
    public final c_2 c;

    private v(boolean merge, c_2 fieldMask) {
        this.b = merge;
        this.c = fieldMask;
    }
}
