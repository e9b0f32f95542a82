/*
 * Starts the APK download on a single click. The click dismisses the bottom sheet, gives a new
 * ForceUpdateDialog.ApkDownloadTask the activity and runs it on AppState.updateApkLink. Quick
 * repeat clicks do nothing.
 */
package app.ui.prompt;

import android.app.Activity;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.clicks.DebouncedClickListener;

import d.d.a.state.AppState;

public class DownloadApkClickListener extends DebouncedClickListener {


    public final BottomSheetDialog dialog;
    public final Activity activity;

    public DownloadApkClickListener(BottomSheetDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onDoubleClick(View view) {

    }

    @Override
    public void onSingleClick(View view) {
        dialog.dismiss();
        ForceUpdateDialog.ApkDownloadTask task = new ForceUpdateDialog.ApkDownloadTask();
        // The task reads activity in onPreExecute, so it is set before execute.
        task.activity = activity;
        task.execute(AppState.updateApkLink);
    }
}
