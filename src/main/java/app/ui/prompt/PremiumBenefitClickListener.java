/*
 * On a single click, dismisses the shared ForceUpdateDialog.currentDialog, which must already be
 * set, and starts the PremiumBenefit activity from the stored context.
 */
package app.ui.prompt;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui.clicks.DebouncedClickListener;

import com.eaglesoft.vninevpn.activity.PremiumBenefit;

public class PremiumBenefitClickListener extends DebouncedClickListener {

    public final Context context;

    public PremiumBenefitClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDoubleClick(View view) {

    }

    @Override
    public void onSingleClick(View view) {

        ForceUpdateDialog.currentDialog.dismiss();
        Intent intent = new Intent(this.context,PremiumBenefit.class);
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so this launch expects context to be an
        // Activity.
        this.context.startActivity(intent);
    }

}
