package d.f.e.a0.d0;

import java.util.Map;

/** Stand-in for Firestore's ObjectValue (obfuscated l_2): the fields of a document. */
public final class l_2 {
    public final Map<String, Object> fields;

    public l_2(Map<String, Object> fields) {
        this.fields = fields;
    }
}
