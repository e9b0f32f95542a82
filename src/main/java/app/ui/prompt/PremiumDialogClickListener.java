/*
 * On a single click, dismisses ForceUpdateDialog.currentDialog, which must already be set. It then
 * passes a bundle to FirebaseAnalytics.getInstance(context).a under click_to_pay and starts the
 * PremiumBenefit activity.
 */
package app.ui.prompt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.clicks.DebouncedClickListener;

import com.eaglesoft.vninevpn.activity.PremiumBenefit;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PremiumDialogClickListener extends DebouncedClickListener {

    public final Context context;

    public PremiumDialogClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDoubleClick(View view) {

    }

    @Override
    public void onSingleClick(View view) {
        ForceUpdateDialog.currentDialog.dismiss();

        Bundle bundle = new Bundle();
        // pay_from holds the simple class name of the context; for example, an activity class
        // named MainActivity gives MainActivity.
        bundle.putString("pay_from", this.context.getClass().getSimpleName());
        FirebaseAnalytics.getInstance(this.context).a("click_to_pay", bundle);

        Intent intent = new Intent(this.context,PremiumBenefit.class);
        this.context.startActivity(intent);
    }
}
