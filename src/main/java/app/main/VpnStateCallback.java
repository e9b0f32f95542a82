/*
 * AdListener for the ad shown before connecting. Once the ad has loaded or failed it starts the
 * VPN with the selected server. After the ad is dismissed, if App.connectionTime is at least 20
 * and the rate setting still reads false, it opens ReviewActivity after 500 ms with a slide
 * transition.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.eaglesoft.vninevpn.MainActivity;
import com.eaglesoft.vninevpn.R;
import com.eaglesoft.vninevpn.ReviewActivity;

import de.blinkt.openvpn.core.App;

public class VpnStateCallback implements App.AdListener
{
    public final MainActivity activity;

    public VpnStateCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdHandled() {
        activity.startVpn(activity.selectedServer);
    }

    @Override
    public void onAdDismissed() {
        // A count of 19 gives no review prompt; 20 or more may.
        if (App.connectionTime >= 20) {
            SharedPreferences prefs = activity.getSharedPreferences("settings_data", Context.MODE_PRIVATE);
            // The default "false" makes an unset value count as not yet rated; any other stored
            // value skips the prompt.
            String rate = prefs.getString("rate","false");
            if (rate.equals("false"))
            {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(activity, ReviewActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                }, 500);
            }
        }
    }
}
