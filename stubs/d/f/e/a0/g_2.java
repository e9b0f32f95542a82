package d.f.e.a0;

import android.app.Activity;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;

import d.f.e.a0.d0.h_2;

import java.util.concurrent.Executor;

/** Stand-in for Firestore's DocumentReference (obfuscated g_2). */
public class g_2 {
    /** the document key */
    public final h_2 a_4;
    /** the Firestore it belongs to */
    public final FirebaseFirestore b;

    public g_2(h_2 key, FirebaseFirestore firestore) {
        this.a_4 = key;
        this.b = firestore;
    }

    /** addSnapshotListener: the listener runs on the main thread. */
    public r a(i_2<d.f.e.a0.h_2> listener) {
        return b(d.f.b.d.p.k_2.a, new d.f.e.a0.b0.q.a(), null, listener);
    }

    public r addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return a(listener::onEvent);
    }

    /** addSnapshotListenerInternal: the listener gets the document now and after each write. */
    public r b(Executor executor, d.f.e.a0.b0.q.a options, Activity activity, i_2<d.f.e.a0.h_2> listener) {
        return b.h.listen(a_4, executor, listener);
    }
}
