/*
 * Keeps this screen for signed-in users only. On every start and resume it reads the current user
 * from the shared AuthManager and copies that user's R() value into AppState.userId. When no user
 * is present, it opens StepActivity and finishes itself. Only the start path also makes a further
 * FirebaseAuth call on the user, and that call's result goes to UserReloadListener.
 */
package d.d.a.premium;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import d.d.a.state.AppState;
import d.d.a.state.AuthManager;
import d.d.a.state.UserReloadListener;

import androidx.appcompat.app.AppCompatActivity;

import com.eaglesoft.vninevpn.StepActivity;
import com.google.firebase.auth.FirebaseAuth;

import d.f.e.r.p;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LoginCheckActivity extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context context) {
        // ViewPump wraps the context returned by c.t.a.Q, so the wrapper applies on top of that
        // result.
        Context updatedContext = c.t.a.Q(context);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(updatedContext));
    }

    /**
     * With a user present, AppState.userId is always refreshed, and the method returns there
     * unless fetchToken is true. The user is then read again and null-checked before the
     * FirebaseAuth call.
     */
    public final void checkLoginState(boolean fetchToken) {
        AuthManager authManager = AuthManager.INSTANCE;
        p user = authManager.auth.f;
        if (user != null) {
            AppState.userId = user.R();
            if (!fetchToken) {
                return;
            }
            p currentUser = AuthManager.INSTANCE.auth.f;
            if (currentUser != null) {
                FirebaseAuth.getInstance(currentUser.X()).j(currentUser, true).b(new UserReloadListener(authManager));
                return;
            }
            return;
        }
        // With no signed-in user, StepActivity replaces this screen, and finish() keeps Back from
        // returning here.
        startActivity(new Intent(this, StepActivity.class));
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Applies c.t.a.Q again after a configuration change, as attachBaseContext does for the
        // base context.
        c.t.a.Q(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows every onStart, so passing false here refreshes only the user id and
        // does not repeat the FirebaseAuth call made in onStart.
        checkLoginState(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        checkLoginState(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
