/*
 * Firestore listener for the user's document. On each event without an error and with a snapshot,
 * an existing document supplies the payment, trial and creation dates to MainActivity. Name, email
 * and status go to shared state, and the Realtime Database setting path is subscribed with a new
 * PremiumConfigListener. A missing document signs the user out with a toast. Errors and null
 * snapshots are ignored.
 */
package app.main;

import android.widget.Toast;

import com.eaglesoft.vninevpn.MainActivity;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.Map;

import d.d.a.state.AppState;

public final class UserDocumentListener implements EventListener {


    public final MainActivity activity;
    public final FirebaseAuth auth;
    /** The settings listener of the last document event. */
    private PremiumConfigListener settingsListener;

    public UserDocumentListener(MainActivity activity, FirebaseAuth auth) {
        this.activity = activity;
        this.auth = auth;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException firebaseFirestoreException) {
        MainActivity mainActivity = activity;
        FirebaseAuth firebaseauth = auth;

        // The raw EventListener delivers Object, so any value other than a DocumentSnapshot would
        // throw here.
        DocumentSnapshot document = (DocumentSnapshot) obj;

        if (firebaseFirestoreException == null && document != null) {
            if (document.exists()) {
                // NONE makes server timestamps still pending read as null.
                Map<String, Object> map = document.getData(DocumentSnapshot.ServerTimestampBehavior.NONE);
                // Missing fields give null, but a field stored with a different type throws
                // ClassCastException at its cast.
                String str = (String) map.get("displayName");
                String str2 = (String) map.get("email");
                String str3 = (String) map.get("user_type");
                String str4 = (String) map.get("id");
                String str5 = (String) map.get("photoUrl");
                String str6 = (String) map.get("provider");
                mainActivity.premiumDate = (Timestamp) map.get("last_paid");
                mainActivity.trialDate = (Timestamp) map.get("last_trail");
                mainActivity.trialUserDate = (Timestamp) map.get("created");

                // Only the status gets a default; name and email may be null.
                String userStatus = str3 == null ? "Free User" : str3;

                // This AppState is the imported d.d.a.state class, which shadows the app.main
                // AppState of the same package.
                AppState.userName = str;
                AppState.userEmail = str2;
                AppState.userStatus = userStatus;

                String path = "setting";

                DatabaseReference reference = FirebaseDatabase.getInstance().getReference(path);

                // Each document event replaces the settings listener of the one before, so the
                // settings are handled once with the new dates.
                if (settingsListener != null) {
                    reference.removeEventListener(settingsListener);
                }
                settingsListener = new PremiumConfigListener(mainActivity);
                reference.addValueEventListener(settingsListener);
            } else {
                // A signed-in user without a document is signed out rather than given a new
                // document.
                firebaseauth.signOut();
                // The 0 is Toast.LENGTH_SHORT.
                Toast.makeText(mainActivity, "Authentication sign out.", 0).show();
            }
        }
    }
}
