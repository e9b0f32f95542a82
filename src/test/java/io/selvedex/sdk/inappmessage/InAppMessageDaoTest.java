/*
 * Tests InAppMessageDao directly, without the SDK running, on how stored campaigns are accepted
 * and chosen for an event. campaign writes a JSON campaign with single quotes, which are then
 * turned into double quotes; store wraps campaigns in a response with status "changed" and
 * checksum "sum" and passes it to insertApiResponse. shown asks getValidInAppMessage for an
 * event's campaign, which counts toward frequency caps, and newSession zeroes the per-session
 * counter in the CurrentFrequency table. Each test gets a fresh dao, since JUnit creates a test
 * instance per test.
 */
package io.selvedex.sdk.inappmessage;

import static org.junit.Assert.*;

import android.content.ContentValues;

import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.preference.PreferenceKey;
import io.selvedex.sdk.repository.NetworkClient;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How stored campaigns are read from a response and chosen for an event: dates, frequency caps,
 * available times and trigger priority.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppMessageDaoTest {

  /**
   * The dao and its NetworkClient share the Robolectric application, which gives each test its own
   * database and preferences.
   */
  final InAppMessageDao dao = new InAppMessageDao(RuntimeEnvironment.getApplication(),
      new NetworkClient(RuntimeEnvironment.getApplication()));

  /** A portrait campaign on the event, shown at any time, with the given extra keys. */
  static JSONObject campaign(String id, String event, String extra) throws Exception {
    // Every quote in the text is replaced, so values must not contain quotes. Extra keys come
    // after the defaults, and the tests rely on a repeated key taking the later value, which lets
    // an extra override a default date.
    return new JSONObject(("{'campaign_id':'" + id + "','page_orientation':['portrait'],'timezone_type':'Global',"
        + "'start_datetime':'2024-01-01T00:00:00Z','last_updated_datetime':'2024-06-01T10:00:00.0000000Z',"
        + "'triggers':[{'evt':'" + event + "','type':'inappevent','priority':1}]" + extra + "}").replace('\'', '"'));
  }

  void store(JSONObject... campaigns) throws Exception {
    dao.insertApiResponse(new JSONObject().put("data", new JSONObject().put("status", "changed")
        .put("checksum", "sum").put("in_app_messages", new JSONArray(Arrays.asList(campaigns)))).toString());
  }

  String shown(String event) {
    DfnInAppMessage message = dao.getValidInAppMessage(event, true);
    return message == null ? null : message.campaignId;
  }

  void newSession() {
    ContentValues values = new ContentValues();
    values.put("CurrentFrequencyCapPerSession", 0);
    // The update has no where clause, so every campaign's per-session count goes back to 0 at
    // once.
    dao.dbHelper.getWritableDatabase().update("CurrentFrequency", values, null, null);
  }

  @Test
  public void dateThatCannotBeReadSkipsItsCampaignAndTheWindowLimitsShowing() throws Exception {
    for (String trap : new String[] {",'start_datetime':'01/01/2024'", ",'end_datetime':'soon'",
        ",'last_updated_datetime':'2024-06-01T10:00:00Z'"}) {
      store(campaign("a", "e", ""), campaign("b", "e", trap), campaign("c", "e", ""));
      assertNotNull(dao.getInAppMessage("a", true));
      assertNull(trap, dao.getInAppMessage("b", true));
      assertNotNull(trap, dao.getInAppMessage("c", true));
      assertEquals("sum", dao.dataStore.getString(PreferenceKey.STRING_IN_APP_MESSAGE_CHECKSUM, null));
    }

    store(campaign("open", "e1", ",'end_datetime':''"), campaign("later", "e2", ",'start_datetime':'2099-01-01T00:00:00'"),
        campaign("over", "e3", ",'end_datetime':'2020-01-01T00:00:00.000Z'"));
    assertEquals("sum", dao.dataStore.getString(PreferenceKey.STRING_IN_APP_MESSAGE_CHECKSUM, null));
    assertEquals("open", shown("e1"));
    assertNull(shown("e2"));
    assertNotNull(dao.getInAppMessage("later", true));
    assertNull(shown("e3"));
    assertNull(dao.getInAppMessage("over", true));
  }

  @Test
  public void frequencyCapsLimitShowsPerSessionPerUserAndPerPeriod() throws Exception {
    store(campaign("capped", "e1", ",'frequency_cap':{'per_session':1,'per_user':2}"),
        campaign("period", "e2", ",'frequency_cap':{'per_period':{'period_in_minutes':60,'per_period':2}}"),
        campaign("month", "e3", ",'frequency_cap':{'per_period':{'period_in_minutes':43200,'per_period':1}}"));
    assertEquals("capped", shown("e1"));
    assertNull(shown("e1"));
    newSession();
    assertEquals("capped", shown("e1"));
    newSession();
    assertNull(shown("e1"));
    // Once the per-user cap is used up, the campaign can no longer be read even by id.
    assertNull(dao.getInAppMessage("capped", true));

    assertEquals("period", shown("e2"));
    assertEquals("period", shown("e2"));
    newSession();
    assertNull(shown("e2"));

    assertEquals("month", shown("e3"));
    newSession();
    assertNull(shown("e3"));
  }

  @Test
  public void availableTimesMatchTheDayWrittenThurAndTheMinutes() throws Exception {
    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    // whole days of offset move the campaign's clock to a Thursday at the same minute
    int offset = 24 * ((Calendar.THURSDAY - now.get(Calendar.DAY_OF_WEEK) + 7) % 7);
    int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    // This puts a 30-minute window about 700 minutes from now: minute 600 gives 1300 to 1330, and
    // minute 800 gives (800 + 700) % 1400 = 100 to 130.
    int away = (minute + 700) % 1400;
    String thursday = ",'timezone_offset':" + offset + ",'available_time':[{'days':['%s'],'start_min':%d,'end_min':%d}]";
    store(campaign("thur", "e1", String.format(thursday, "Thur", 0, 1439)),
        campaign("thu", "e2", String.format(thursday, "Thu", 0, 1439)),
        campaign("other", "e3", String.format(thursday, "Thur", away, away + 30)),
        campaign("any", "e4", ",'timezone_type':'Local'"),
        campaign("unknown", "e5", ",'timezone_type':'Mars'"));
    assertEquals("thur", shown("e1"));
    assertNull(shown("e2"));
    assertNull(shown("e3"));
    assertEquals("any", shown("e4"));
    assertNull(shown("e5"));
  }

  @Test
  public void higherPriorityThenNewerCampaignIsShownFirst() throws Exception {
    String cap = ",'frequency_cap':{'per_session':1}";
    JSONObject old = campaign("old", "go", cap + ",'last_updated_datetime':'2024-01-01T00:00:00.0000000Z'");
    JSONObject newer = campaign("newer", "go", cap + ",'last_updated_datetime':'2024-03-01T00:00:00.0000000Z'");
    old.getJSONArray("triggers").getJSONObject(0).put("priority", 5);
    newer.getJSONArray("triggers").getJSONObject(0).put("priority", 5);
    store(campaign("low", "go", cap), old, newer);
    assertEquals("newer", shown("go"));
    assertEquals("old", shown("go"));
    assertEquals("low", shown("go"));
    assertNull(shown("go"));
  }
}
