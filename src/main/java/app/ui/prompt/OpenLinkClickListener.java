/*
 * On a single click, closes an alert and then opens its link with an ACTION_VIEW intent from the
 * given activity. The launch is skipped when the link is empty, and quick repeat clicks are
 * ignored.
 */
package app.ui.prompt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.clicks.DebouncedClickListener;

public class OpenLinkClickListener extends DebouncedClickListener {

    public final AlertDialog dialog;
    public final String link;
    public final Activity activity;

    public OpenLinkClickListener(AlertDialog dialog, String link, Activity activity) {
        this.dialog = dialog;
        this.link = link;
        this.activity = activity;
    }

    @Override
    public void onDoubleClick(View view) {

    }

    @Override
    public void onSingleClick(View view) {
        dialog.dismiss();
        // link must not be null, since equals is called on it; the dialog is dismissed whether or
        // not a link follows.
        if (!link.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            activity.startActivity(intent);
        }
    }
}
