/*
 * Volley listener that stores the response as the owning ServerActivity's serverId; the response
 * must be a String, or the cast throws ClassCastException.
 */
package app.main;

import com.eaglesoft.vninevpn.ServerActivity;

public class ServerIdListener implements com.android.volley.Response.Listener {
    public final ServerActivity.ServerLoader owner;

    public ServerIdListener(ServerActivity.ServerLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        owner.activity.serverId = (String) response;
    }
}
