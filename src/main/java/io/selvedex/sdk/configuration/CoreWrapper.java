/*
 * Static entry points that route public SDK calls to the singleton Controller and to other shared
 * singletons. Most methods do one of three things: read or write a setting in the controller's
 * data registry, record an event by calling onEvent and then logEvent, or dispatch an Action with
 * its arguments for the controller to carry out. startController builds the component, logger,
 * executor, queues, registry, repository and in-app message opener on that controller. Before it
 * has run, the registry-backed getters return fixed fallbacks and the dispatching methods depend
 * entirely on the controller. setServerMode instead rewrites the static endpoint strings in
 * SdkConstants from manifest meta-data.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import io.selvedex.sdk.configuration.Controller.Action;
import io.selvedex.sdk.event.DeeplinkPostingObservable;
import io.selvedex.sdk.event.DeferredDeeplinkObservable;
import io.selvedex.sdk.event.EventBus;
import io.selvedex.sdk.event.InAppMessageAutoFetchObservable;
import io.selvedex.sdk.event.InAppMessageClickObservable;
import io.selvedex.sdk.event.Observable;
import io.selvedex.sdk.event.OsPushEnableObservable;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.component.SdkComponentImpl;
import io.selvedex.sdk.inappmessage.InAppMessageOpener;
import io.selvedex.sdk.inappmessage.InAppMessageOpenerImpl;
import io.selvedex.sdk.config.SelvedexConfig;
import io.selvedex.sdk.core.state.AppState;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.DfnInAppMessageFetchMode;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.EventCategory;
import io.selvedex.sdk.domain.model.UserPropertyModel;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.api.Repository;
import io.selvedex.sdk.network.SdkConstants;
import io.selvedex.sdk.record.EventRecord;
import io.selvedex.sdk.helper.RestartChecker;
import io.selvedex.sdk.repository.NetworkClient;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields. Every method reads or changes Controller.Holder.INSTANCE, EventBus,
 * AppState, SelvedexConfig or one of the observable singletons, so each call acts on state shared
 * across the whole process.
 */
public class CoreWrapper {

	public static String getSDKVersion() {
    	return "2.3.1.5";
    }

	/**
	 * Passes the context and both keys to the controller's start method. What that method sets up
	 * is decided there, not here.
	 */
	public static void initialize(Context context, String dfnClientKey, String dfnSecretKey) {
		Controller.Holder.INSTANCE.start(context, dfnClientKey, dfnSecretKey);
	}

	/**
	 * Every call builds a new SdkComponentImpl and installs it on the singleton, together with a
	 * new logger, executor and both queues, replacing whatever was there before. The logger is
	 * assigned before the try block so the catch can log. If any call in the try throws
	 * ComponentException, the controller is disabled. Fields assigned before the failing call keep
	 * their new values, so dataRegistry can be set while repository and inAppMessageOpener still
	 * hold their earlier values, possibly null.
	 */
	public static void startController(Context applicationContext) {
		SdkComponentImpl sdkComponent = new SdkComponentImpl();
		sdkComponent.context = applicationContext;
		Controller controller = Controller.Holder.INSTANCE;
		controller.sdkComponent = sdkComponent;
		controller.logger = sdkComponent.createLogger();
		// A single-thread executor runs submitted tasks one at a time, in the order they were
		// submitted.
		controller.executor = Executors.newSingleThreadExecutor();
		controller.actionQueue = new ConcurrentLinkedQueue<>();
		controller.eventQueue = new ConcurrentLinkedQueue<>();
		try {
			controller.dataRegistry = sdkComponent.getDataRegistry();
			controller.initComponents();
			// The chained assignment stores the repository on the controller and keeps it in a
			// local, which then builds the opener.
			Repository repository = controller.repository = sdkComponent.getRepository();
			controller.inAppMessageOpener = new InAppMessageOpenerImpl(controller.sdkComponent, repository);
		} catch (SdkComponent.ComponentException e) {
			controller.logger.error(e.toString());
			controller.disable("Cannot start controller.");
		}
	}

	public static void onResume(Activity activity) {
		Controller.Holder.INSTANCE.resume(activity);
	}

	/**
	 * Each step is guarded by a null check, so calling this before startController does nothing.
	 * shutdown stops the executor from accepting new tasks but lets tasks already submitted
	 * finish. No field is set back to null here. The executor and repository stay on the
	 * controller until a later startController replaces them.
	 */
	public static void stopController() {
		Controller controller = Controller.Holder.INSTANCE;
		ExecutorService executor = controller.executor;
		if (executor != null) {
			executor.shutdown();
		}
		Repository repository = controller.repository;
		if (repository != null) {
			repository.shutdownInAppMessage();
			// The stopped controller's buffer takes no more timer ticks, so it uploads nothing.
			Observable.of(controller.sdkComponent::getEventBuffer).ifPresent(EventBus.getInstance().observers::remove);
		}
	}

	/**
	 * Builds a capped category from the input and dispatches it as SAVE_USER_PROPERTY.
	 * saveUserPropertyWithoutEvent follows the same path and differs only in the action it
	 * dispatches.
	 */
	public static void saveUserProperty(JSONObject userPropertyObj) {
		Controller controller = Controller.Holder.INSTANCE;
		EventCategory eventCategory = buildUserProperties(userPropertyObj);
		controller.dispatch(Action.SAVE_USER_PROPERTY, eventCategory);
	}

	/**
	 * The input is truncated and each value is given a data-type prefix before counting begins.
	 * The counter starts at the number of properties already stored, so the cap covers stored and
	 * new keys together. Example: with maxPropertyKeys 100, 98 stored and 5 incoming keys, the
	 * first 2 are added, the third logs the limit and breaks out, and the rest are dropped. A key
	 * that is already stored still increments the counter. Which keys survive depends on the
	 * iteration order of keys().
	 */
	public static EventCategory buildUserProperties(JSONObject userPropertyObj) {
		EventCategory eventCategory = new EventCategory();
		UserPropertyModel currentUserPropertyModel = getCurrentUserPropertyModel();
		JSONObject properties = CommonUtils
				.parseValueWithDataType(CommonUtils.truncate(userPropertyObj), CommonUtils.FixType.PREFIX);
		Iterator<String> keys = properties.keys();
		int currentPropertyCnt = currentUserPropertyModel.properties.size();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value;
			try {
				SelvedexConfig selvedexConfig = SelvedexConfig.Holder.INSTANCE;
				// The config singleton is read on every pass, so the cap is whatever value is
				// current at that moment.
				if (currentPropertyCnt < selvedexConfig.maxPropertyKeys) {
					value = properties.get(key);
					eventCategory.put(key, value);
					currentPropertyCnt++;
				} else {
					String message = "UserProperties reaches MAX_PROPERTY_KEYS: " + selvedexConfig.maxPropertyKeys;
					AbxLog.d(message, true);
					break;
				}
			} catch (JSONException e) {
				AbxLog.e("updateLocalUserProperties Error: ", e, true);
			}
		}
		return eventCategory;
	}

	public static void saveUserPropertyWithoutEvent(JSONObject userPropertyObj) {
		Controller controller = Controller.Holder.INSTANCE;
		EventCategory eventCategory = buildUserProperties(userPropertyObj);
		controller.dispatch(Action.SAVE_USER_PROPERTY_WITHOUT_EVENT, eventCategory);
	}

	/**
	 * Uses the same truncation, prefixing and cap as buildUserProperties, but each stored key gets
	 * the "abxwalterci_" prefix, so key "tier" is saved as "abxwalterci_tier". The count still
	 * starts from every stored user property, not only these prefixed ones. The result is
	 * dispatched as an ordinary SAVE_USER_PROPERTY.
	 */
	public static void saveCi(JSONObject ciObj) {
		Controller controller = Controller.Holder.INSTANCE;
		EventCategory eventCategory = new EventCategory();
		UserPropertyModel currentUserPropertyModel = getCurrentUserPropertyModel();
		JSONObject properties = CommonUtils
				.parseValueWithDataType(CommonUtils.truncate(ciObj), CommonUtils.FixType.PREFIX);
		Iterator<String> keys = properties.keys();
		int currentPropertyCnt = currentUserPropertyModel.properties.size();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value;
			try {
				SelvedexConfig selvedexConfig = SelvedexConfig.Holder.INSTANCE;
				if (currentPropertyCnt < selvedexConfig.maxPropertyKeys) {
					value = properties.get(key);
					eventCategory.put("abxwalterci_" + key, value);
					currentPropertyCnt++;
				} else {
					String message = "UserProperties reaches MAX_PROPERTY_KEYS: " + selvedexConfig.maxPropertyKeys;
					AbxLog.d(message, true);
					break;
				}
			} catch (JSONException e) {
				AbxLog.e("updateLocalUserProperties Error: ", e, true);
			}
		}
		controller.dispatch(Action.SAVE_USER_PROPERTY, eventCategory);
	}

	public static void clearUserProperties(){
		Controller.Holder.INSTANCE.dispatch(Action.CLEAR_USER_PROPERTY);
	}
	
	/**
	 * Never returns null from this method. Before startController, and on any exception, it
	 * returns a model with a null first argument and an empty map. The exception case includes an
	 * SdkComponent that is not an SdkComponentImpl, because the cast then throws and is caught.
	 */
	public static UserPropertyModel getCurrentUserPropertyModel(){
		Controller controller = Controller.Holder.INSTANCE;
		UserPropertyModel userPropertyModel;
		try {
			SdkComponent sdkComponent = controller.sdkComponent;
			if (sdkComponent == null) {
				AbxLog.d("controller.getCurrentUserPropertyModel is called before controller.startcontroller", true);
				userPropertyModel = new UserPropertyModel(null, new HashMap<>());
			} else {
				userPropertyModel = ((SdkComponentImpl) sdkComponent).userPropertyProvider.get().getUserPropertyModel();
			}
		} catch (Exception e) {
			AbxLog.e(e, true);
			userPropertyModel = new UserPropertyModel(null, new HashMap<>());
		}
		return userPropertyModel;
    }

	/**
	 * Stored property values carry a type prefix, so the id is compared as "string:" plus userId.
	 * Example: userId "u42" matches a stored user_id of "string:u42". A null userId becomes
	 * "string:null" and is compared as that text.
	 */
	public static boolean isLoginIdExist(String userId) {
		UserPropertyModel currentUserPropertyModel = getCurrentUserPropertyModel();
		String prefixedUserId = "string:" + userId;
		for (Map.Entry<String, Object> entry : currentUserPropertyModel.properties.entrySet()) {
			if ("user_id".equals(entry.getKey()) && prefixedUserId.equals(entry.getValue())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the live config value used as the cap in buildUserProperties and saveCi.
	 */
	public static int getPropertyMaxSize() {
		return SelvedexConfig.Holder.INSTANCE.maxPropertyKeys;
	}

	/**
	 * Each event method calls onEvent and then logEvent with a new EventRecord. The category is
	 * "custom" here and "abx" in postAbxEvent. Every record built in this file passes the same two
	 * trailing zeros.
	 */
	public static void event(String eventName) {
		Controller controller = Controller.Holder.INSTANCE;
		controller.onEvent("custom", eventName);
		controller.logEvent(new EventRecord("custom", eventName, null, 0L, 0L));
	}

	/**
	 * The caller's properties become a map through getMapFromJSONObject without the data-type
	 * prefixing that pushEventTracking applies.
	 */
	public static void event(String eventName, JSONObject eventCallerProperties) {
		Controller controller = Controller.Holder.INSTANCE;
		controller.onEvent("custom", eventName);
		controller.logEvent(new EventRecord("custom", eventName, CommonUtils.getMapFromJSONObject(eventCallerProperties), 0L, 0L));
	}

	public static void postAbxEvent(String eventName) {
		Controller controller = Controller.Holder.INSTANCE;
		controller.onEvent("abx", eventName);
		controller.logEvent(new EventRecord("abx", eventName, null, 0L, 0L));
	}

	public static void postAbxEvent(String eventName, JSONObject eventCallerProperties) {
		Controller controller = Controller.Holder.INSTANCE;
		controller.onEvent("abx", eventName);
		controller.logEvent(new EventRecord("abx", eventName, CommonUtils.getMapFromJSONObject(eventCallerProperties), 0L, 0L));
	}

	/**
	 * onEvent fires once for the name, but the whole list goes to the controller as a single
	 * LOG_SAME_EVENT_WITH_PAGING action. Any splitting into pages happens there, not in this
	 * method.
	 */
	public static void postSameAbxEvent(String eventName, List<JSONObject> eventCallerPropertiesList) {
		Controller controller = Controller.Holder.INSTANCE;
		controller.onEvent("abx", eventName);
		controller.dispatch(Action.LOG_SAME_EVENT_WITH_PAGING, eventName, eventCallerPropertiesList);
	}

	/**
	 * When the pushTracking flag is false, the payload is dropped and nothing is logged.
	 */
	public static void pushEventTracking(JSONObject json) {
		if(AppState.INSTANCE.pushTracking.get()) {
			// prefix each value with its data type
			EventRecord eventRecord = new EventRecord("abx", "open_push",
					CommonUtils.getMapFromJSONObject(CommonUtils.parseValueWithDataType(json, CommonUtils.FixType.PREFIX)), 0L, 0L);
			Controller controller = Controller.Holder.INSTANCE;
			controller.onEvent(eventRecord.category, eventRecord.eventName);
			controller.logEvent(eventRecord);
		}
	}

	/**
	 * Writes the threshold directly onto the shared EventBus with no range check, so zero or
	 * negative counts are stored as given.
	 */
	public static void setCountInterval(int count){
		EventBus.getInstance().eventThreshold = count;
		AbxLog.v("set EventUploadCountInterval : " + count, true);
	}

	/**
	 * Set upload event Time interval
	 */
	public static void setTimeInterval(int time){
		// The field is changed before cancel and scheduleUploads run, so the schedule is rebuilt
		// after the new interval is already in place.
		EventBus eventBus = EventBus.getInstance();
		eventBus.uploadIntervalMillis = time;
		eventBus.cancel();
		eventBus.scheduleUploads();
		AbxLog.v("set EventUploadTimeInterval : " + time, true);
	}
	
	/**
	 * set Location 
	 */
	public static void setLocation(double latitude, double longitude){
		// Each call stores a fresh random UUID alongside the coordinates. The three values are
		// written as separate updates, id first, so each new pair gets its own id.
		Controller dfnController = Controller.Holder.INSTANCE;
		dfnController.updateData(new DataUpdateRequest(PreferenceKey.STRING_LOCATION_LWID, UUID.randomUUID().toString(), 5, "com.igaworks.v2.core.SelveDexRm", true));
		dfnController.updateData(new DataUpdateRequest(PreferenceKey.DOUBLE_LOCATION_LAT, latitude, 5, "com.igaworks.v2.core.SelveDexRm", true));
		dfnController.updateData(new DataUpdateRequest(PreferenceKey.DOUBLE_LOCATION_LNG, longitude, 5, "com.igaworks.v2.core.SelveDexRm", true));
	}
	
	/**
	 * Set Enable or Disable Location Listening.
	 */
	public static void setEnableLocationListening(Boolean enable){
		// The boxed Boolean is passed through unchanged, null included.
		Controller dfnController = Controller.Holder.INSTANCE;
		dfnController.updateData(new DataUpdateRequest(PreferenceKey.BOOLEAN_LOCATION_PERMISSION_GRANTED, enable, 5, "com.igaworks.v2.core.SelveDexRm", true));
	}
	
	/**
	 * Set register push notification ID
	 */
	public static void setRegistrationID(String registerId){
		// Stores the registration id and then records an "abx" set_push event. updatePushEnable
		// and updateOsPushEnable record the same event after their own writes.
		Controller controller = Controller.Holder.INSTANCE;
		controller.updateData(new DataUpdateRequest(PreferenceKey.STRING_REGISTRATION_ID, registerId, 5, "com.igaworks.v2.core.push.PushController", true));
		
		EventRecord eventRecord = new EventRecord("abx", "set_push", null, 0L, 0L);
		controller.onEvent(eventRecord.category, eventRecord.eventName);
		controller.logEvent(eventRecord);
	}

    /**
     * Returns true if the notification id was stored before; otherwise stores it and returns false.
     */
    public static boolean checkDuplicatedNotification(int notificationId){
        // The seen ids are kept as one JSON array string in the registry. Example: with "[7,9]"
        // stored, id 9 returns true, and id 4 makes the stored value "[7,9,4]" and returns false.
        // Entries are only appended here, never removed. With no registry the method returns false
        // and stores nothing.
        Controller controller = Controller.Holder.INSTANCE;
        if(controller.dataRegistry == null){
            return false;
        }

        JSONArray notificationIdArray = new JSONArray();
        String notificationIdArrayString;
        try{
            // If the lookup throws, the stored list is treated as empty, so the id is appended to
            // a new array.
            notificationIdArrayString = controller.dataRegistry.get(PreferenceKey.STRING_ABX_NOTIFICATION_ID, null);
        } catch (Exception e){
            AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
            notificationIdArrayString = "";
        }

        if(!CommonUtils.isNullOrEmpty(notificationIdArrayString)){
            try {
                notificationIdArray = new JSONArray(notificationIdArrayString);
                for(int i=0; i<notificationIdArray.length(); i++){
                    int saved_id = notificationIdArray.getInt(i);
                    // A saved 0 never matches, so an id of 0 is appended again on every call and
                    // always reported as new.
                    if(saved_id != 0 && saved_id == notificationId){
                        return true;
                    }
                }
            } catch (JSONException e) {
                AbxLog.d("Invalid json array", true);
                AbxLog.d(Arrays.toString(e.getStackTrace()), true);
                return false;
            }
        }

        notificationIdArray.put(notificationId);
        Controller.Holder.INSTANCE.updateData(
                new DataUpdateRequest(
                        PreferenceKey.STRING_ABX_NOTIFICATION_ID,
                        notificationIdArray.toString(),
                        5,
                        "com.igaworks.v2.core.push.PushController",
                        true
                )
        );

        return false;
    }

	/**
	 * Flush Immediately
	 */
	public static void flushAllEvents(Completion<Result<Empty>> completion){
		// Only dispatches the action. The outcome reaches the caller through the completion.
		Controller.Holder.INSTANCE.dispatch(Action.FLUSH_ALL_EVENTS, completion);
	}

    // True while no first-open id has been stored yet.
    public static boolean isFirstOpenTriggered() {
		// Returns false both when the registry is missing and when the lookup throws, which is the
		// same answer as when a first-open id is stored. The deeplink methods rely on this result.
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return false;
        }

		boolean firstOpenTriggered = false;
		try {
			if (dataRegistry.get(PreferenceKey.STRING_LAST_FIRSTOPEN_ID, null) == null) {
				firstOpenTriggered = true;
			}
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}

        return firstOpenTriggered;
    }

    /**
     * Every registry getter below follows one pattern: a missing registry returns a fixed
     * fallback, and a lookup exception is logged. Numeric settings are stored as longs and
     * narrowed to int by the cast. Here -1 is both the fallback and the value setPushIconStyle
     * refuses to write.
     */
    public static int getARGB(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return -1;
        }

		int argb = -1;
    	try {
			argb = (int) dataRegistry.get(PreferenceKey.LONG_PUSH_DB_ARGB, -1L);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return argb;
    }		
	
	/**
	 * Falls back to 0 when there is no registry, when the lookup fails, or when nothing is stored.
	 */
	public static int getPriority(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return 0;
        }

    	int priority = 0;
    	try {
			priority = (int) dataRegistry.get(PreferenceKey.LONG_PUSH_DB_PRIORITY, 0L);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return priority;
    }
	
	/**
	 * Falls back to 0 in the same three cases. setNotificationChannel stores this value as a long.
	 */
	public static int getImportance(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return 0;
        }

		int importance = 0;
    	try {
			importance = (int) dataRegistry.get(PreferenceKey.LONG_PUSH_DB_IMPORTANCE, 0L);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return importance;
    }	
		
	/**
	 * Falls back to 1. No method in this file writes this key.
	 */
	public static int getNotificationChannelLight(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return 1;
        }

		int light = 1;
    	try {
			light = (int) dataRegistry.get(PreferenceKey.LONG_PUSH_DB_NOTIFICATION_CHANNEL_LIGHT, 1L);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return light;
    }

	/**
	 * Falls back to 1. setNotificationChannel stores 1 or 0 here from its boolean argument.
	 */
	public static int getNotificationChannelVibrate(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return 1;
        }

		int vibrate = 1;
    	try {
			vibrate = (int) dataRegistry.get(PreferenceKey.LONG_PUSH_DB_NOTIFICATION_CHANNEL_VIBRATE, 1L);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return vibrate;
    }

	/**
	 * Falls back to 0. setNotificationOption writes this key.
	 */
	public static int getVisibility(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null){
    	    return 0;
        }

        int visibility = 0;
    	try {
			visibility = (int) dataRegistry.get(PreferenceKey.LONG_PUSH_DB_VISIBILITY, 0L);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return visibility;
    }
	
	/**
	 * "" is returned only when the registry is missing. When it is present, the registry's answer
	 * is returned with null as the default asked for, and a lookup failure leaves "".
	 */
	public static String getNotificationChannelDescription(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return "";
        }

        String description = "";
    	try {
			description = dataRegistry.get(PreferenceKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_DESCRIPTION, null);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return description;
    }

	/**
	 * Follows the same rule as the description getter: "" without a registry, otherwise the stored
	 * value read with a null default.
	 */
	public static String getNotificationChannelName(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return "";
        }

        String name = "";
    	try {
			name = dataRegistry.get(PreferenceKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_NAME, null);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return name;
    }

	/**
	 * Only a stored value of exactly 1 counts as true, which matches the 1 or 0 that
	 * setStackingNotificationOption writes.
	 */
	public static boolean getUseTitleforStacking(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return false;
        }

		boolean useTitle = false;
    	try {
			long tmp = dataRegistry.get(PreferenceKey.LONG_PUSH_DB_USE_TITLE_FOR_STACKING, 0L);
			if(tmp == 1) {
				useTitle = true;
			}
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return useTitle;
    }

	/**
	 * Same 1-means-true rule as getUseTitleforStacking, reading the stacking flag instead.
	 */
	public static boolean getUseStacking(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return false;
        }

		boolean useStacking = false;
    	try {
			long tmp = dataRegistry.get(PreferenceKey.LONG_PUSH_DB_USE_STACKING, 0L);
			if(tmp == 1) {
				useStacking = true;
			}
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return useStacking;
    }

	/**
	 * Like the other string getters, the "" fallback applies only before the registry exists or
	 * when the lookup throws.
	 */
	public static String getStackingContentTitle(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return "";
        }

        String contentTitle = "";
    	try {
			contentTitle = dataRegistry.get(PreferenceKey.STRING_PUSH_DB_STACKING_CONTENT_TITLE, null);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return contentTitle;
    }

	/**
	 * The stored value is read with a null default, as in the other stacking text getters.
	 */
	public static String getStackingContentText(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return "";
        }

        String contentText = "";
    	try {
			contentText = dataRegistry.get(PreferenceKey.STRING_PUSH_DB_STACKING_CONTENT_TEXT, null);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return contentText;
    }
		
	/**
	 * Paired with setStackingNotificationOption, which writes this key along with the other
	 * stacking settings.
	 */
	public static String getStackingBigContentTitle(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return "";
        }

        String bigContentTitle = "";
    	try {
			bigContentTitle = dataRegistry.get(PreferenceKey.STRING_PUSH_DB_STACKING_BIG_CONTENT_TITLE, null);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return bigContentTitle;
    }
		
	/**
	 * The last of the four stacking strings, read the same way as the other three.
	 */
	public static String getStackingBigContentSummaryText(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return "";
        }

        String bigContentSummary = "";
    	try {
			bigContentSummary = dataRegistry.get(PreferenceKey.STRING_PUSH_DB_STACKING_BIG_CONTENT_SUMMARY_TEXT, null);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return bigContentSummary;
    }

	/**
	 * A lookup failure returns "" immediately. A missing stored value is only logged, and the
	 * lookup result is returned as it is.
	 */
	public static String getSmallIconName(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return "";
        }

        String smallIcon;
    	try {
			smallIcon = dataRegistry.get(PreferenceKey.STRING_PUSH_DB_SMALL_ICON_NAME, null);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
			return "";
		}
    	if(smallIcon == null){
    		AbxLog.d("ERROR :: can't get small_icon_value", true);
		}
    	return smallIcon;
    }
	
	/**
	 * A lookup failure leaves the initial "", so the missing-value log only runs when the lookup
	 * itself returned null.
	 */
	public static String getLargeiconName(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null){
    		return "";
		}

		String largeIcon = "";
		try {
			largeIcon = dataRegistry.get(PreferenceKey.STRING_PUSH_DB_LARGE_ICON_NAME, null);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}

		if(largeIcon == null){
			AbxLog.d("ERROR :: can't get large_icon_value", true);
		}
    	return largeIcon;
    }

	/**
	 * -1 is used as the default. Only a stored 1 returns true, while 0, -1 and a missing registry
	 * all return false.
	 */
	public static boolean getStopPopUpFlag(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return false;
        }

        long stopFlag = -1;
    	try {
			stopFlag = dataRegistry.get(PreferenceKey.LONG_POP_UP_STOP_FLAG, -1L);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	if(stopFlag == 1){
    		return true;
		}
    	return false;
    }

	/**
	 * Stores the flag as 1L or 0L, which getStopPopUpFlag reads back as true or false.
	 */
	public static void setStopPopUpFlag(boolean stopPopUp){
		if(stopPopUp){
			Controller.Holder.INSTANCE.updateData(new DataUpdateRequest(PreferenceKey.LONG_POP_UP_STOP_FLAG, 1L, 5, "com.igaworks.v2.core.push.popup.AbxPopUpCommonDAO", true));
		}else{
			Controller.Holder.INSTANCE.updateData(new DataUpdateRequest(PreferenceKey.LONG_POP_UP_STOP_FLAG, 0L, 5, "com.igaworks.v2.core.push.popup.AbxPopUpCommonDAO", true));
		}
    }

	/**
	 * The enable flag is written before the set_push event is recorded.
	 */
	public static void updatePushEnable(boolean isPushEnable){
		Controller dfnController = Controller.Holder.INSTANCE;
		dfnController.updateData(new DataUpdateRequest(PreferenceKey.BOOLEAN_IS_PUSH_ENABLE, isPushEnable, 5, "com.igaworks.v2.core.push.PushController", true));

		EventRecord eventRecord = new EventRecord("abx", "set_push", null, 0L, 0L);
		dfnController.onEvent(eventRecord.category, eventRecord.eventName);
		dfnController.logEvent(eventRecord);
	}

	/**
	 * Writes four separate updates: name, description, importance as a long, and vibration as 1 or
	 * 0. The light setting read by getNotificationChannelLight is left untouched.
	 */
	public static void setNotificationChannel(String name, String description, int importance, boolean enableVibration){
		Controller dfnController = Controller.Holder.INSTANCE;
		dfnController.updateData(new DataUpdateRequest(PreferenceKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_NAME, name, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
		dfnController.updateData(new DataUpdateRequest(PreferenceKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_DESCRIPTION, description, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
		dfnController.updateData(new DataUpdateRequest(PreferenceKey.LONG_PUSH_DB_IMPORTANCE, (long) importance, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
		dfnController.updateData(new DataUpdateRequest(PreferenceKey.LONG_PUSH_DB_NOTIFICATION_CHANNEL_VIBRATE, enableVibration? 1L: 0L, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
	}

	public static boolean getPushEnable(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return false;
        }

        boolean enable = false;
    	try {
			enable = dataRegistry.get(PreferenceKey.BOOLEAN_IS_PUSH_ENABLE, false);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return enable;
    }

	/**
	 * Unlike the other setters, this writes through dataRegistry.update directly. Before
	 * startController the registry is null, the call throws, and the catch returns early, so the
	 * set_push event is recorded only when the write does not throw.
	 */
	public static void updateOsPushEnable(boolean isOsPushEnable){
		Controller dfnController;
		try{
			dfnController = Controller.Holder.INSTANCE;
			dfnController.dataRegistry.update(new DataUpdateRequest(PreferenceKey.BOOLEAN_IS_PUSH_ENABLE_OS, isOsPushEnable, 5, "com.igaworks.v2.core.push.PushController", true));
		}catch (Exception e){
			AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
			return;
		}

		EventRecord eventRecord = new EventRecord("abx", "set_push", null, 0L, 0L);
		dfnController.onEvent(eventRecord.category, eventRecord.eventName);
		dfnController.logEvent(eventRecord);
		AbxLog.d("CoreWrapper.updateOsPushEnable is called", true);
    }

	/**
	 * Reads the OS-level flag written by updateOsPushEnable, which is a separate key from the one
	 * getPushEnable reads.
	 */
	public static boolean getOsPushEnable(){
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null) {
    	    return false;
        }

        boolean enable = false;
    	try {
			enable = dataRegistry.get(PreferenceKey.BOOLEAN_IS_PUSH_ENABLE_OS, false);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return enable;
    }

	/**
	 * Returns the id stored by setRegistrationID, read with a null default. "" is returned only
	 * when the registry is missing or the lookup throws.
	 */
	public static String getRegistrationID() {
		NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
		if(dataRegistry == null){
			return "";
		}

		String registrationID = "";
		try {
			registrationID = dataRegistry.get(PreferenceKey.STRING_REGISTRATION_ID, null);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
		return registrationID;
	}

	/**
	 * An ARGB of -1 skips the color write, so any previously stored color stays in place. Any
	 * exception in the writes is logged and swallowed.
	 */
	public static void setPushIconStyle(String smallIconValue, String largeIconValue, int ArgbValue){
        try{
            Controller dfnController = Controller.Holder.INSTANCE;

            dfnController.updateData(new DataUpdateRequest(PreferenceKey.STRING_PUSH_DB_SMALL_ICON_NAME, smallIconValue, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            dfnController.updateData(new DataUpdateRequest(PreferenceKey.STRING_PUSH_DB_LARGE_ICON_NAME, largeIconValue, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));

            if(ArgbValue!=-1)
                dfnController.updateData(new DataUpdateRequest(PreferenceKey.LONG_PUSH_DB_ARGB, (long) ArgbValue, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));

        }catch (Exception e){
            AbxLog.e("ERROR :: can't set push properties "+e.getMessage(), true);
        }
    }
		
	/**
	 * Both booleans are stored as 1L or 0L, matching the exact-1 checks in the stacking getters.
	 * The six writes are independent, so an exception midway leaves the earlier ones stored.
	 */
	public static void setStackingNotificationOption(boolean useStacking, boolean useTitleForStacking, String stackingContentTitle, String stackingContentText, String stackingBigContentTitle, String stackingBigContentSummaryText) {
        try{
            Controller dfnController = Controller.Holder.INSTANCE;

            dfnController.updateData(new DataUpdateRequest(PreferenceKey.LONG_PUSH_DB_USE_STACKING, useStacking ? 1L : 0L, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            dfnController.updateData(new DataUpdateRequest(PreferenceKey.LONG_PUSH_DB_USE_TITLE_FOR_STACKING, useTitleForStacking ? 1L : 0L, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            dfnController.updateData(new DataUpdateRequest(PreferenceKey.STRING_PUSH_DB_STACKING_CONTENT_TITLE, stackingContentTitle, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            dfnController.updateData(new DataUpdateRequest(PreferenceKey.STRING_PUSH_DB_STACKING_CONTENT_TEXT, stackingContentText, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            dfnController.updateData(new DataUpdateRequest(PreferenceKey.STRING_PUSH_DB_STACKING_BIG_CONTENT_TITLE, stackingBigContentTitle, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            dfnController.updateData(new DataUpdateRequest(PreferenceKey.STRING_PUSH_DB_STACKING_BIG_CONTENT_SUMMARY_TEXT, stackingBigContentSummaryText, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
           
        }catch (Exception e){
            AbxLog.e("ERROR :: can't set stacking option properties "+e.getMessage(), true);
        }
    }
		
		
	/**
	 * Stores priority and visibility as longs, which getPriority and getVisibility narrow back to
	 * int.
	 */
	public static void setNotificationOption(int priority, int visibility) {
        try{
            Controller dfnController = Controller.Holder.INSTANCE;

            dfnController.updateData(new DataUpdateRequest(PreferenceKey.LONG_PUSH_DB_PRIORITY, (long) priority, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            dfnController.updateData(new DataUpdateRequest(PreferenceKey.LONG_PUSH_DB_VISIBILITY, (long) visibility, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
           
        }catch (Exception e){
            AbxLog.e("ERROR :: can't set push properties "+e.getMessage(), true);
        }
    }
	
	/**
	 * Returns null when the registry is missing or when resolving throws. Otherwise it returns
	 * whatever RestartChecker.resolveDeeplink produces from the uri and the registry.
	 */
	public static Uri getDeeplinkUriExceptSelvedexParameter(Uri uri) {
        NetworkClient dataRegistry = Controller.Holder.INSTANCE.dataRegistry;
    	if(dataRegistry == null){
    		return null;
		}

		Uri deeplinkUri = null;
		try {
			deeplinkUri = RestartChecker.resolveDeeplink(uri, dataRegistry);
		} catch (Exception e) {
			AbxLog.e("getDataRegistry is called before controller.startcontroller. Error: "+e.getMessage(), true);
		}
    	return deeplinkUri;
    }

	/**
	 * Reads the shared foreground flag, which onPause clears.
	 */
	public static boolean inForeground(){
		return AppState.INSTANCE.inForeground.get();
	}	
	
	public static void onPause(){
		Controller controller = Controller.Holder.INSTANCE;
		// The flag is cleared on the calling thread before ON_PAUSE is dispatched, so inForeground
		// returns false even before the controller handles the action.
		AppState.INSTANCE.inForeground.getAndSet(false);
		controller.dispatch(Action.ON_PAUSE);
	}
	
	public static void gdprForgetMe() {
		Controller.Holder.INSTANCE.dispatch(Action.GDPR_FORGET_ME);
	}

	/**
	 * Before startController the repository is null and nothing happens. Otherwise any in-app
	 * message is dismissed for the activity before the repository releases it.
	 */
	public static void onDestroy(Activity activity){
		Controller controller = Controller.Holder.INSTANCE;
		Repository repository = controller.repository;
		if(repository != null) {
			repository.dismissInAppMessage(activity);
			controller.repository.releaseActivity(activity);
		}
	}

	/**
	 * Both run methods only pass the runnable to the controller. How each action schedules it is
	 * decided there.
	 */
	public static void runInBackGroundInOrder(Runnable runnable) {
		Controller.Holder.INSTANCE.dispatch(Action.RUN_IN_BACKGROUND_IN_ORDER, runnable);
	}

	public static void runInBackGroundWithoutOrder(Runnable runnable) {
        Controller.Holder.INSTANCE.dispatch(Action.RUN_IN_BACKGROUND_WITHOUT_ORDER, runnable);
	}

	public static void insertPushData(String registration) {
        Controller.Holder.INSTANCE.dispatch(Action.INSERT_PUSH_DATA, registration);
	}

    /**
     * Any exception, including one from a missing registry inside isDisabled, is logged and
     * reported as not disabled.
     */
    public static boolean isSelvedexDisabled() {
        try {
            Controller controller = Controller.Holder.INSTANCE;
            return RestartChecker.isDisabled(controller.dataRegistry, controller::isStopped);
        } catch (Exception e) {
            AbxLog.e(e, true);
            return false;
        }
    }

	/**
	 * Dispatches only when isFirstOpenTriggered is false: once a first-open id is stored, or when
	 * the registry is missing or its lookup fails.
	 */
	public static void deeplink(Activity activity) {
		if(!isFirstOpenTriggered()) {
			Controller.Holder.INSTANCE.dispatch(Action.DEEPLINK, activity);
		}
	}

    /**
     * Uses the same first-open gate as deeplink, but passes the intent instead of an activity.
     */
    public static void deeplinkWithIntent(Intent intent) {
        if(!isFirstOpenTriggered()) {
            Controller.Holder.INSTANCE.dispatch(Action.DEEPLINK_WITH_INTENT, intent);
        }
    }

	/**
	 * The user id and both callbacks go to the controller with the action. The success and failure
	 * paths are run there.
	 */
	public static void deleteUserDataAndStopSDK(String userId, Runnable onSuccess, Runnable onFailure) {
		Controller.Holder.INSTANCE.dispatch(Action.DELETE_USER_DATA_AND_STOP_SDK, userId, onSuccess, onFailure);
	}

	public static void restartSDK(String userId, Runnable onSuccess, Runnable onFailure) {
		Controller.Holder.INSTANCE.dispatch(Action.RESTART_SDK, userId, onSuccess, onFailure);
	}

	/**
	 * The argument is ignored. The call only logs a deprecation notice.
	 */
	public static void setAppScanEnable(boolean enable) {
		AbxLog.d("AbxApplicationScan:: DEPRECATED!!!", true);
	}

	/**
	 * Reads "DfnRegion" from the application's manifest meta-data. Any exception, including a null
	 * metaData bundle, gives "". An absent key makes Bundle.getString return null rather than "".
	 */
	public static String getRegion(Context context){
		try{
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("DfnRegion");
		}catch (Exception e){
			return "";
		}
	}

	/**
	 * Bundle.getInt returns 0 for an absent key, and any exception also gives 0. This makes a
	 * missing setting select the live branch of setServerMode.
	 */
	public static int getServerMode(Context context){
		try{
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("SelvedexServerMode");
		}catch (Exception e){
			return 0;
		}
	}

	/**
	 * Selects endpoints from manifest meta-data. SelvedexServerMode 1 and 2 pick the dev and stage
	 * hosts, and any other value, including a missing one (0), picks live. Only region "ap1" picks
	 * the ap1 hosts; every other region, including "", falls to the second host.
	 */
	public static void setServerMode(Context context){
		// Both values are read again on every call. All results are written to static SdkConstants
		// fields, so only URLs built after this call use the new hosts.
		int DFN_SERVER_MODE = getServerMode(context);
		String REGION = getRegion(context);
		boolean is_ap1_region = "ap1".equals(REGION);

		if(DFN_SERVER_MODE == 1){
			SdkConstants.eventBaseUrl = is_ap1_region? "https://ap1.event-qa.tracker.example" : "https://ap2.event-qa.tracker.example";
			SdkConstants.inAppMessageUrl = is_ap1_region? "http://iam-api-dev.ap1.gf.tracker.example/api/v6/inappmessage/campaigns/get" : "http://iam-api-dev.ap2.gf.tracker.example/api/v6/inappmessage/campaigns/get";
			SdkConstants.gdprBaseUrl = is_ap1_region? "https://gdpr-qa.tracker.example" : "https://gdpr-qa.legacy-tracker.example";
			SdkConstants.webApiBaseUrl = is_ap1_region? "https://web-api-dev.ap1.gf.tracker.example" : "https://web-api-dev.ap2.gf.tracker.example";
			SdkConstants.fullEventUrl = SdkConstants.eventBaseUrl + SdkConstants.eventPath;
			SdkConstants.configUrlTemplate = "https://static.legacy-tracker.example/dev/sdk.config/%s/config.json";

			AbxLog.d("END POINT is changed from ABX_LIVE_SERVER to ABX_DEV_SERVER" + (is_ap1_region? "_SEOUL" : ""), true);
		}else if(DFN_SERVER_MODE == 2){
			SdkConstants.eventBaseUrl = is_ap1_region? "https://ap1.event-stage.tracker.example" : "https://ap2.event-stage.tracker.example";
			SdkConstants.inAppMessageUrl = is_ap1_region? "https://iam-api.ap1.gf.tracker.example/api/v6/inappmessage/campaigns/get" : "https://iam-api.gf.legacy-tracker.example/api/v6/inappmessage/campaigns/get";
			SdkConstants.gdprBaseUrl = is_ap1_region? "https://gdpr.tracker.example" : "https://gdpr.legacy-tracker.example";
			SdkConstants.webApiBaseUrl = is_ap1_region? "https://web-api.ap1.gf.tracker.example" : "https://web-api.ap2.gf.tracker.example";
			SdkConstants.configUrlTemplate = "https://static.legacy-tracker.example/prod/sdk.config/%s/config.json";

			AbxLog.d("END POINT is changed from ABX_LIVE_SERVER to ABX_STAGE_SERVER" + (is_ap1_region? "_SEOUL" : ""), true);
		}else{
			SdkConstants.eventBaseUrl = is_ap1_region? "https://ap1.event.tracker.example" : "https://ap2.event.tracker.example";
			SdkConstants.inAppMessageUrl = is_ap1_region? "https://iam-api.ap1.gf.tracker.example/api/v6/inappmessage/campaigns/get" : "https://iam-api.gf.legacy-tracker.example/api/v6/inappmessage/campaigns/get";
			SdkConstants.gdprBaseUrl = is_ap1_region? "https://gdpr.tracker.example" : "https://gdpr.legacy-tracker.example";
			SdkConstants.webApiBaseUrl = is_ap1_region? "https://web-api.ap1.gf.tracker.example" : "https://web-api.ap2.gf.tracker.example";
			SdkConstants.configUrlTemplate = "https://static.legacy-tracker.example/prod/sdk.config/%s/config.json";

			if(is_ap1_region){
				AbxLog.d("END POINT is changed from ABX_LIVE_SERVER to ABX_LIVE_SERVER_SEOUL", true);
			}
		}

		// The derived URLs are rebuilt after the branch chooses its bases, so they always match
		// the chosen mode and region. The %s slots are left for callers to fill. fullEventUrl is
		// recomputed here for every mode, including the stage branch, which does not set it
		// itself.
		SdkConstants.gdprRequestUrl = SdkConstants.gdprBaseUrl + "/api/opengdpr_requests";
		SdkConstants.bulkEventUrl = SdkConstants.eventBaseUrl + "/api/v6/event/bulk/%s";
		SdkConstants.deferredDeeplinkUrl = SdkConstants.eventBaseUrl + "/api/v6/deferred-deeplink/%s";
		SdkConstants.drworksUrl = SdkConstants.eventBaseUrl + "/api/v6/drworks/%s";
		SdkConstants.actionHistoryListUrl = SdkConstants.webApiBaseUrl + "/api/v6/ActionHistory/List";
		SdkConstants.actionHistoryDeviceUrl = SdkConstants.webApiBaseUrl + "/api/v6/actionhistory/%s/device/%s";
		SdkConstants.actionHistoryUserUrl = SdkConstants.webApiBaseUrl + "/api/v6/actionhistory/%s/user/%s";
		SdkConstants.fullEventUrl = SdkConstants.eventBaseUrl + SdkConstants.eventPath;
	}

	/**
	 * Writes through dataRegistry.update inside the subscriber instead of controller.updateData.
	 * The stored integer is getValue(), which isInAppMessageUserFetchMode turns back into a mode
	 * with fromInteger.
	 */
	public static void setInAppMessageFetchMode(DfnInAppMessageFetchMode inAppMessageFetchMode) {
		Controller controller = Controller.Holder.INSTANCE;

		Observable.of(controller::getDataRegistry)
				.subscribe(dataRegistry -> {
					dataRegistry.update(new DataUpdateRequest(PreferenceKey.INT_IN_APP_MESSAGE_FETCH_MODE_VALUE,
							inAppMessageFetchMode.getValue(), 5,
							"com.igaworks.v2.core.SelveDexRm", true));
				});
	}

	/**
	 * The token is stored the same way as the fetch mode, through the registry reached via
	 * Observable.of.
	 */
	public static void setInAppMessageToken(String token) {
		Controller controller = Controller.Holder.INSTANCE;

		Observable.of(controller::getDataRegistry)
				.subscribe(dataRegistry -> {
					dataRegistry.update(new DataUpdateRequest(PreferenceKey.STRING_IN_APP_MESSAGE_TOKEN,
							token, 5, "com.igaworks.v2.core.SelveDexRm", true));
				});
	}

	/**
	 * The action-history methods below only dispatch their arguments. Results and errors come back
	 * through each completion once the controller has handled the action.
	 */
	public static void clearAllActionHistoryInLocalDB(){
		Controller.Holder.INSTANCE.dispatch(Action.CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB);
	}

	public static void clearSyncedActionHistoryInLocalDB(Completion<Result<Empty>> completion){
		Controller.Holder.INSTANCE.dispatch(Action.CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB, completion);
	}

	public static void fetchActionHistoryFromServer(String clientKey, ActionHistoryIdType idType, List<String> actionTypes, Completion<Result<List<ActionHistory>>> completion){
		Controller.Holder.INSTANCE.dispatch(Action.FETCH_ACTION_HISTORY_FROM_SERVER, clientKey, idType, actionTypes, completion);
	}

	public static void getAllActionHistory(List<String> actionTypes, Completion<Result<List<ActionHistory>>> completion){
		Controller.Holder.INSTANCE.dispatch(Action.GET_ALL_ACTION_HISTORY, actionTypes, completion);
	}

	public static void getActionHistory(int limit, int offset, List<String> actionTypes, Completion<Result<List<ActionHistory>>> completion){
		Controller.Holder.INSTANCE.dispatch(Action.GET_ACTION_HISTORY, limit, offset, actionTypes, completion);
	}

	public static void deleteActionHistory(String clientKey, String identifier, long timestampInMilliseconds, Completion<Result<Empty>> completion){
		Controller.Holder.INSTANCE.dispatch(Action.DELETE_ACTION_HISTORY, clientKey, identifier, timestampInMilliseconds, completion);
	}

	public static void deleteAllActionHistory(String clientKey, ActionHistoryIdType idType, Completion<Result<Empty>> completion){
		Controller.Holder.INSTANCE.dispatch(Action.DELETE_ALL_ACTION_HISTORY, clientKey, idType, completion);
	}

	/**
	 * Dispatches the action without a completion, so the caller gets no signal when the delete
	 * finishes.
	 */
	public static void deleteAllInAppMessageDBContents() {
		Controller.Holder.INSTANCE.dispatch(Action.DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS);
	}

	public static void fetchInAppMessage(Completion<Result<Empty>> completion) {
		Controller.Holder.INSTANCE.dispatch(Action.FETCH_IN_APP_MESSAGE, completion);
	}

	/**
	 * Calls the opener directly instead of dispatching an action. Before startController has
	 * created the opener, the completion is handed an Error at once.
	 */
	public static void openInAppMessage(String campaignKey, Completion<Result<Empty>> completion){
		InAppMessageOpener opener = Controller.Holder.INSTANCE.inAppMessageOpener;
		if(opener != null) {
			opener.openInAppMessage(campaignKey, completion);
		}else{
			completion.handle(io.selvedex.sdk.domain.model.Error.of("openInAppMessage called before selvedex sdk init"));
		}
	}

	public static void getAllInAppMessage(Completion<Result<List<DfnInAppMessage>>> completion) {
		Controller.Holder.INSTANCE.dispatch(Action.GET_ALL_IN_APP_MESSAGE, completion);
	}

	/**
	 * The add methods put observers on process-wide singletons. No method in this file removes
	 * them.
	 */
	public static void addObserverToDeeplinkPostingObservable(IObserver<String> observer) {
		DeeplinkPostingObservable.Holder.INSTANCE.observers.add(observer);
	}

	public static void addObserverToDeferredDeeplinkPostingObservable(IObserver<String> observer) {
		DeferredDeeplinkObservable.Holder.INSTANCE.observers.add(observer);
	}

	public static void addObserverToInAppMessageAutoFetchObservable(IObserver<Result<Empty>> observer) {
		InAppMessageAutoFetchObservable.Holder.INSTANCE.observers.add(observer);
	}

	public static void addObserverToInAppMessageClickPostingObservable(IObserver<HashMap<String, Object>> observer) {
		InAppMessageClickObservable.Holder.INSTANCE.observers.add(observer);
	}

	public static void addObserverToOsPushEnableObservable(IObserver<Boolean> observer) {
		OsPushEnableObservable.Holder.INSTANCE.observers.add(observer);
	}

	/**
	 * Reads the stored mode with -1 as the default, converts it with fromInteger and compares it
	 * with USER_ID. If no registry is available, the chain falls through to orElseGet and returns
	 * false.
	 */
	public static boolean isInAppMessageUserFetchMode() {
    	Controller controller = Controller.Holder.INSTANCE;
    	return Observable.of(controller::getDataRegistry)
				.map(dataRegistry -> {
					return dataRegistry.get(PreferenceKey.INT_IN_APP_MESSAGE_FETCH_MODE_VALUE, -1);
				})
				.map(DfnInAppMessageFetchMode::fromInteger)
				.map(DfnInAppMessageFetchMode.USER_ID::equals)
				.orElseGet(() -> false);
	}
}
