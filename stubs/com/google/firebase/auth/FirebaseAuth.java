package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import d.f.b.d.p.h0;
import d.f.b.d.p.i_2;
import d.f.e.r.p;
import d.f.e.r.q;
import d.f.e.r.r0;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase Authentication, with the real and the obfuscated member names the app
 * calls. Anonymous sign-in makes a fresh user here; it fails only when a test sets signInError.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Set only by a test: the next anonymous sign-ins fail with it. */
    public static Exception signInError;

    private final FirebaseApp app = new FirebaseApp();
    /** currentUser */
    public p f;
    public final List<AuthStateListener> authStateListeners = new CopyOnWriteArrayList<>();
    /** where the listeners are told */
    public final MainThread mainThread = new MainThread();

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** Holds the main-thread handler that the listeners run on. */
    public static final class MainThread {
        public final Handler handler = new Handler(Looper.getMainLooper());
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    public i_2<p> signInAnonymously() {
        h0<p> task = new h0<>();
        if (signInError != null) {
            task.setException(signInError);
            return task;
        }
        f = new p(UUID.randomUUID().toString().replace("-", ""), app);
        notifyListeners();
        task.t(f);
        return task;
    }

    public void signOut() {
        f = null;
        notifyListeners();
    }

    /** getAccessToken: fails once the user is no longer signed in. */
    public i_2<q> j(p user, boolean forceRefresh) {
        h0<q> task = new h0<>();
        if (user != f) {
            task.setException(new IllegalStateException("The user is not signed in"));
        } else {
            task.t(new q());
        }
        return task;
    }

    private void notifyListeners() {
        for (AuthStateListener listener : authStateListeners) {
            mainThread.handler.post(new r0(this, listener));
        }
    }
}
