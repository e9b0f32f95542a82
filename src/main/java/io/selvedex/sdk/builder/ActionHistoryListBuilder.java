/*
 * Builds an ActionHistoryFetchRequest from the stored app key, the id that idType selects, and the
 * action types, offset, limit and since value fixed at construction. The id and userId helpers are
 * package-level and shared with ActionHistoryModelBuilder and ApiRequestModelBuilder. A change to
 * how an id is read therefore changes all three requests.
 */
package io.selvedex.sdk.builder;

import android.content.Context;

import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.device.DeviceInfoProvider;
import io.selvedex.sdk.domain.model.ActionHistoryFetchRequest;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

import java.util.List;

/**
 * Builds the action history list request for the user's or the device's id.
 */
public class ActionHistoryListBuilder {

    public final NetworkClient networkClient;
    public final SdkComponent sdkComponent;
    public final ActionHistoryIdType idType;
    public final List<String> actionTypes;
    public final int offset;
    public final int limit;
    public final long since;

    public ActionHistoryListBuilder(NetworkClient networkClient, Context context, DeviceInfoProvider deviceInfo,
                                    SdkComponent sdkComponent, ActionHistoryIdType idType, List<String> actionTypes,
                                    int offset, int limit, long since) {
        this.networkClient = networkClient;
        this.sdkComponent = sdkComponent;
        this.idType = idType;
        this.actionTypes = actionTypes;
        this.offset = offset;
        this.limit = limit;
        this.since = since;
    }

    public ActionHistoryFetchRequest build() {
        // The app key is null when none is stored, and it goes into the request as is.
        return new ActionHistoryFetchRequest(networkClient.getString(PreferenceKey.STRING_APPKEY, null), idType,
                id(networkClient, sdkComponent, idType), actionTypes, offset, limit, since);
    }

    /**
     * The user property user_id for USER_ID, the stored ADID otherwise.
     */
    static String id(NetworkClient networkClient, SdkComponent sdkComponent, ActionHistoryIdType idType) {
        // Any idType other than USER_ID, including null, reads the ADID. The == comparison does
        // not throw on null.
        return idType == ActionHistoryIdType.USER_ID ? userId(sdkComponent)
                : networkClient.getString(PreferenceKey.STRING_ADID, null);
    }

    /**
     * User properties are kept with their type prefix, "string:" for the user_id.
     */
    static String userId(SdkComponent sdkComponent) {
        try {
            // If the local data store cannot be reached, getLocalDataStore throws
            // ComponentException. The catch turns that into a null id instead of failing the
            // build.
            Object value = sdkComponent.getLocalDataStore().properties.get("user_id");
            // The ^ anchor removes the prefix only at the start: "string:abc" becomes "abc", and a
            // value without the prefix is returned unchanged.
            return value == null ? null : String.valueOf(value).replaceFirst("^string:", "");
        } catch (SdkComponent.ComponentException e) {
            return null;
        }
    }
}
