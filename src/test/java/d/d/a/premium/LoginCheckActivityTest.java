/*
 * Checks sign-in handling under Robolectric. After onboarding, MainActivity keeps a signed-in
 * user, stores its id in AppState.userId and starts WelcomeActivity exactly once. AuthManager logs
 * each auth change under the auth tag and removes its listener once the user signs out.
 */
package d.d.a.premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eaglesoft.vninevpn.MainActivity;
import com.eaglesoft.vninevpn.StepActivityTest;
import com.eaglesoft.vninevpn.WelcomeActivity;
import com.google.firebase.auth.FirebaseAuth;

import d.d.a.state.AppState;
import d.d.a.state.AuthManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginCheckActivityTest {

    @After
    public void tearDown() {
        // Sets f on the shared auth instance back to null so that the next test does not inherit
        // it.
        FirebaseAuth.getInstance().f = null;
    }

    static String last() {
        // Returns the newest message logged under the auth tag.
        return ShadowLog.getLogsForTag("auth").get(ShadowLog.getLogsForTag("auth").size() - 1).msg;
    }

    @Test
    public void signedInUserStaysAndHasItsIdStored() {
        // Onboards first and discards the activities that started, so only MainActivity's starts
        // are checked.
        shadowOf(StepActivityTest.onboard()).clearNextStartedActivities();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        AppState.userId = null;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(main.isFinishing());
        assertEquals(auth.f.R(), AppState.userId);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only one activity was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void authManagerLogsSignInThenSignOutAndStopsListening() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInAnonymously();
        AuthManager manager = new AuthManager();
        // The auth callback runs on the main looper, so the looper is idled before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onAuthStateChanged:signed_in:" + auth.f.R(), last());

        auth.signOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onAuthStateChanged:signed_out", last());
        assertFalse(auth.authStateListeners.contains(manager.authListener));
    }
}
