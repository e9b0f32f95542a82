/*
 * Runnable that slides MainActivity's data panel in with the slide_up_800 animation when a handler
 * runs it.
 */
package app.main;

import com.eaglesoft.vninevpn.MainActivity;
import com.eaglesoft.vninevpn.R;

public class ShowDataRunnable implements Runnable
{
    public final MainActivity activity;

    public ShowDataRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.animateView(activity, R.id.ll_main_data, R.anim.slide_up_800, true);
    }
}
