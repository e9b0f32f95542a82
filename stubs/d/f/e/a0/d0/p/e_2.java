package d.f.e.a0.d0.p;

import com.google.firebase.Timestamp;

import d.f.e.a0.d0.h_2;
import d.f.e.a0.d0.l_2;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Firestore's Mutation (obfuscated e_2): a change to one document. */
public abstract class e_2 {
    public final h_2 key;
    final l_2 value;
    private final List<d_2> transforms;

    e_2(h_2 key, l_2 value, List<d_2> transforms) {
        this.key = key;
        this.value = value;
        this.transforms = transforms;
    }

    /** The document's fields after this change, from those before it (null when there was none). */
    public Map<String, Object> applyTo(Map<String, Object> before) {
        Map<String, Object> after = change(before == null ? new HashMap<>() : new HashMap<>(before));
        Timestamp now = new Timestamp(new Date());
        for (d_2 transform : transforms) {
            after.put(transform.a.f(), now);
        }
        return after;
    }

    abstract Map<String, Object> change(Map<String, Object> fields);
}
