/*
 * Runs the SDK's public calls in order. `dispatch` puts actions, and `logEvent` puts events, on
 * lock-free queues and submits one executor task for each item; each task takes the head of its
 * queue, so items are taken in the order they were given. A background task dispatched without
 * order skips the queues and runs on a separate cached pool. Whether the SDK is stopped is read
 * from stored data through RestartChecker; that is separate from the `disabled` flag behind
 * `isStopped()`. `start`, and the setting of `sdkComponent`, `executor`, the queues and
 * `dataRegistry`, must come before `initComponents`, and before any action or event can run.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.selvedex.sdk.api.Repository;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.core.state.AppState;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.EventCategory;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.event.DeeplinkPostingObservable;
import io.selvedex.sdk.event.EventDispatcher;
import io.selvedex.sdk.event.InAppMessageAutoFetchObservable;
import io.selvedex.sdk.event.LocalDataStore;
import io.selvedex.sdk.event.OsPushEnableObservable;
import io.selvedex.sdk.helper.RestartChecker;
import io.selvedex.sdk.inappmessage.InAppMessageOpener;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.record.EventRecord;
import io.selvedex.sdk.repository.NetworkClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's one controller. Actions and events queue up and run one at a time on its executor,
 * against the repository. While the SDK is stopped by a delete, only a restart, a repeated delete
 * and background work run.
 */
public class Controller {

    /**
     * The nested holder makes the instance when Holder is first used, which the JVM makes
     * thread-safe.
     */
    public static class Holder {
        public static final Controller INSTANCE = new Controller();
    }

    public enum Action {
        SAVE_USER_PROPERTY,
        SAVE_USER_PROPERTY_WITHOUT_EVENT,
        CLEAR_USER_PROPERTY,
        LOG_SAME_EVENT_WITH_PAGING,
        FLUSH_ALL_EVENTS,
        ON_PAUSE,
        GDPR_FORGET_ME,
        RUN_IN_BACKGROUND_IN_ORDER,
        RUN_IN_BACKGROUND_WITHOUT_ORDER,
        INSERT_PUSH_DATA,
        DEEPLINK,
        DEEPLINK_WITH_INTENT,
        DELETE_USER_DATA_AND_STOP_SDK,
        RESTART_SDK,
        CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB,
        CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB,
        FETCH_ACTION_HISTORY_FROM_SERVER,
        GET_ALL_ACTION_HISTORY,
        GET_ACTION_HISTORY,
        DELETE_ACTION_HISTORY,
        DELETE_ALL_ACTION_HISTORY,
        DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS,
        FETCH_IN_APP_MESSAGE,
        GET_ALL_IN_APP_MESSAGE
    }

    /**
     * An action and its arguments, waiting for the executor.
     */
    public static class PendingAction {
        public final Action action;
        public final Object[] args;

        PendingAction(Action action, Object[] args) {
            this.action = action;
            this.args = args;
        }
    }

    /**
     * Must be set before `initComponents` or any queued work; the repository and the local store
     * come from it.
     */
    public SdkComponent sdkComponent;
    public SdkComponent.Logger logger;
    /**
     * Assigned from outside; while it is null or shut down, `runOnExecutor` drops work with only a
     * debug log.
     */
    public ExecutorService executor;
    /**
     * A cached pool runs its tasks concurrently, with no ordering against `executor` or against
     * each other.
     */
    public final ExecutorService unorderedExecutor = Executors.newCachedThreadPool();
    /**
     * Null means the controller was never started, so `dispatch` fails the call's completions at
     * once.
     */
    public ConcurrentLinkedQueue<PendingAction> actionQueue;
    public ConcurrentLinkedQueue<EventRecord> eventQueue;
    public NetworkClient dataRegistry;
    public Repository repository;
    public InAppMessageOpener inAppMessageOpener;
    /**
     * Set by `disable` and cleared by `initComponents`. Action gating does not read it; that uses
     * RestartChecker on the stored data.
     */
    public volatile boolean disabled;

    /**
     * Chooses the servers from the manifest and stores the app's keys.
     */
    public void start(Context context, String clientKey, String secretKey) {
        // The server mode is set before the keys are stored.
        CoreWrapper.setServerMode(context);
        // Uses the registry when one is set; otherwise the keys go through a new client on the
        // application context.
        NetworkClient client = dataRegistry != null ? dataRegistry : new NetworkClient(context.getApplicationContext());
        client.update(new DataUpdateRequest(PreferenceKey.STRING_APPKEY, clientKey, 5, Controller.class.getName(), true));
        client.update(new DataUpdateRequest(PreferenceKey.STRING_SECRETKEY, secretKey, 5, Controller.class.getName(), true));
    }

    /**
     * Once the store is there: applies the stored config, then on the executor fetches the app
     * config and the DFN id, watches Wi-Fi, logs the first open once and starts the upload timer.
     */
    public void initComponents() throws SdkComponent.ComponentException {
        disabled = false;
        // Passes every change of the OS push-enable flag to its observers; the new value is cast
        // to Boolean.
        dataRegistry.addListener(PreferenceKey.BOOLEAN_IS_PUSH_ENABLE_OS,
                (oldValue, newValue) -> OsPushEnableObservable.Holder.INSTANCE.notifyObservers((Boolean) newValue.value));
        // The remaining setup runs as one executor task, queued ahead of any action dispatched
        // after this call.
        executor.execute(() -> {
            try {
                Repository repo = sdkComponent.getRepository();
                // The stored config is applied before the stop check, so the blocked list and
                // property cap are loaded even when the SDK is stopped.
                repo.applySelvedexConfig();
                // When stopped, the server requests, the first open and the upload below are all
                // skipped.
                if (RestartChecker.isStopped(dataRegistry, () -> AbxLog.d("SDK is stopped", true))) {
                    return;
                }
                repo.requestAppConfig();
                repo.requestDfnId();
                if (!CoreWrapper.isInAppMessageUserFetchMode()) {
                    repo.fetchInAppMessages(InAppMessageAutoFetchObservable.Holder.INSTANCE::notifyObservers);
                }
                repo.registerWifiCallback();
                repo.resetFrequencyCapPerSession();
                // First open is logged only while no first-open id is stored. After the ids are
                // written below, later starts skip this block, so it happens once per stored
                // state.
                if (dataRegistry.getString(PreferenceKey.STRING_LAST_FIRSTOPEN_ID, null) == null) {
                    EventRecord firstOpen = new EventRecord("abx", "first_open", null, 0L, 0L);
                    repo.logEvent(firstOpen);
                    // The deferred deeplink request runs on the cached pool, so waiting on it does
                    // not hold up the ordered queue.
                    unorderedExecutor.execute(repo::requestDeferredDeeplink);
                    // Both the first-open id and the last open id are set to the first-open
                    // event's id.
                    dataRegistry.update(new DataUpdateRequest(PreferenceKey.STRING_LAST_FIRSTOPEN_ID, firstOpen.eventId, 5, Controller.class.getName(), true));
                    dataRegistry.update(new DataUpdateRequest(PreferenceKey.STRING_LAST_OPEN_ID, firstOpen.eventId, 5, Controller.class.getName(), true));
                }
                repo.uploadEventsIfReady();
            } catch (Exception e) {
                AbxLog.e("Controller start error: ", e, true);
            }
        });
    }

    /**
     * Sets the flag and cancels the dispatcher's pending work; the executor keeps running.
     */
    public void disable(String reason) {
        disabled = true;
        AbxLog.w(reason, true);
        EventDispatcher.getInstance().cancelAll();
    }

    public boolean isStopped() {
        return disabled;
    }

    public NetworkClient getDataRegistry() {
        return dataRegistry;
    }

    /**
     * Coming to the foreground starts a session and hands the activity to the repository.
     */
    public void resume(Activity activity) {
        // getAndSet returns the old value, so only a change from background to foreground logs
        // start_session and resets the per-session cap. A repeated resume only updates the
        // activity.
        boolean wasInForeground = AppState.INSTANCE.inForeground.getAndSet(true);
        runOnExecutor(() -> {
            repository().updateCurrentActivity(activity);
            if (!wasInForeground) {
                record(new EventRecord("abx", "start_session", null, 0L, 0L));
                repository().resetFrequencyCapPerSession();
            }
        });
    }

    /**
     * Before start, the request is dropped with a debug log.
     */
    public void updateData(DataUpdateRequest request) {
        if (dataRegistry == null) {
            AbxLog.d("updateData is called before controller.startcontroller", true);
            return;
        }
        dataRegistry.update(request);
    }

    /**
     * Looks for an in-app message that the event triggers.
     */
    public void onEvent(String category, String name) {
        // Only the event name is passed on to the repository.
        runOnExecutor(() -> repository().triggerInAppMessage(name));
    }

    public void logEvent(EventRecord event) {
        if (eventQueue == null) {
            AbxLog.d("logEvent is called before controller.startcontroller", true);
            return;
        }
        eventQueue.offer(event);
        // One item a task, so events and actions run in the order they were given.
        runOnExecutor(() -> record(eventQueue.poll()));
    }

    public void dispatch(Action action, Object... args) {
        // Runs at once on the cached pool, before the not-started and shut-down checks; args[0]
        // must be a Runnable.
        if (action == Action.RUN_IN_BACKGROUND_WITHOUT_ORDER) {
            unorderedExecutor.execute((Runnable) args[0]);
            return;
        }
        // Not started: each Completion among the args gets an Error with this message.
        if (actionQueue == null) {
            AbxLog.d(action + " is dispatched before controller.startcontroller", true);
            failCompletions(args, action + " called before selvedex sdk init");
            return;
        }
        // A shut-down executor would drop the task silently, so the completions are failed here
        // instead.
        if (executor.isShutdown()) {
            failCompletions(args, action + " called after the controller stopped");
            return;
        }
        actionQueue.offer(new PendingAction(action, args));
        runOnExecutor(() -> {
            // Takes the head of the queue, which may be an action offered by an earlier call; each
            // task takes exactly one item.
            PendingAction next = actionQueue.poll();
            run(next.action, next.args);
        });
    }

    /**
     * Work for the executor; what it throws is logged.
     */
    private interface Task {
        void run() throws Exception;
    }

    /**
     * Each task's exception is caught and logged, so one failing task does not affect the ones
     * after it.
     */
    private void runOnExecutor(Task task) {
        if (executor == null || executor.isShutdown()) {
            AbxLog.d("The controller is not running", true);
            return;
        }
        executor.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                AbxLog.e("Controller task error: ", e, true);
            }
        });
    }

    /**
     * Fetched lazily once; a ComponentException becomes IllegalStateException, which
     * `runOnExecutor`'s catch logs.
     */
    private Repository repository() {
        if (repository == null) {
            try {
                repository = sdkComponent.getRepository();
            } catch (SdkComponent.ComponentException e) {
                throw new IllegalStateException(e);
            }
        }
        return repository;
    }

    private boolean isSdkStopped() {
        return RestartChecker.isStopped(dataRegistry, () -> AbxLog.d("SDK is stopped. The request is dropped.", true));
    }

    /**
     * Every event goes through the stopped check, is logged, and then triggers an upload attempt.
     */
    private void record(EventRecord event) {
        if (isSdkStopped()) {
            return;
        }
        repository().logEvent(event);
        repository().uploadEventsIfReady();
    }

    /**
     * Arguments that are not a Completion are skipped; each Completion gets an Error with the
     * message.
     */
    private static void failCompletions(Object[] args, String message) {
        for (Object arg : args) {
            if (arg instanceof Completion) {
                ((Completion<Result<?>>) arg).handle(Error.of(message));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void run(Action action, Object[] args) throws SdkComponent.ComponentException {
        // While stopped, only restart, delete and in-order background work run. Example:
        // FLUSH_ALL_EVENTS while stopped gives its Completion "Selvedex SDK is stopped".
        if (isSdkStopped() && action != Action.RESTART_SDK && action != Action.DELETE_USER_DATA_AND_STOP_SDK
                && action != Action.RUN_IN_BACKGROUND_IN_ORDER) {
            failCompletions(args, "Selvedex SDK is stopped");
            return;
        }
        Repository repo = repository();
        switch (action) {
            case SAVE_USER_PROPERTY:
            case SAVE_USER_PROPERTY_WITHOUT_EVENT:
                // Both variants store the properties; only SAVE_USER_PROPERTY may also log the
                // change.
                saveUserProperty((EventCategory) args[0], action == Action.SAVE_USER_PROPERTY);
                break;
            case CLEAR_USER_PROPERTY:
                repo.resetLocalData();
                break;
            case LOG_SAME_EVENT_WITH_PAGING:
                // args[0] is a String and args[1] a list of JSON objects; an upload is attempted
                // afterwards.
                repo.logEvents((String) args[0], (List<JSONObject>) args[1]);
                repo.uploadEventsIfReady();
                break;
            case FLUSH_ALL_EVENTS:
                repo.uploadAllEvents((Completion<Result<Empty>>) args[0]);
                break;
            case ON_PAUSE:
                record(new EventRecord("abx", "end_session", null, 0L, 0L));
                break;
            case GDPR_FORGET_ME:
                repo.requestGdprForgetMe();
                break;
            case RUN_IN_BACKGROUND_IN_ORDER:
                ((Runnable) args[0]).run();
                break;
            case INSERT_PUSH_DATA:
                repo.savePushNotification((String) args[0]);
                break;
            case DEEPLINK:
                openDeeplink(((Activity) args[0]).getIntent());
                break;
            case DEEPLINK_WITH_INTENT:
                openDeeplink((Intent) args[0]);
                break;
            case DELETE_USER_DATA_AND_STOP_SDK:
                // args are the String, then the success Runnable, then the failure Runnable;
                // `report` runs one of the two.
                report(repo.deleteSdk((String) args[0]), (Runnable) args[1], (Runnable) args[2]);
                break;
            case RESTART_SDK:
                report(repo.restartSdk((String) args[0]), (Runnable) args[1], (Runnable) args[2]);
                break;
            case CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB:
                repo.clearAllActionHistoryInLocalDB();
                break;
            case CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB:
                repo.clearSyncedActionHistory((Completion<Result<Empty>>) args[0]);
                break;
            case FETCH_ACTION_HISTORY_FROM_SERVER:
                // args are the String, the id type, the type list and the Completion, in that
                // order.
                repo.fetchActionHistoryFromServer((String) args[0], (ActionHistoryIdType) args[1], (List<String>) args[2],
                        (Completion<Result<List<ActionHistory>>>) args[3]);
                break;
            case GET_ALL_ACTION_HISTORY:
                repo.getActionHistoryByTypes((List<String>) args[0], (Completion<Result<List<ActionHistory>>>) args[1]);
                break;
            case GET_ACTION_HISTORY:
                // args are two Integers, the type list and the Completion.
                repo.getActionHistory((Integer) args[0], (Integer) args[1], (List<String>) args[2],
                        (Completion<Result<List<ActionHistory>>>) args[3]);
                break;
            case DELETE_ACTION_HISTORY:
                repo.deleteActionHistory((String) args[0], (String) args[1], (Long) args[2], (Completion<Result<Empty>>) args[3]);
                break;
            case DELETE_ALL_ACTION_HISTORY:
                repo.deleteAllActionHistory((String) args[0], (ActionHistoryIdType) args[1], (Completion<Result<Empty>>) args[2]);
                break;
            case DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS:
                repo.deleteAllInAppMessages();
                break;
            case FETCH_IN_APP_MESSAGE:
                repo.fetchInAppMessages((Completion<Result<Empty>>) args[0]);
                break;
            case GET_ALL_IN_APP_MESSAGE:
                repo.getAllInAppMessages((Completion<Result<List<DfnInAppMessage>>>) args[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the new user properties; with logEvent, a change is also logged as
     * user_property_changed.
     */
    private void saveUserProperty(EventCategory category, boolean logEvent) throws SdkComponent.ComponentException {
        LocalDataStore store = sdkComponent.getLocalDataStore();
        // Asked before the store is changed, so it sees the category as it arrives, not the merged
        // properties.
        boolean changed = repository().isEventAvailable(category);
        Map<String, Object> changes = new HashMap<>();
        Iterator<String> keys = category.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            changes.put(key, category.opt(key));
        }
        // putAll overwrites the keys that are present and keeps all others. Example: the store
        // holds {a:1, b:2} and the category {b:3}, so the store becomes {a:1, b:3} and the logged
        // attributes are {b:3}.
        store.properties.putAll(changes);
        store.saveProperties();
        // The event needs both the logging variant and a true answer from the repository.
        if (logEvent && changed) {
            record(new EventRecord("abx", "user_property_changed", changes, 0L, 0L));
        }
    }

    private void openDeeplink(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // A null intent or an intent without data does nothing.
        if (uri == null) {
            return;
        }
        Uri deeplink = RestartChecker.resolveDeeplink(uri, dataRegistry);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("abx:deeplink_url", "string:" + uri);
        record(new EventRecord("abx", "deeplink_open", attrs, 0L, 0L));
        // The resolved link, not the raw one, goes to the observers; String.valueOf turns a null
        // result into "null".
        DeeplinkPostingObservable.Holder.INSTANCE.notifyObservers(String.valueOf(deeplink));
    }

    private static void report(Result<Empty> result, Runnable onSuccess, Runnable onFailure) {
        // Picks the callback by the result; a null callback is skipped.
        Runnable callback = result.isSucceeded() ? onSuccess : onFailure;
        if (callback != null) {
            callback.run();
        }
    }
}
