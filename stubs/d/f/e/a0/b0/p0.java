package d.f.e.a0.b0;

import d.f.e.a0.d0.l_2;
import d.f.e.a0.d0.p.c_2;
import d.f.e.a0.d0.p.d_2;

import java.util.List;

/** Stand-in for Firestore's UserData.ParsedSetData (obfuscated p0). */
public final class p0 {
    public final l_2 a;
    public final c_2 b;
    public final List<d_2> c;

    public p0(l_2 data, c_2 fieldMask, List<d_2> fieldTransforms) {
        this.a = data;
        this.b = fieldMask;
        this.c = fieldTransforms;
    }
}
