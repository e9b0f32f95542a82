/*
 * Copies the remote config values app_detail and file_detail into IntroSliderPrefs as strings, but
 * only when remoteConfig.b() returns true. The constructor keeps no reference to the activity, and
 * the error callback does nothing.
 */
package app.main;

import app.ui.prompt.IntroSliderPrefs;

import com.eaglesoft.vninevpn.ServerActivity;

public class AppDetailsListener implements d.f.e.u.o {

    public AppDetailsListener(ServerActivity activity) {
    }

    @Override
    public void b(d.f.e.u.b_2 remoteConfig) {
        if (remoteConfig.b()) {
            IntroSliderPrefs.appDetail = d.f.e.u.s.w0.l.a.b(
                    remoteConfig.a("app_detail").a_4.d_5.getValue(), String.class);
            IntroSliderPrefs.fileDetail = d.f.e.u.s.w0.l.a.b(
                    remoteConfig.a("file_detail").a_4.d_5.getValue(), String.class);
        }
    }

    @Override
    public void a(d.f.e.u.c_2 configError) {
    }
}
