/*
 * Handles a version-info snapshot. It reads the "normal", "force" and "release" maps, and the
 * force and normal version codes decide which prompt appears. Below the force code it shows
 * ForceUpdateDialog with false. Below only the normal code it shows the dialog with true when a
 * normal message exists, and otherwise a custom indefinite snackbar with cancel and store buttons.
 * Otherwise nothing is shown.
 */
package app.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eaglesoft.vninevpn.R;
import com.eaglesoft.vninevpn.WelcomeActivity;
import com.google.android.material.snackbar.Snackbar;

import app.ui.prompt.ForceUpdateDialog;
import d.d.a.state.AppState;

import java.util.ArrayList;
import java.util.Map;

/**
 * Compares `AppState.versionCode` with the "force" and "normal" version codes and prompts for an
 * update.
 */
public class VersionUpdateListener implements d.f.e.u.o {

    public final WelcomeActivity activity;

    public VersionUpdateListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(d.f.e.u.b_2 dataSnapshot) {
        // Nothing happens unless the snapshot value is non-null and a_4.d_5.u() is positive.
        if (dataSnapshot.c() != null && dataSnapshot.a_4.d_5.u() > 0L) {
            Map versionInfo = (Map) dataSnapshot.c();
            Map normalVersion = (Map) versionInfo.get("normal");
            Map forceVersion = (Map) versionInfo.get("force");
            Map release = (Map) versionInfo.get("release");
            boolean isInReview = (Boolean) release.get("review");
            long versionCodeInReview = (Long) release.get("version");
            String message = (String) forceVersion.get("message");
            // The normal message is optional; a missing one becomes "", which selects the snackbar
            // instead of the dialog.
            String normalVMessage = normalVersion.get("message") != null ? (String) normalVersion.get("message") : "";
            // Both version codes arrive as Long and are narrowed with intValue before they are
            // compared with the int AppState.versionCode.
            int forceUpdate = ((Long) forceVersion.get("version_code")).intValue();
            int softUpdate = ((Long) normalVersion.get("version_code")).intValue();
            int currentVersion = AppState.versionCode;

            // For example, with force 42 and normal 50: installed 40 gets the force dialog,
            // installed 45 gets the soft prompt, and installed 50 or above gets nothing.
            if (currentVersion < forceUpdate) {
                ForceUpdateDialog.showForceUpdateDialog(activity, activity, message, false);
            } else if (currentVersion < softUpdate) {
                if (!normalVMessage.equals("")) {
                    ForceUpdateDialog.showForceUpdateDialog(activity, activity, normalVMessage, true);
                } else {
                    LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The text is empty and the duration is indefinite because a custom view
                    // replaces the content and the buttons do the dismissing.
                    final Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.snackWrapper), "", Snackbar.LENGTH_INDEFINITE);
                    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.view;
                    // Zero padding lets the inflated view fill the snackbar edge to edge, with
                    // MATCH_PARENT width from the params above.
                    snackbarLayout.setPadding(0, 0, 0, 0);
                    Snackbar.Callback callback = new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            // do nothing
                        }
                    };
                    // The callbacks list is created lazily before the no-op dismiss callback is
                    // added, so the add cannot hit a null list.
                    if (snackbar.callbacks == null) {
                        snackbar.callbacks = new ArrayList<>();
                    }
                    snackbar.callbacks.add(callback);

                    View snackView = activity.getLayoutInflater().inflate(R.layout.version_update_snackbar, null);
                    TextView cancel = snackView.findViewById(R.id.cancel_btn);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel only dismisses the snackbar, reporting a manual dismiss
                            // event.
                            snackbar.dispatchDismiss(Snackbar.Callback.DISMISS_EVENT_MANUAL);
                        }
                    });
                    TextView resume = snackView.findViewById(R.id.resume_btn);
                    resume.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The store app's market: link is tried first; when no activity
                                // can handle it, the web page is opened instead, and the snackbar
                                // is dismissed either way.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.eaglesoft.vninevpn")));
                            } catch (ActivityNotFoundException anfe) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.eaglesoft.vninevpn")));
                            }
                            snackbar.dispatchDismiss(Snackbar.Callback.DISMISS_EVENT_MANUAL);
                        }
                    });
                    snackbarLayout.addView(snackView, parames);
                    snackbar.show();
                }
            }
        }
    }

    /**
     * Database errors are ignored, so on an error no update prompt appears.
     */
    @Override
    public void a(d.f.e.u.c_2 databaseError) {

    }
}
