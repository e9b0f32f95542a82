/*
 * Tests the onboarding activity: with no errors it signs in anonymously, writes a guest user
 * document without an email, finishes and starts the main activity. Each of three failures
 * (sign-in, writing the user, looking the user up) shows its own toast and finishes onboarding
 * without launching anything. The static error fields make the next sign-in or write fail, so
 * tearDown resets them along with the signed-in user.
 */
package com.eaglesoft.vninevpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.main.UserSetupListener;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import d.f.b.d.p.h0;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().f = null;
        FirebaseAuth.signInError = null;
        d.f.e.a0.b0.t.writeError = null;
    }

    public static StepActivity onboard() {
        StepActivity step = Robolectric.buildActivity(StepActivity.class).setup().get();
        // Idling runs the sign-in and the write that onboarding queues on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return step;
    }

    static Map<String, Object> document(String uid) {
        Map<String, Object> data = new HashMap<>();
        // The snapshot listener delivers only once the looper is idled; a missing document leaves
        // the map empty.
        FirebaseFirestore.b().a("users").a(uid).addSnapshotListener((snapshot, error) -> {
            if (snapshot.exists()) {
                data.putAll(snapshot.getData(null));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return data;
    }

    @Test
    public void signsInWritesTheGuestProfileWithoutEmailAndOpensTheApp() {
        StepActivity step = onboard();

        String uid = FirebaseAuth.getInstance().f.R();
        Map<String, Object> user = document(uid);
        assertEquals(uid, user.get("id"));
        assertEquals("anonymously", user.get("provider"));
        assertEquals("Free User", user.get("user_type"));
        assertFalse(user.containsKey("email"));
        assertTrue(user.get("created") instanceof Timestamp);
        assertTrue(step.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachFailureToastsAndClosesOnboardingOnly() {
        FirebaseAuth.signInError = new IllegalStateException("offline");
        StepActivity step = onboard();
        assertEquals("Authentication failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(step.isFinishing());
        assertNull(shadowOf(step).getNextStartedActivity());

        FirebaseAuth.signInError = null;
        d.f.e.a0.b0.t.writeError = new IllegalStateException("denied");
        step = onboard();
        assertEquals("Add user failed: denied", ShadowToast.getTextOfLatestToast());
        assertTrue(step.isFinishing());
        assertNull(shadowOf(step).getNextStartedActivity());
        // The write failed, so no user document exists for the signed-in id.
        assertTrue(document(FirebaseAuth.getInstance().f.R()).isEmpty());

        // Built but not set up, so onboarding's own sign-in never runs; the lookup listener is
        // called directly with a task that has already failed.
        step = Robolectric.buildActivity(StepActivity.class).get();
        h0<d.f.e.a0.h_2> lookup = new h0<>();
        lookup.setException(new IllegalStateException("unavailable"));
        new UserSetupListener(step, null, null).onComplete(lookup);
        assertEquals("Check user failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(step.isFinishing());
        // Checked on the application, since any launch the listener made would be recorded there.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
