/*
 * The set of operations the Controller calls on the SDK's storage and servers. Most return
 * nothing: some report back through a Completion carrying a Result, and the rest work without
 * giving a result. Only isEventAvailable, restartSdk and deleteSdk return a value directly, so a
 * caller of those gets the answer in the same call.
 */
package io.selvedex.sdk.api;

import android.app.Activity;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.EventCategory;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.record.EventRecord;

import java.util.List;

import org.json.JSONObject;

/**
 * What the Controller asks of the SDK's data and servers.
 */
public interface Repository {

    void requestAppConfig();

    void requestDfnId();

    void startTvAttribution(String dfnId);

    void triggerInAppMessage(String eventName);

    /**
     * Result of Empty carries no payload, only whether opening the message worked.
     */
    void openInAppMessage(String campaignId, Completion<Result<Empty>> completion);

    /**
     * The answer is a boxed Boolean, so callers should not unbox it without checking for null.
     */
    Boolean isEventAvailable(EventCategory category);

    void logEvents(String eventName, List<JSONObject> itemParams);

    void logEvent(EventRecord event);

    void resetLocalData();

    /**
     * Unlike the Completion-based methods, the Result comes back directly, so the caller's thread
     * waits for it.
     */
    Result<Empty> restartSdk(String advertisingId);

    Result<Empty> deleteSdk(String advertisingId);

    void registerWifiCallback();

    void requestDeferredDeeplink();

    void shutdownInAppMessage();

    void resetFrequencyCapPerSession();

    void flushAndUploadEvents();

    void uploadAllEvents(Completion<Result<Empty>> completion);

    void requestGdprForgetMe();

    void uploadEventsIfReady();

    void applySelvedexConfig();

    void dismissInAppMessage(Activity activity);

    void getAllInAppMessages(Completion<Result<List<DfnInAppMessage>>> completion);

    void fetchInAppMessages(Completion<Result<Empty>> completion);

    void deleteAllInAppMessages();

    void clearAllActionHistoryInLocalDB();

    /**
     * The size, offset and action-type parameters match the limit, offset and actionTypes that
     * ActionHistoryListBuilder puts into a fetch request.
     */
    void getActionHistory(int size, int offset, List<String> actionTypes, Completion<Result<List<ActionHistory>>> completion);

    void getActionHistoryByTypes(List<String> actionTypes, Completion<Result<List<ActionHistory>>> completion);

    /**
     * The token and idType pair appears in every server-side action-history call below.
     */
    void deleteAllActionHistory(String token, ActionHistoryIdType idType, Completion<Result<Empty>> completion);

    void fetchActionHistoryFromServer(String token, ActionHistoryIdType idType, List<String> actionTypes,
                                      Completion<Result<List<ActionHistory>>> completion);

    /**
     * historyId and timeStamp match the fields ActionHistoryModelBuilder puts into an
     * ActionHistoryRequest.
     */
    void deleteActionHistory(String token, String historyId, long timeStamp, Completion<Result<Empty>> completion);

    void clearSyncedActionHistory(Completion<Result<Empty>> completion);

    void savePushNotification(String notificationJson);

    /**
     * releaseActivity and updateCurrentActivity both take an Activity, and dismissInAppMessage
     * above does too.
     */
    void releaseActivity(Activity activity);

    void updateCurrentActivity(Activity activity);
}
