package d.f.e.r;

import com.google.firebase.auth.FirebaseAuth;

/** Stand-in for Firebase Auth's runnable (obfuscated r0) that tells one listener the auth state. */
public final class r0 implements Runnable {
    private final FirebaseAuth auth;
    private final FirebaseAuth.AuthStateListener listener;

    public r0(FirebaseAuth auth, FirebaseAuth.AuthStateListener listener) {
        this.auth = auth;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAuthStateChanged(auth);
    }
}
