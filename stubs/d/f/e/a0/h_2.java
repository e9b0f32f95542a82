package d.f.e.a0;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Map;

/** Stand-in for Firestore's DocumentSnapshot under its obfuscated name and members. */
public class h_2 extends DocumentSnapshot {
    /** ServerTimestampBehavior */
    public enum a { NONE }

    public h_2(Map<String, Object> data) {
        super(data);
    }

    /** exists */
    public boolean a() {
        return exists();
    }

    /** get(FieldPath, ServerTimestampBehavior) */
    public Object b(k_2 field, a behavior) {
        return data == null ? null : data.get(field.name);
    }

    /** get(String, Class) */
    public <T> T c(String field, Class<T> type) {
        return type.cast(b(k_2.a(field), a.NONE));
    }
}
