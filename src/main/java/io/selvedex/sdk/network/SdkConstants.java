/*
 * Holds the endpoints of the SDK's event, in-app message, GDPR, config and web API requests as
 * static strings. The base URLs can be reassigned, while the event path is final, and the derived
 * URLs are built from the bases once, when the class initializes.
 */
package io.selvedex.sdk.network;

/**
 * The SDK's server addresses. CoreWrapper.setServerMode chooses them from the manifest; a run
 * may set them to another server afterwards.
 */
public class SdkConstants {

    public static final String eventPath = "/api/v6/event";

    public static String eventBaseUrl = "https://ap2.event.tracker.example";
    public static String inAppMessageUrl = "https://iam-api.gf.legacy-tracker.example/api/v6/inappmessage/campaigns/get";
    public static String gdprBaseUrl = "https://gdpr.legacy-tracker.example";
    public static String webApiBaseUrl = "https://web-api.ap2.gf.tracker.example";
    /**
     * Concatenated when the class loads, so assigning eventBaseUrl or another base later leaves
     * this URL and each URL below built from it unchanged unless they are reassigned too.
     */
    public static String fullEventUrl = eventBaseUrl + eventPath;
    public static String configUrlTemplate = "https://static.legacy-tracker.example/prod/sdk.config/%s/config.json";
    public static String gdprRequestUrl = gdprBaseUrl + "/api/opengdpr_requests";
    public static String bulkEventUrl = eventBaseUrl + "/api/v6/event/bulk/%s";
    public static String deferredDeeplinkUrl = eventBaseUrl + "/api/v6/deferred-deeplink/%s";
    public static String drworksUrl = eventBaseUrl + "/api/v6/drworks/%s";
    public static String actionHistoryListUrl = webApiBaseUrl + "/api/v6/ActionHistory/List";
    public static String actionHistoryDeviceUrl = webApiBaseUrl + "/api/v6/actionhistory/%s/device/%s";
    public static String actionHistoryUserUrl = webApiBaseUrl + "/api/v6/actionhistory/%s/user/%s";
}
