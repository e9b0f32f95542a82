package com.google.firebase.firestore;

/** Stand-in for Firestore's EventListener. */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
