package d.f.e.a0.d0.p;

import d.f.e.a0.d0.h_2;
import d.f.e.a0.d0.l_2;

import java.util.List;
import java.util.Map;

/** Stand-in for Firestore's PatchMutation (obfuscated j_2): writes only the masked fields. */
public final class j_2 extends e_2 {
    private final c_2 mask;

    public j_2(h_2 key, l_2 value, c_2 mask, k_2 precondition, List<d_2> transforms) {
        super(key, value, transforms);
        this.mask = mask;
    }

    @Override
    Map<String, Object> change(Map<String, Object> fields) {
        for (d.f.e.a0.d0.j_2 path : mask.a_4) {
            String name = path.f();
            if (value.fields.containsKey(name)) {
                fields.put(name, value.fields.get(name));
            } else {
                fields.remove(name);
            }
        }
        return fields;
    }
}
