/*
 * Volley listener that stores the response as the owning ServerActivity's serverName; the response
 * must be a String, or the cast throws ClassCastException.
 */
package app.main;

import com.eaglesoft.vninevpn.ServerActivity;

public class ServerNameListener implements com.android.volley.Response.Listener {
    public final ServerActivity.ServerLoader owner;

    public ServerNameListener(ServerActivity.ServerLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        owner.activity.serverName = (String) response;
    }
}
