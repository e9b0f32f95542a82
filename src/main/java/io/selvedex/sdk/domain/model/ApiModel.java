package io.selvedex.sdk.domain.model;

import org.json.JSONObject;

/**
 * A request body and the address it is sent to.
 */
public interface ApiModel {

    JSONObject getJson();

    String getUrl();
}
