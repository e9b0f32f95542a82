/*
 * Runnable that slides the today panel down and, only while showPremiumRemain is set, the
 * premium-remaining panel as well.
 */
package app.main;

import com.eaglesoft.vninevpn.MainActivity;
import com.eaglesoft.vninevpn.R;

public class ShowTodayRunnable implements Runnable
{
    public final MainActivity activity;

    public ShowTodayRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.animateView(activity, R.id.ll_main_today, R.anim.slide_down_800, false);

        if (activity.showPremiumRemain)
        {
            // Cleared before animating, so later runs skip the premium panel until something sets
            // the flag again.
            activity.showPremiumRemain = false;
            activity.animateView(activity, R.id.premium_user_remain, R.anim.slide_down_800, false);
        }
    }
}
