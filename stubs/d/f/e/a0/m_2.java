package d.f.e.a0;

import com.google.firebase.firestore.FirebaseFirestoreException;

/** Stand-in for FirebaseFirestoreException under its obfuscated name. */
public class m_2 extends FirebaseFirestoreException {
}
