package de.blinkt.openvpn;

import android.util.Log;

import de.blinkt.openvpn.core.App;

/**
 * Stand-in for the OpenVPN engine that the app drives. No tunnel is opened: starting takes the
 * server's OpenVPN config, finds the server it names and reports the VPN connected through
 * App.vpnState; stopping reports it disconnected.
 */
public final class OpenVpnApi {
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 2;

    private OpenVpnApi() {
    }

    public static void startVpn(String ovpnConfig) {
        for (String line : ovpnConfig.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote") && words.length > 1) {
                Log.i("OpenVpnApi", "connected to " + line.trim().substring(7));
                App.vpnState = CONNECTED;
                return;
            }
        }
        throw new IllegalArgumentException("The config names no remote server.");
    }

    public static void stopVpn() {
        Log.i("OpenVpnApi", "disconnected");
        App.vpnState = DISCONNECTED;
    }
}
