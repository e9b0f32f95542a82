/*
 * Gathers the update and download prompts. A static method builds a bottom sheet that sends the
 * user to the store listing and finishes the calling activity. A static check reports whether a
 * Wi-Fi or mobile network is connected, and instance helpers show an alert or a single blocking
 * progress dialog. The nested ApkDownloadTask fetches an APK on a background thread into a folder
 * under the public Downloads directory, opens the system downloads view on success and shows a
 * toast with the error text on failure. The static currentDialog is shared with the premium click
 * listeners, which dismiss it.
 */
package app.ui.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.clicks.DebouncedClickListener;

import com.eaglesoft.vninevpn.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import de.blinkt.openvpn.core.App;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ForceUpdateDialog {

    /**
     * Shared by showProgress and dismissProgress. It holds the dialog most recently created by
     * showProgress, or null before the first call.
     */
    public ProgressDialog progressDialog;

    /**
     * Does nothing when no dialog has been created yet or the current one is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Read and dismissed by PremiumBenefitClickListener and PremiumDialogClickListener, so it must
     * refer to a dialog before either of them handles a click.
     */
    public static BottomSheetDialog currentDialog;

    /**
     * Builds and shows at once a themed alert whose only button closes it; being cancelable, it
     * also closes on back.
     */
    public void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setCancelable(true)
                .show();
    }

    /**
     * msg must not be null because equals is called on it, and cancelable must not be null because
     * setCancelable unboxes it.
     */
    public static void showForceUpdateDialog(final Context context, final Activity activity, String msg, Boolean cancelable) {
        final View view = LayoutInflater.from(context).inflate(R.layout.feature_lock_layout, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(cancelable);
        String defaultMessage = context.getResources().getString(R.string.body_force_update);

        // For example, passing "" shows the body_force_update string, while any other text is
        // shown as given.
        if (msg.equals("")) {
            msg = defaultMessage;
        }

        Button apply_premium_btn = (Button) view.findViewById(R.id.apply_premium_btn);
        TextView show_benefit = (TextView) view.findViewById(R.id.show_benefit);
        TextView premium_title = (TextView) view.findViewById(R.id.premium_title);
        TextView premium_msg = (TextView) view.findViewById(R.id.premium_msg);
        // The benefit link in the inflated layout is hidden, and the title, message and button
        // text are set for the update case.
        show_benefit.setVisibility(View.GONE);
        premium_title.setText(context.getResources().getString(R.string.title_force_update));
        premium_msg.setText(msg);
        apply_premium_btn.setText(context.getResources().getString(R.string.update_now));

        apply_premium_btn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDoubleClick(View view) {

            }

            @Override
            public void onSingleClick(View view) {

                // The market scheme opens an installed store app. When no activity handles it,
                // startActivity throws ActivityNotFoundException and the same listing opens as a
                // web page instead.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.eaglesoft.vninevpn")));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.eaglesoft.vninevpn")));
                }
                // Runs after either launch succeeds, so leaving through this button closes the
                // calling activity.
                activity.finish();
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Returns true when at least one network whose type name is WIFI or MOBILE, ignoring case,
     * reports isConnected. Networks with other type names do not count.
     */
    public static boolean isNetworkConnected(Activity activity, FirebaseAnalytics firebaseAnalytics) {
        boolean isWifi = false;
        boolean isMobileNet = false;
        try {
            NetworkInfo[] netInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (ni.isConnected()) {
                        isWifi = true;
                    }
                }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {

                    if (ni.isConnected()) {
                        isMobileNet = true;
                    }
                }
            }
        } catch (Exception ex) {
            // On any exception, the device id and the text MA10 followed by the exception go into
            // a bundle passed to firebaseAnalytics.a with app_param_error. The flags found before
            // the failure still decide the result.
            Bundle params = new Bundle();
            params.putString("device_id", App.deviceId);
            String errorTag = "MA10";
            params.putString("exception", errorTag + ex.toString());
            firebaseAnalytics.a("app_param_error", params);
        }
        return isWifi || isMobileNet;
    }

    /**
     * Does nothing for a finishing activity. Otherwise any dialog already showing is dismissed
     * first, so only the newest stays on screen, and the user cannot cancel it.
     */
    public void showProgress(Activity activity) {
        if (!activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Only the first String parameter is read, as the download URL. Progress is published as
     * percentage text, and the result is null on success or the error text on failure.
     */
    public static class ApkDownloadTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;
        /**
         * Must be assigned before execute, because onPreExecute builds the dialog with it and
         * doInBackground and onPostExecute use it too.
         */
        public Activity activity;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is always created so onPostExecute can read it, but it is shown only
            // while the activity is not finishing.
            progressDialog = new ProgressDialog(activity);
            if (!activity.isFinishing()) {
                progressDialog.setMessage("Downloading Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public String doInBackground(String... aurl) {
            try {
                URL url = new URL(aurl[0]);
                // This first connection is opened only to read the content length; the body is
                // read through a separate stream opened on the same URL.
                URLConnection conection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);
                // The file goes to a VPN9 folder under the public Downloads directory, which is
                // created with its parents when missing.
                File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/VPN9");

                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                FileOutputStream output = null;
                File pdfFile = new File(myDir.getAbsolutePath(), "VPN9.apk"); // -> filename = VPN9.apk
                // Any earlier VPN9.apk is deleted, so each download starts from an empty file.
                if (pdfFile.exists()) {
                    pdfFile.delete();
                }
                try {
                    output = new FileOutputStream(pdfFile);
                    pdfFile.createNewFile();
                    if (pdfFile.exists()) {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // The percentage is computed on the long running total before the int
                            // cast, which avoids int overflow on large files. For example, 1048576
                            // bytes read of 4194304 gives 104857600 / 4194304 = 25. A reported
                            // length of 0 makes this division throw ArithmeticException, which the
                            // outer catch returns as the error text.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                        // Opens the system downloads list once the whole file has been written and
                        // the streams are closed.
                        activity.startActivity(new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return e.toString();
                } catch (IOException e) {

                    e.printStackTrace();
                    return e.toString();
                } finally {
                    // Runs on every exit from the inner block: it closes the streams and
                    // disconnects the first connection when it is HTTP.
                    input.close();
                    if (output != null) {
                        output.close();
                    }
                    if (conection instanceof HttpURLConnection) {
                        ((HttpURLConnection) conection).disconnect();
                    }
                }
            } catch (Exception e) {
                // Any exception not caught inside, including failures opening the URL or creating
                // the streams, ends the task with its text as the result.
                e.printStackTrace();
                return e.toString();
            }


            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {
        }

        @Override
        public void onPostExecute(String error) {

            // The dialog is dismissed only while it is showing and the activity is not finishing;
            // otherwise it is left as it is.
            if (progressDialog.isShowing()) {
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            // A failed download returns its error; a finished one returns null.
            if (error != null) {
                Toast.makeText(activity, "Download failed: " + error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
