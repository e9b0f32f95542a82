/*
 * Builds the erasure request from the stored app key and ADID, stamped with the current UTC time
 * in the DB format. A value that was never stored is passed on as null.
 */
package io.selvedex.sdk.builder;

import io.selvedex.sdk.domain.model.GdprModel;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;
import io.selvedex.sdk.utils.CommonUtils;

/**
 * Builds the erasure request from the stored app key and ADID.
 */
public class GdprModelBuilder {

    public final NetworkClient networkClient;

    public GdprModelBuilder(NetworkClient networkClient) {
        this.networkClient = networkClient;
    }

    public GdprModel build() {
        return new GdprModel(networkClient.getString(PreferenceKey.STRING_APPKEY, null),
                networkClient.getString(PreferenceKey.STRING_ADID, null),
                CommonUtils.getCurrentUTCInDBFormat());
    }
}
