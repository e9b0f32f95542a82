package io.selvedex.sdk.domain.model;

import java.util.Map;

/**
 * The user properties stored now, with the user id among them when one is set.
 */
public class UserPropertyModel {

    public final Map<String, Object> properties;

    public UserPropertyModel(String userId, Map<String, Object> properties) {
        this.properties = properties;
    }
}
