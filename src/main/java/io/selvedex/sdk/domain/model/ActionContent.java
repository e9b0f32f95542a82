/*
 * Holds the shown parts of one push, from its texts and images to its deeplink, silent flag,
 * channel and buttons, and turns them into the JSON that becomes the history row's contents. Every
 * field is set once in the constructor, and getJson only reads them.
 */
package io.selvedex.sdk.domain.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * What a received push showed, stored as the Contents of its action history row.
 */
public class ActionContent {

    public final long notificationId;
    public final String title;
    public final String subTitle;
    public final String body;
    public final String bigTextTitle;
    public final String bigTextBody;
    public final String summaryText;
    public final String largeIcon;
    public final String image;
    public final JSONObject deepLinkJson;
    public final String deepLinkUrl;
    public final boolean isSilent;
    public final String channelId;
    public final List<JSONObject> buttons;

    public ActionContent(long notificationId, String title, String subTitle, String body, String bigTextTitle,
                         String bigTextBody, String summaryText, String largeIcon, String image,
                         JSONObject deepLinkJson, String deepLinkUrl, boolean isSilent, String channelId,
                         List<JSONObject> buttons) {
        this.notificationId = notificationId;
        this.title = title;
        this.subTitle = subTitle;
        this.body = body;
        this.bigTextTitle = bigTextTitle;
        this.bigTextBody = bigTextBody;
        this.summaryText = summaryText;
        this.largeIcon = largeIcon;
        this.image = image;
        this.deepLinkJson = deepLinkJson;
        this.deepLinkUrl = deepLinkUrl;
        this.isSilent = isSilent;
        this.channelId = channelId;
        this.buttons = buttons;
    }

    /**
     * Keys follow the server's snake_case names, with image written as "img". A null string or
     * deeplink object leaves its key out, since org.json's put removes a key given null, while the
     * long id and the silent flag are always written. The deeplink object is nested as JSON, not
     * as text, and the buttons become a JSON array in list order.
     */
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("notification_id", notificationId);
        json.put("title", title);
        json.put("sub_title", subTitle);
        json.put("body", body);
        json.put("big_text_title", bigTextTitle);
        json.put("big_text_body", bigTextBody);
        json.put("summary_text", summaryText);
        json.put("large_icon", largeIcon);
        json.put("img", image);
        json.put("deep_link_json", deepLinkJson);
        json.put("deep_link_url", deepLinkUrl);
        json.put("is_silent", isSilent);
        json.put("channel_id", channelId);
        json.put("buttons", new JSONArray(buttons));
        return json;
    }
}
