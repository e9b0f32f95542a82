/*
 * Builds an ActionHistoryRequest from the stored app key, the id that idType selects, and the
 * historyId and timestamp given at construction. The id comes from ActionHistoryListBuilder.id, so
 * a delete and a fetch resolve the same id type to the same value.
 */
package io.selvedex.sdk.builder;

import android.content.Context;

import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.device.DeviceInfoProvider;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.ActionHistoryRequest;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

/**
 * Builds an action history delete: one entry when historyId is set, else all of the id type's.
 */
public class ActionHistoryModelBuilder {

    public final NetworkClient networkClient;
    public final SdkComponent sdkComponent;
    public final ActionHistoryIdType idType;
    public final String historyId;
    public final long timestamp;

    public ActionHistoryModelBuilder(NetworkClient networkClient, Context context, DeviceInfoProvider deviceInfo,
                                     SdkComponent sdkComponent, ActionHistoryIdType idType, String historyId,
                                     long timestamp) {
        this.networkClient = networkClient;
        this.sdkComponent = sdkComponent;
        this.idType = idType;
        this.historyId = historyId;
        this.timestamp = timestamp;
    }

    public ActionHistoryRequest build() {
        // With USER_ID and no user_id property, or with no stored ADID, the id sent is null.
        return new ActionHistoryRequest(networkClient.getString(PreferenceKey.STRING_APPKEY, null), idType,
                ActionHistoryListBuilder.id(networkClient, sdkComponent, idType), historyId, timestamp);
    }
}
