package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database: its tree is the JSON file named by the system property
 * vninevpn.database (default stubs/data/database.json), read anew at each listener registration.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The path's segments are separated by "/"; "" is the root. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty("vninevpn.database", "stubs/data/database.json"), path);
    }
}
