/*
 * Decides whether an event is dropped by sampling. The sampling config is read from storage at
 * construction and replaced whenever that storage key changes. isBlocked never blocks exempt names
 * or names without a configured rate. When the config's id type is ADID, it hashes the stored ADID
 * into a bucket from 0 to 99 and blocks the event when the rate is at or below that bucket.
 * eventKey builds the name used for the exempt and rate lookups.
 */
package io.selvedex.sdk.event;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.preference.DataUpdateRequest;
import io.selvedex.sdk.domain.model.SamplingIdType;
import io.selvedex.sdk.record.EventRecord;
import io.selvedex.sdk.eventmodel.SamplingConfig;
import io.selvedex.sdk.repository.NetworkClient;
import io.selvedex.sdk.helper.RestartChecker;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSampler {

  public final NetworkClient storage;
  /**
   * Checked before any rate, so these names pass however the config is set.
   */
  public final HashSet<String> exemptEvents;
  public SamplingConfig samplingConfig;

  public EventSampler(final NetworkClient storage) {
    this.storage = storage;

    final String samplingData =
        storage.getString(PreferenceKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, "");

    org.json.JSONObject samplingDataJson;
    try {
      samplingDataJson = new org.json.JSONObject(samplingData);
    } catch (JSONException e) {
      // Stored text that is not valid JSON falls back to an empty object rather than failing
      // construction.
      samplingDataJson = new org.json.JSONObject();
    }

    this.samplingConfig = SamplingConfig.from(samplingDataJson);

    storage.addListener(
        PreferenceKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, this::onConfigChanged);

    this.exemptEvents = new HashSet<>();

    // Events that are never blocked by sampling
    this.exemptEvents.add("abx:first_open");
    this.exemptEvents.add("abx:deeplink_open");
    this.exemptEvents.add("abx:daily_first_open");
    this.exemptEvents.add("abx:set_push");
    this.exemptEvents.add("abx:login");
    this.exemptEvents.add("abx:user_property_changed");
  }

  /**
   * Ignores a null new value or one equal to the old value. A parse error only prints the stack
   * trace and keeps the previous config.
   */
  private void onConfigChanged(
      final DataUpdateRequest oldValue, final DataUpdateRequest newValue) {

    try {
      final String oldValueString =
          (oldValue != null) ? oldValue.getValue() : "";
      final String samplingDataString = newValue.getValue();

      if (samplingDataString == null || samplingDataString.equals(oldValueString)) {
        return;
      }

      this.samplingConfig =
          SamplingConfig.from(new org.json.JSONObject(samplingDataString));

    } catch (DataUpdateRequest.InvalidValueException | JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Ordinary events give "category:name", for example category "abx" and name "purchase" give
   * "abx:purchase". For start_session the open type is used instead, so an abx:open_type of
   * "string:install" gives "abx:install". A missing attr map or open type, or a value that is not
   * a String, ends the Optional chain and gives "".
   */
  public final String eventKey(final EventRecord event) {

    String eventName;

    if ("start_session".equals(event.eventName)) {
      final Optional<String> startSessionKey = Optional
          .of(event.attr)
          .map(map -> (String) map.get("abx:open_type"))
          .map(openType -> openType.replace("string:", ""))
          .map(openType -> event.category + ":" + openType);

      eventName = startSessionKey.orElse("");

    } else {

      eventName = event.category + ":" + event.eventName;
    }

    return eventName;
  }

  public boolean isBlocked(final String eventName) {

    if (this.exemptEvents.contains(eventName)) {
      AbxLog.d(eventName + " should not be blocked by sampling filter!", true);
      return false;
    }

    JSONObject rates = this.samplingConfig.rates;
    // -1 marks a name with no rate in the config, and such events always pass.
    int probability = rates.optInt(eventName, -1);
    if (probability == -1) {
      return false;
    }

    // Any id type other than ADID skips the bucket check, so the event passes.
    if (this.samplingConfig.idType == SamplingIdType.ADID) {
      final String adid =
          this.storage.getString(PreferenceKey.STRING_ADID, null);

      if (adid != null) {
        // An empty ADID keeps targetValue at -1, so the remainder is -1 and no rate of zero or
        // above blocks the event.
        int targetValue = -1;

        if (!adid.isEmpty()) {
          //// Hash ADID using SHA-256 and map to small target_value
          // [step 1] hash adid
          byte[] digest = null;
          try {
            MessageDigest digestInstance = MessageDigest.getInstance("SHA-256");
            digestInstance.update(adid.getBytes(Charset.forName("UTF-8")));
            digest = digestInstance.digest();
          } catch (NoSuchAlgorithmException e) {
            AbxLog.e(e, true);
          }
          if (digest != null) {
            // [step 2] get lower bytes from unsigned
            long hashLowerBytes = 0;
            // Packs the first four digest bytes little-endian into a long from 0 to 2^32-1. Byte i
            // goes to bit 8*i, so bytes 1, 2, 0, 0 give 513.
            for (int i = 0; i < 4; i++) {
              long lowerByte = RestartChecker.toUnsigned(digest[i]);
              hashLowerBytes |= lowerByte << (8 * i);
            }
            // [step 3] mod
            targetValue = (int) (hashLowerBytes % Math.pow(10, 7));
          }
        }

        // [step 4] to remainder
        int remainder = targetValue % 100;

        // Example: 513 gives remainder 13, so a rate of 30 keeps the event (30 <= 13 is false),
        // while a remainder of 45 blocks it.
        if (probability <= remainder) {

          AbxLog.d(
              String.format(Locale.US,
                  "%s is blocked by sampling filter! (remainder = %d%%, probability = %d%%)",
                  eventName, remainder, probability
              ),
              true
          );
          return true;
        }
      }
    }

    return false;
  }
}
