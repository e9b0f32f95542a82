package app.main;

import com.eaglesoft.vninevpn.ServerActivity;

public class ServerIdListener implements d.b.d.p.b_2 {
    public final ServerActivity.ServerLoader owner;

    public ServerIdListener(ServerActivity.ServerLoader owner) {
        this.owner = owner;
    }

    /**
     * The response must be a String, else ClassCastException.
     */
    @Override
    public void a(Object response) {
        owner.this$0.serverId = (String) response;
    }
}
