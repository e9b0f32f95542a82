/*
 * Handles the result of a registration task for PremiumBenefit. When q() is true and the m() map's
 * respond.status equals "success" in any case, the user becomes "Premium User" and the flow
 * finishes. Unlike the purchase paths, this does no purchaseRecorded check and logs no analytics.
 * Every other outcome shows a failure toast.
 */
package d.d.a.premium;

import android.widget.Toast;

import d.d.a.state.AppState;

import com.eaglesoft.vninevpn.activity.PremiumBenefit;

import d.f.b.d.p.d_2;
import d.f.b.d.p.i_2;

import java.util.Map;

public final class TrialRegisterListener implements d_2 {
    public final PremiumBenefit premiumBenefit;

    @Override
    public final void onComplete(i_2 task) {
        PremiumBenefit premiumBenefit = this.premiumBenefit;
        // This message stays when q() is false. It is replaced by the trial-specific text when the
        // returned status is not "success".
        String message = "Register Fail! Please try again.";
        if (task.q()) {
            // The progress is dismissed on both paths before the status is read.
            premiumBenefit.dialog.dismissProgress();
            if (((String) ((Map) ((Map) task.m()).get("respond")).get("status")).equalsIgnoreCase("success")) {
                premiumBenefit.purchaseButton.setEnabled(true);
                premiumBenefit.purchaseButton.setVisibility(4);
                AppState.userStatus = "Premium User";
                premiumBenefit.finishPurchase();
                return;
            }
            message = "Register Trail User Fail! Please try again.";
        } else {
            premiumBenefit.dialog.dismissProgress();
        }
        Toast.makeText(premiumBenefit, message, 1).show();
    }

    public TrialRegisterListener(PremiumBenefit premiumBenefit) {
        this.premiumBenefit = premiumBenefit;
    }
}
