/*
 * Assembles the in-app campaign request from five parts: the app and device facts built by
 * CommonModelBuilder, the stored checksum, the fetch mode, the user_id property and the campaign
 * ids given at construction. The user id goes through ActionHistoryListBuilder.userId, so it has
 * the same prefix stripping and the same null on failure.
 */
package io.selvedex.sdk.builder;

import android.content.Context;

import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.device.DeviceInfoProvider;
import io.selvedex.sdk.domain.model.ApiRequestModel;
import io.selvedex.sdk.domain.model.DfnInAppMessageFetchMode;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

import org.json.JSONArray;

/**
 * Builds the in-app campaign request from the stored checksum, fetch mode and identity.
 */
public class ApiRequestModelBuilder {

    public final NetworkClient networkClient;
    public final Context context;
    public final DeviceInfoProvider deviceInfo;
    public final SdkComponent sdkComponent;
    public final JSONArray campaignIds;

    public ApiRequestModelBuilder(NetworkClient networkClient, Context context, DeviceInfoProvider deviceInfo,
                                  SdkComponent sdkComponent, JSONArray campaignIds) {
        this.networkClient = networkClient;
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.sdkComponent = sdkComponent;
        this.campaignIds = campaignIds;
    }

    public ApiRequestModel build() {
        // -1 is read when no mode is stored. Any stored value that fromInteger maps to null falls
        // back to ADID on the return line.
        DfnInAppMessageFetchMode mode = DfnInAppMessageFetchMode.fromInteger(
                networkClient.get(PreferenceKey.INT_IN_APP_MESSAGE_FETCH_MODE_VALUE, -1));
        // Each build makes a new CommonModelBuilder, so the device facts are read again every time
        // rather than cached. The checksum is null when none is stored.
        return new ApiRequestModel(new CommonModelBuilder(networkClient, context, deviceInfo).build(),
                networkClient.getString(PreferenceKey.STRING_IN_APP_MESSAGE_CHECKSUM, null),
                mode == null ? DfnInAppMessageFetchMode.ADID : mode,
                ActionHistoryListBuilder.userId(sdkComponent), campaignIds);
    }
}
