/*
 * Completion listener that LoginCheckActivity.checkLoginState attaches to the FirebaseAuth call
 * made on start. It reads the result only when q() is true.
 */
package d.d.a.state;

import d.f.b.d.p.d_2;
import d.f.b.d.p.i_2;
import d.f.e.r.q;

public class UserReloadListener implements d_2<q> {
    public UserReloadListener(AuthManager authManager) {
    }

    @Override
    public void onComplete(i_2<q> user) {
        if (user.q() && user.q()) {
            q result = user.m();
            String name = AppState.userName;
        }
    }
}
