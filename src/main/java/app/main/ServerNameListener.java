package app.main;

import com.eaglesoft.vninevpn.ServerActivity;

public class ServerNameListener implements d.b.d.p.b_2 {
    public final ServerActivity.ServerLoader owner;

    public ServerNameListener(ServerActivity.ServerLoader owner) {
        this.owner = owner;
    }

    /**
     * The response must be a String; any other type throws ClassCastException.
     */
    @Override
    public void a(Object response) {
        owner.this$0.serverName = (String) response;
    }
}
