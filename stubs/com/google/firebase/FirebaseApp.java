package com.google.firebase;

/** Stand-in for Firebase's FirebaseApp: the one app that the Firebase stand-ins serve. */
public final class FirebaseApp {
}
