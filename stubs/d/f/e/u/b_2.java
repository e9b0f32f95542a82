package d.f.e.u;

import com.google.firebase.database.snapshot.IndexedNode;

/** Stand-in for Realtime Database's DataSnapshot under its obfuscated names. */
public class b_2 {
    /** the node this snapshot shows */
    public final IndexedNode a_4;

    public b_2(IndexedNode node) {
        this.a_4 = node;
    }

    /** exists */
    public boolean b() {
        return a_4.d_5.getValue() != null;
    }

    /** getValue */
    public Object c() {
        return a_4.d_5.getValue();
    }

    /** child */
    public b_2 a(String key) {
        return new b_2(new IndexedNode(a_4.d_5.child(key)));
    }
}
