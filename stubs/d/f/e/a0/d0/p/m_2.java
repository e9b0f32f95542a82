package d.f.e.a0.d0.p;

import d.f.e.a0.d0.h_2;
import d.f.e.a0.d0.l_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Firestore's SetMutation (obfuscated m_2): replaces the whole document. */
public final class m_2 extends e_2 {
    public m_2(h_2 key, l_2 value, k_2 precondition, List<d_2> transforms) {
        super(key, value, transforms);
    }

    @Override
    Map<String, Object> change(Map<String, Object> fields) {
        return new HashMap<>(value.fields);
    }
}
