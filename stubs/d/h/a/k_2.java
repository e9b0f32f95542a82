package d.h.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TV-attribution beacon library that the SDK hands its DFN id to. The real
 * library listens for a device beacon; this one only records and prints each id it is given.
 */
public class k_2 {

    public static k_2 a_4;

    /** Each started attribution as "dfnId/code", oldest first. */
    public final List<String> started = new ArrayList<>();

    public k_2(Context context) {
    }

    public synchronized void a(String dfnId, String code) {
        started.add(dfnId + "/" + code);
        System.out.println("[beacon stand-in] TV attribution started for " + dfnId + " (" + code + ")");
    }
}
