package d.f.e.a0;

import d.f.e.a0.b0.n0;
import d.f.e.a0.d0.j_2;
import d.f.e.a0.d0.l_2;
import d.f.e.a0.d0.p.d_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firestore's UserDataReader (obfuscated y): splits a map of fields into the values
 * to store and the server-timestamp transforms, noting each field path in the accumulator.
 */
public final class y {
    /** parse */
    public l_2 a(Object data, n0 context) {
        Map<String, Object> fields = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            j_2 path = new j_2((String) entry.getKey());
            if (entry.getValue() == d.f.e.a0.l_2.a) {
                context.c.add(new d_2(path));
            } else {
                context.b.add(path);
                fields.put(path.f(), entry.getValue());
            }
        }
        return new l_2(fields);
    }
}
