package com.google.firebase.firestore;

import d.f.e.a0.b0.t;
import d.f.e.a0.d0.m_2;
import d.f.e.a0.y;

/**
 * Stand-in for Cloud Firestore, with the obfuscated members the app calls: the documents live in
 * memory in its client h, for as long as the process runs.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** the user data reader */
    public final y f = new y();
    /** the client that holds the documents */
    public final t h = new t();

    /** getInstance */
    public static FirebaseFirestore b() {
        return INSTANCE;
    }

    /** collection */
    public CollectionReference a(String path) {
        return new CollectionReference(m_2.v(path), this);
    }
}
