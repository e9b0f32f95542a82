package io.selvedex.sdk.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campaign's ext_config: the parameters it adds to the growth events it causes.
 */
public class DfnGrowthEventParam {

    public final JSONObject params;

    public DfnGrowthEventParam(JSONObject params) {
        this.params = params;
    }

    public static DfnGrowthEventParam fromJSON(String json) throws JSONException {
        return new DfnGrowthEventParam(new JSONObject(json));
    }

    @Override
    public String toString() {
        return String.valueOf(params);
    }
}
