/*
 * Responds to a finished Volley request for a ServerActivity.ServerLoader. It resets the
 * activity's cloud icon and calls ServerLoader.loadServers with the owner twice: once immediately,
 * and again two seconds later through a Handler.
 */
package app.main;

import android.os.Handler;

import com.eaglesoft.vninevpn.R;
import com.eaglesoft.vninevpn.ServerActivity;

public class ServerCloudIconListener implements com.android.volley.RequestQueue.RequestFinishedListener<String> {
    public final ServerActivity.ServerLoader owner;

    public ServerCloudIconListener(ServerActivity.ServerLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestFinished(com.android.volley.Request<String> task) {
        // A Handler built with no arguments uses the calling thread's Looper, so the delayed
        // Runnable runs on that same thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                owner.activity.cloudIcon.setBackground(
                        owner.activity.getDrawable(R.drawable.ic_servers_cloud));
                ServerActivity.ServerLoader.loadServers(owner);
            }
        }, 2000);
        owner.activity.cloudIcon.setBackground(
                owner.activity.getDrawable(R.drawable.ic_servers_cloud));
        ServerActivity.ServerLoader.loadServers(owner);
    }
}
