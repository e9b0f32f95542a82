/*
 * Turns a package of queued events into one request body, with the common app and device facts
 * under "common" and each event's JSON under "evts" in queue order. It posts the body and reports
 * back through the listener: onFailure when the body cannot be built or the request did not
 * succeed, onSuccess otherwise.
 */
package io.selvedex.sdk.event;

import android.content.Context;

import io.selvedex.sdk.builder.CommonModelBuilder;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.device.DeviceInfoProvider;
import io.selvedex.sdk.domain.model.ApiModel;
import io.selvedex.sdk.domain.model.Event;
import io.selvedex.sdk.eventmodel.EventPackage;
import io.selvedex.sdk.network.HttpRequestBuilder;
import io.selvedex.sdk.network.SdkConstants;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one event package to the bulk event address of the app key, within the call.
 */
public class EventSender {

    public interface Listener {
        void onFailure(EventPackage failedEventPackage);

        /**
         * Only failures must be handled; a listener that ignores successes can keep this empty
         * default.
         */
        default void onSuccess(EventPackage sentEventPackage) {
        }
    }

    public final NetworkClient networkClient;
    public final Context context;
    public final DeviceInfoProvider deviceInfo;

    public EventSender(NetworkClient networkClient, Context context, DeviceInfoProvider deviceInfo) {
        this.networkClient = networkClient;
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    public void send(EventPackage eventPackage, Listener listener) {
        JSONObject body = new JSONObject();
        try {
            JSONArray events = new JSONArray();
            for (Event event : eventPackage.eventQueue) {
                events.put(event.getJson());
            }
            body.put("common", new CommonModelBuilder(networkClient, context, deviceInfo).build().getJson());
            body.put("evts", events);
        } catch (JSONException e) {
            AbxLog.e(e, true);
            // A body that cannot be built counts as a failure, and no request is made for it.
            listener.onFailure(eventPackage);
            return;
        }
        // With no app key stored, an empty string is put into the address in its place.
        String url = String.format(SdkConstants.bulkEventUrl, networkClient.getString(PreferenceKey.STRING_APPKEY, ""));
        HttpRequestBuilder request = new HttpRequestBuilder(networkClient, context).post(new ApiModel() {
            @Override
            public JSONObject getJson() {
                return body;
            }

            @Override
            public String getUrl() {
                return url;
            }
        });
        try {
            request.getResponseString();
        } catch (Exception e) {
            AbxLog.e("Event upload error: ", e, true);
        }
        // An exception from the request is only logged; success is read from isSuccessful, so the
        // listener hears the outcome either way.
        if (request.isSuccessful()) {
            listener.onSuccess(eventPackage);
        } else {
            listener.onFailure(eventPackage);
        }
    }
}
