package d.f.e.r;

import com.google.firebase.FirebaseApp;

/** Stand-in for Firebase's FirebaseUser (obfuscated p); an anonymous user has no name or email. */
public class p {
    private final String uid;
    private final FirebaseApp app;

    public p(String uid, FirebaseApp app) {
        this.uid = uid;
        this.app = app;
    }

    /** getUid */
    public String R() {
        return uid;
    }

    /** getDisplayName */
    public String r() {
        return null;
    }

    /** getEmail */
    public String v() {
        return null;
    }

    /** getApp */
    public FirebaseApp X() {
        return app;
    }
}
