/*
 * Creates one shared AuthManager at class load, which holds the default FirebaseAuth and registers
 * an auth-state listener on it. The listener only logs sign-ins. On sign-out it unregisters
 * itself, and when a Facebook access token is still current, it clears the Facebook token and
 * profile and turns off express login in LoginManager's preferences. Other classes read the
 * current user through INSTANCE.auth.f.
 */
package d.d.a.state;

import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

import d.f.e.r.p;
import d.f.e.r.r0;

import java.util.Objects;

public class AuthManager {
    public static final AuthManager INSTANCE = new AuthManager();
    public FirebaseAuth auth;
    public FirebaseAuth.AuthStateListener authListener;

    public AuthManager() {
        FirebaseAuth instance = FirebaseAuth.getInstance();
        this.auth = instance;
        FirebaseAuth.AuthStateListener listener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                p firebaseUser = firebaseAuth.f;
                if (firebaseUser != null) {
                    StringBuilder message = new StringBuilder("onAuthStateChanged:signed_in:");
                    message.append(firebaseUser.R());
                    Log.i("auth", message.toString());
                    return;
                }
                Log.i("auth", "onAuthStateChanged:signed_out");
                AuthManager authManager = AuthManager.this;
                FirebaseAuth.AuthStateListener current = authManager.authListener;
                // Because the listener removes itself, later sign-ins are not logged, and a later
                // sign-out does not repeat the Facebook cleanup.
                if (current != null) {
                    authManager.auth.authStateListeners.remove(current);
                }
                // Signs out of Facebook as well when a Facebook session is still active
                if (AccessToken.getCurrentAccessToken() != null) {
                    // The LoginManager singleton is created under the class lock, and the check
                    // runs again inside it, so concurrent callers share one instance.
                    if (LoginManager.instance == null) {
                        synchronized (LoginManager.class) {
                            if (LoginManager.instance == null) {
                                LoginManager.instance = new LoginManager();
                            }
                        }
                    }
                    LoginManager loginManager = LoginManager.instance;
                    Objects.requireNonNull(loginManager);
                    AccessToken.setCurrentAccessToken(null);
                    Profile.setCurrentProfile(null);
                    SharedPreferences.Editor edit = loginManager.sharedPreferences.edit();
                    edit.putBoolean("express_login_allowed", false);
                    edit.apply();
                }
            }
        };
        this.authListener = listener;
        // The listener is added to the list before r0 is posted with the same instance and
        // listener.
        instance.authStateListeners.add(listener);
        instance.mainThread.handler.post(new r0(instance, listener));
    }
}
