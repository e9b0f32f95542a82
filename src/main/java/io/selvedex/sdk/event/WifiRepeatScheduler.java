package io.selvedex.sdk.event;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.network.UdpSender;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * While Wi-Fi is up, sends the SK ping (a UDP datagram) to the config's 17-character host and port
 * every configured number of seconds.
 */
public class WifiRepeatScheduler {

    public final NetworkClient networkClient;
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> repeat;

    public WifiRepeatScheduler(NetworkClient networkClient) {
        this.networkClient = networkClient;
    }

    /**
     * Starts anew with the current config; without a period or a destination nothing is sent.
     */
    public synchronized void startRepeat() {
        cancelRepeat();
        int periodSecond = networkClient.get(PreferenceKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, -1);
        String ipPort = networkClient.getString(PreferenceKey.STRING_S3_CONFIG_SK_IP_PORT, null);
        if (periodSecond <= 0 || ipPort == null) {
            AbxLog.d("SKB:: No ping period or destination in the config. Skip repeat.", true);
            return;
        }
        repeat = scheduler.scheduleAtFixedRate(() -> ping(ipPort), 0, periodSecond, TimeUnit.SECONDS);
    }

    public synchronized void cancelRepeat() {
        if (repeat != null) {
            repeat.cancel(false);
            repeat = null;
        }
    }

    /**
     * A failed ping is logged, so the repeat goes on.
     */
    private void ping(String ipPort) {
        try {
            JSONObject message = new JSONObject();
            message.put("v", networkClient.get(PreferenceKey.INT_S3_CONFIG_SK_PING_VERSION, -1));
            message.put("appkey", networkClient.getString(PreferenceKey.STRING_APPKEY, null));
            message.put("adid", networkClient.getString(PreferenceKey.STRING_ADID, null));
            message.put("dfn_id", networkClient.getString(PreferenceKey.STRING_DFN_ID, null));
            message.put("t", System.currentTimeMillis());
            new UdpSender(ipPort, message.toString()).send();
        } catch (JSONException | RuntimeException e) {
            AbxLog.w("SKB:: ping failed: " + e, true);
        }
    }
}
