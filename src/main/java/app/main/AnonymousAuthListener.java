/*
 * Handles the result of a sign-in task for StepActivity. When task.q() returns true, it reads the
 * current user from the activity's firebaseAuth and stores the user's id in AppState. It then
 * builds a guest profile map, registers a callback on the document reference built from "users"
 * and that id, and attaches UserSetupListener with the map and reference. Otherwise it shows a
 * failure toast, dismisses the progress indicator and finishes onboarding.
 */
package app.main;

import android.widget.Toast;

import com.eaglesoft.vninevpn.StepActivity;
import com.google.firebase.firestore.FirebaseFirestore;

import d.d.a.state.AppState;

import java.util.HashMap;

public class AnonymousAuthListener implements d.f.b.d.p.d_2 {
    public final StepActivity activity;

    public AnonymousAuthListener(StepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(d.f.b.d.p.i_2 task) {
        if (task.q()) {
            d.f.e.r.p firebaseUser = activity.firebaseAuth.f;
            // AppState.userId is set first because the map's "id" entry reads it back a few lines
            // down.
            AppState.userId = firebaseUser.R();
            String name = firebaseUser.r();
            String email = firebaseUser.v();
            HashMap<String, String> guestMap = new HashMap();

            // A user without an email gets no "email" key at all, while displayName is put even
            // when it is null.
            if (email != null) {
                guestMap.put("email", email);
            }
            guestMap.put("displayName", name);
            guestMap.put("id", AppState.userId);
            guestMap.put("fb_id", "");
            guestMap.put("photoUrl", "");
            guestMap.put("provider", "anonymously");
            guestMap.put("user_type", "Free User");
            d.f.e.a0.g_2 registration = FirebaseFirestore.b().a("users").a(firebaseUser.R());
            final d.f.b.d.p.j_2 taskCompletionSource = new d.f.b.d.p.j_2<>();
            final d.f.b.d.p.j_2 tcs2 = new d.f.b.d.p.j_2<>();
            d.f.e.a0.b0.q.a aVar = new d.f.e.a0.b0.q.a();
            aVar.a = true;
            aVar.b = true;
            aVar.c = true;
            // Both completion sources go into the callback object built here, and the registration
            // returned by this call is handed to tcs2 on the next line.
            d.f.e.a0.r registration1 = registration.b(d.f.e.a0.g0.p.b, aVar, null, new d.f.e.a0.b_2(taskCompletionSource, tcs2, 1));

            tcs2.a_4.t(registration1);
            // UserSetupListener is attached to taskCompletionSource with the guest map and document
            // reference.
            taskCompletionSource.a_4.b(new UserSetupListener(activity, guestMap, registration));

        } else {
            // On failure, the progress indicator is dismissed and finishOnboarding is called with
            // true, so the user is not left waiting on the sign-in step.
            Toast.makeText(activity, "Authentication failed!", Toast.LENGTH_SHORT).show();
            activity.signInProgress.dismissProgress();
            activity.finishOnboarding(true);
        }
    }
}
