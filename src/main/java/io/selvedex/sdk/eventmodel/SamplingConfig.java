package io.selvedex.sdk.eventmodel;

import io.selvedex.sdk.domain.model.SamplingIdType;

import org.json.JSONObject;

/**
 * The app config's "eventSamplings": {"idType": "ADID", "rates": {"<group>:<event>": percent}}.
 */
public class SamplingConfig {

    public final JSONObject rates;
    /** Null when the config names no id type this SDK knows. */
    public final SamplingIdType idType;

    public SamplingConfig(JSONObject rates, SamplingIdType idType) {
        this.rates = rates;
        this.idType = idType;
    }

    public static SamplingConfig from(JSONObject json) {
        JSONObject rates = json.optJSONObject("rates");
        SamplingIdType idType = null;
        for (SamplingIdType type : SamplingIdType.values()) {
            if (type.name().equals(json.optString("idType"))) {
                idType = type;
            }
        }
        return new SamplingConfig(rates == null ? new JSONObject() : rates, idType);
    }
}
