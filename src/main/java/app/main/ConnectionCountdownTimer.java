/*
 * Drives the session countdown on MainActivity. Each tick lowers App.connectionTime by one, widens
 * the progress bar and shows the count. When App.vpnState is 2 it stops the timer, saves the
 * remaining count and fades out the indicators. At 20 or less it flags time running out; at 1 or
 * less it stops the VPN, swaps the panels on staggered delays and marks the session expired.
 * onFinish is empty, so the session ends by the counter, not by the timer's duration.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.ViewGroup;

import com.eaglesoft.vninevpn.MainActivity;
import com.eaglesoft.vninevpn.R;

import de.blinkt.openvpn.core.App;

public class ConnectionCountdownTimer extends CountDownTimer
{
    public final MainActivity activity;

    public ConnectionCountdownTimer(MainActivity activity, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }


    @Override
    public void onTick(long l) {
        // Remaining time lives in App.connectionTime, not in the tick argument, and drops by one
        // per tick whatever interval was given.
        App.connectionTime -= 1;

        ViewGroup.LayoutParams layoutParams = activity.progressView.getLayoutParams();
        // The bar takes the width stored on the previous tick, and the stored value then grows by
        // lo_10dpGrid, so with 100 px stored and a 10 px grid the bar becomes 100 and 110 waits
        // for the next tick.
        layoutParams.width = activity.progressWidth;
        activity.progressWidth = layoutParams.width + (int) activity.getResources().getDimension(R.dimen.lo_10dpGrid);
        activity.countDownText.setText(String.valueOf(App.connectionTime));

        // The count is saved as a string under connection_time in settings_data, so whoever reads
        // it must parse it.
        if (App.vpnState == 2){
            activity.countDownTimer.cancel();
            SharedPreferences.Editor editor = activity.getSharedPreferences("settings_data", Context.MODE_PRIVATE).edit();
            editor.putString("connection_time", String.valueOf(App.connectionTime));
            editor.apply();
            activity.animateView(activity, R.id.tv_main_count_down, R.anim.fade_out_1000, false);
            activity.animateView(activity, R.id.iv_progress_bar, R.anim.fade_out_1000, false);
            activity.animateView(activity, R.id.la_animation, R.anim.fade_out_1000, false);
        }

        if (App.connectionTime <= 20)
        {
            // Nothing here clears this flag, so it stays set for the rest of the session.
            activity.timeRunningOut = true;
        }
        // The decrement comes before this check, so a tick starting at 2 reaches 1 and ends the
        // session; cancelling first stops further ticks while the VPN stops.
        if (App.connectionTime <= 1)
        {
            activity.countDownTimer.cancel();
            activity.animateView(activity, R.id.tv_main_count_down, R.anim.fade_out_500, false);
            activity.animateView(activity, R.id.iv_progress_bar, R.anim.fade_out_500, false);
            activity.animateView(activity, R.id.la_animation, R.anim.fade_out_500, false);
            try {
                activity.stopVpn();
                // Delays of 500 and 1000 ms make the data panel slide down before the today panel
                // slides up.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.animateView(activity, R.id.ll_main_data, R.anim.slide_down_800, false);
                    }
                }, 500);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.animateView(activity, R.id.ll_main_today, R.anim.slide_up_800, true);
                    }
                }, 1000);
                activity.animateView(activity,R.id.la_animation, R.anim.fade_in_1000 , true);
                activity.animationView.cancelAnimation();
                activity.animationView.setAnimation(R.raw.ninjainsecure);
                activity.animationView.playAnimation();
                // Set only if every step above succeeds; an exception leaves it unchanged and is
                // logged instead.
                App.sessionExpired = true;
            }
            catch (Exception e)
            {
                Bundle bundle = new Bundle();

                bundle.putString("device_id", App.deviceId);

                bundle.putString("exception", "MA3" + e.getMessage());

                activity.firebaseAnalytics.logEvent("app_param_error", bundle);
            }

            // Cleared whether or not stopping the VPN threw.
            App.timerRunning = false;
        }
    }

    @Override
    public void onFinish() {
    }
}
