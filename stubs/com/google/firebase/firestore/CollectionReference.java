package com.google.firebase.firestore;

import d.f.e.a0.d0.h_2;
import d.f.e.a0.d0.m_2;
import d.f.e.a0.g_2;

/** Stand-in for Firestore's CollectionReference, with the obfuscated document(String) the app calls. */
public class CollectionReference {
    private final m_2 path;
    private final FirebaseFirestore firestore;

    CollectionReference(m_2 path, FirebaseFirestore firestore) {
        this.path = path;
        this.firestore = firestore;
    }

    /** document */
    public g_2 a(String id) {
        return new g_2(new h_2(path.a(m_2.v(id))), firestore);
    }
}
