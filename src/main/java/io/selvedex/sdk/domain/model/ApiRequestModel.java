package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.network.SdkConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of the in-app campaign request: who asks, the checksum of the campaigns already held
 * (the server answers "unchanged" when it still matches) and the campaign ids asked for (empty
 * for all).
 */
public class ApiRequestModel implements ApiModel {

    public final CommonModel commonModel;
    public final String checksum;
    public final DfnInAppMessageFetchMode fetchMode;
    public final String userId;
    public final JSONArray campaignIds;

    public ApiRequestModel(CommonModel commonModel, String checksum, DfnInAppMessageFetchMode fetchMode,
                           String userId, JSONArray campaignIds) {
        this.commonModel = commonModel;
        this.checksum = checksum;
        this.fetchMode = fetchMode;
        this.userId = userId;
        this.campaignIds = campaignIds;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = commonModel.getJson();
        try {
            json.put("checksum", checksum);
            json.put("fetch_mode", fetchMode.name());
            json.put("user_id", userId);
            json.put("campaign_ids", campaignIds);
        } catch (JSONException e) {
            // Keys are never null, so put cannot fail here.
        }
        return json;
    }

    @Override
    public String getUrl() {
        return SdkConstants.inAppMessageUrl;
    }
}
