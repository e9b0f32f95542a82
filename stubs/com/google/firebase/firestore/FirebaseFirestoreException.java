package com.google.firebase.firestore;

/** Stand-in for Firestore's FirebaseFirestoreException; the in-memory documents never raise it. */
public class FirebaseFirestoreException extends Exception {
}
