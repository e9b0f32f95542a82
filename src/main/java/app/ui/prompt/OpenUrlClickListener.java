/*
 * On a single click, opens either a web address or a store listing, chosen by openDirectly; quick
 * repeat clicks are ignored.
 */
package app.ui.prompt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui.clicks.DebouncedClickListener;

public class OpenUrlClickListener extends DebouncedClickListener {

    public final Activity activity;
    public final String url;
    public final Boolean openDirectly;

    public OpenUrlClickListener(Boolean openDirectly, Activity activity, String url) {
        this.openDirectly = openDirectly;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onDoubleClick(View view) {

    }

    @Override
    public void onSingleClick(View view) {
        // true treats url as a full address. false treats it as a package id, tried first with the
        // market scheme and, if no activity handles that, as the web listing page. openDirectly
        // must not be null, since it is unboxed here.
        if (openDirectly) {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            try {
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
            } catch (ActivityNotFoundException anfe) {
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
            }
        }
    }
}
