package d.f.e.a0.d0.p;

import d.f.e.a0.d0.h_2;
import d.f.e.a0.d0.l_2;

import java.util.List;
import java.util.Map;

/** Stand-in for Firestore's PatchMutation (obfuscated j_2): writes its fields over the document's. */
public final class j_2 extends e_2 {
    public j_2(h_2 key, l_2 value, c_2 mask, k_2 precondition, List<d_2> transforms) {
        super(key, value, transforms);
    }

    @Override
    Map<String, Object> change(Map<String, Object> fields) {
        fields.putAll(value.fields);
        return fields;
    }
}
