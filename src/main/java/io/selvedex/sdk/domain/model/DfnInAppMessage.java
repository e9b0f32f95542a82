/*
 * Holds one in-app message campaign and turns server JSON into these objects. fromJSON walks
 * data.in_app_messages and pulls each message's contents, background style, text, buttons, close
 * button, image URLs, schedule and triggers. It passes the already-parsed JSON pieces to the first
 * constructor. The second constructor takes the same pieces as JSON strings and parses them
 * itself, falling back to empty objects when parsing fails. Both constructors fill missing colors
 * with fixed defaults and keep the buttons, sticky banner and image click options as raw JSON,
 * which the per-index and sticky banner getters read on demand. Images, their URLs, their
 * downloaded flags and the image click action are the mutable state, filled in by setters after
 * construction.
 */
package io.selvedex.sdk.domain.model;

import android.graphics.Bitmap;

import io.selvedex.sdk.event.Observable;
import io.selvedex.sdk.event.Optional;
import io.selvedex.sdk.helper.RestartChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In App Message Model
 */
public class DfnInAppMessage {
    /**
     * Instance constants used as the black and white defaults for text, close button and
     * background colors in both constructors.
     */
    public final String blackColor = "#000000";
    public final String whiteColor = "#FFFFFF";
    public final String campaignId;
    public final String type;
    public final String layout;
    public final String bgColor;
    public final String overlayColor;
    public final String titleText;
    public final String titleTextColor;
    public final String bodyText;
    public final String bodyTextColor;
    public final String textAlign;
    public final String defaultCloseButtonColor;
    public final String defaultCloseButtonBgColor;
    /**
     * Raw JSON kept as is; the sticky banner getters dig into its click_action object, and
     * readStickyBannerAlign reads its align key.
     */
    public final JSONObject stickyBannerClickOption;
    public final JSONObject scrollableImageOption;
    /**
     * Set by the caller of the first constructor and computed by the second. An index at or beyond
     * the length of buttonArray makes getJSONObject throw JSONException inside the button getters.
     */
    public final int numberOfButtons;
    public final JSONArray buttonArray;
    /**
     * Unlike the other fields, the image fields are not final, so bitmaps, URLs and downloaded
     * flags can be set after the message is built. The first constructor leaves both bitmaps and
     * both flags null.
     */
    public Bitmap portraitImage;
    public String portraitImageURL;
    /**
     * Boxed so it can be null; the getsIs getters read null as false.
     */
    public Boolean isPortraitImageDownloaded;
    public Bitmap landscapeImage;
    public String landscapeImageURL;
    public Boolean isLandscapeImageDownloaded;
    /**
     * Not final because setImageClickAction can replace it. It may be null, which the image click
     * action getters turn into a null result.
     */
    public JSONObject imageClickAction;
    /**
     * Schedule bounds, either as returned by RestartChecker in fromJSON or as passed into the
     * string constructor.
     */
    public final long startDateTime;
    public final long endDateTime;
    public final JSONObject extAttr;
    public final DfnGrowthEventParam growthEventParam;
    /**
     * In fromJSON this list is built per message and is empty when the message has no triggers
     * array.
     */
    public final List<DfnIAMTrigger> triggers;

    /**
     * Builds a message from values already parsed out of JSON, as fromJSON does. Image bitmaps and
     * downloaded flags are not taken here and stay null.
     */
    public DfnInAppMessage(String campaignId, String contentType, String layout, String bgColor,
                           String overlayColor, String titleText, String titleTextColor, String bodyText,
                           String bodyTextColor, String textAlign, String defaultCloseButtonColor,
                           String defaultCloseButtonBgColor, JSONObject stickyBannerClickOption,
                           JSONObject scrollableImageOption, int numberOfButtons, JSONArray buttonArray,
                           String portraitImageURL, String landscapeImageURL, JSONObject imageClickAction,
                           long startDateTime, long endDateTime, JSONObject extAttr,
                           DfnGrowthEventParam growthEventParam, List<DfnIAMTrigger> triggers) {
        this.campaignId = campaignId;
        this.type = contentType;
        this.layout = layout;

        // Both null and the literal text "null" are replaced, because optString returns "null" for
        // a JSON null value. Background becomes white, overlay "#EEEEEEEE", close button icon
        // white and close button background black.
        if (bgColor == null || bgColor.equals("null")) {
            bgColor = whiteColor;
        }
        this.bgColor = bgColor;

        if (overlayColor == null || overlayColor.equals("null")) {
            overlayColor = "#EEEEEEEE";
        }
        this.overlayColor = overlayColor;
        this.titleText = titleText;
        this.titleTextColor = titleTextColor;
        this.bodyText = bodyText;
        this.bodyTextColor = bodyTextColor;
        this.textAlign = textAlign;
        if (defaultCloseButtonColor == null || defaultCloseButtonColor.equals("null")) {
            defaultCloseButtonColor = whiteColor;
        }
        this.defaultCloseButtonColor = defaultCloseButtonColor;

        if (defaultCloseButtonBgColor == null || defaultCloseButtonBgColor.equals("null")) {
            defaultCloseButtonBgColor = blackColor;
        }
        this.defaultCloseButtonBgColor = defaultCloseButtonBgColor;

        // JSON arguments are stored by reference, so later changes the caller makes to those
        // objects show in this message.
        this.stickyBannerClickOption = stickyBannerClickOption;
        this.scrollableImageOption = scrollableImageOption;
        this.numberOfButtons = numberOfButtons;
        this.buttonArray = buttonArray;
        this.portraitImageURL = portraitImageURL;
        this.landscapeImageURL = landscapeImageURL;
        this.imageClickAction = imageClickAction;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.extAttr = extAttr;
        this.growthEventParam = growthEventParam;
        this.triggers = triggers;
    }

    /**
     * Builds a message from JSON strings, such as the raw text of the button array or sticky
     * banner option, together with any bitmaps and downloaded flags already known. Each string is
     * parsed only when non-null; otherwise its field stays null.
     */
    public DfnInAppMessage(String campaignId,
                           String contentType,
                           String layout,
                           Bitmap portraitImage,
                           String portraitImageURL,
                           Boolean isPortraitImageDownloaded,
                           Bitmap landscapeImage,
                           String landscapeImageURL,
                           Boolean isLandscapeImageDownloaded,
                           String imageClickActionString,
                           String bgColor,
                           String overlayColor,
                           String stickyBannerOption,
                           String buttons,
                           String defaultCloseButtonColor,
                           String defaultCloseButtonBgColor,
                           String stickyBannerClickOption,
                           String scrollableImageOption,
                           long startDatetime,
                           long endDatetime,
                           String ext_attr,
                           String growthEventParamString,
                           List<DfnIAMTrigger> triggers
    ) {
        // Unlike the other constructor, this one takes image bitmaps and downloaded flags straight
        // from the arguments.
        this.campaignId = campaignId;
        this.type = contentType;
        this.layout = layout;
        this.portraitImage = portraitImage;
        this.portraitImageURL = portraitImageURL;
        this.isPortraitImageDownloaded = isPortraitImageDownloaded;
        this.landscapeImage = landscapeImage;
        this.landscapeImageURL = landscapeImageURL;
        this.isLandscapeImageDownloaded = isLandscapeImageDownloaded;



        // a null color is kept as is here, only the literal "null" is replaced
        if ("null".equals(bgColor)) {
            bgColor = whiteColor;
        }
        this.bgColor = bgColor;

        if ("null".equals(overlayColor)) {
            overlayColor = "#EEEEEEEE";
        }
        this.overlayColor = overlayColor;


        // Close button colors, unlike the two above, also default when null: null becomes
        // "#FFFFFF" for the icon and "#000000" for its background.
        if (defaultCloseButtonColor == null || defaultCloseButtonColor.equals("null")) {
            defaultCloseButtonColor = whiteColor;
        }
        this.defaultCloseButtonColor = defaultCloseButtonColor;

        if (defaultCloseButtonBgColor == null || defaultCloseButtonBgColor.equals("null")) {
            defaultCloseButtonBgColor = blackColor;
        }
        this.defaultCloseButtonBgColor = defaultCloseButtonBgColor;

        // Parsed values are gathered in locals first so that each final field is assigned exactly
        // once after the try block, whichever path parsing takes.
        JSONArray parsedButtonArray = null;
        JSONObject parsedStickyBannerClickOption = null;
        JSONObject parsedScrollableImageOption = null;
        JSONObject parsedImageClickAction = null;
        JSONObject parsedExtAttr = null;
        DfnGrowthEventParam parsedGrowthEventParam = null;

        // Text defaults used when no sticky banner option string is given: empty title and body,
        // black text and centered alignment.
        int parsedButtonSize = 0;
        String parsedTitle = "";
        String parsedTitleColor = blackColor;
        String parsedBody = "";
        String parsedBodyColor = blackColor;
        String parsedAlign = Alignment.CENTER.getValue();

        // Parsing runs in one try block in this order: click option, scrollable option, ext_attr,
        // growth params, buttons, sticky banner text, image click action. The first failure skips
        // every step after it.
        try {
            if (stickyBannerClickOption != null) {
                parsedStickyBannerClickOption = new JSONObject(stickyBannerClickOption);
            }

            if (scrollableImageOption != null) {
                parsedScrollableImageOption = new JSONObject(scrollableImageOption);
            }

            if (ext_attr != null) {
                parsedExtAttr = new JSONObject(ext_attr);
            }

            if (growthEventParamString != null) {
                parsedGrowthEventParam = DfnGrowthEventParam.fromJSON(growthEventParamString);
            }

            if (buttons != null) {
                parsedButtonArray = new JSONArray(buttons);
            }

            // A null buttons string gives zero buttons. In every path numberOfButtons is either
            // the parsed array's length or zero.
            parsedButtonSize = parsedButtonArray == null ? 0 : parsedButtonArray.length();

            // Title, body, colors and alignment come from the sticky banner option string rather
            // than from separate arguments. optString without a fallback gives "" for any missing
            // key, so a present string lacking title_color sets the title color to "" instead of
            // keeping black.
            JSONObject stickyBannerJSON = stickyBannerOption == null ? null : new JSONObject(stickyBannerOption);
            if (stickyBannerOption != null) {
                parsedTitle = stickyBannerJSON.optString("title");
                parsedTitleColor = stickyBannerJSON.optString("title_color");
                parsedBody = stickyBannerJSON.optString("body");
                parsedBodyColor = stickyBannerJSON.optString("body_color");
                parsedAlign = stickyBannerJSON.optString("align");
            }

            if (imageClickActionString != null) {
                parsedImageClickAction = new JSONObject(imageClickActionString);
            }

        } catch (JSONException e) {
            // On a JSONException every JSON field becomes an empty object or array and the button
            // count zero. Text fields keep whatever was assigned before the failing step. For
            // example, a bad buttons string leaves the title "" and its color black, because the
            // sticky banner parse never ran.
            parsedButtonArray = new JSONArray();
            parsedStickyBannerClickOption = new JSONObject();
            parsedScrollableImageOption = new JSONObject();
            parsedImageClickAction = new JSONObject();
            parsedExtAttr = new JSONObject();
            // Growth event parameters are dropped to null rather than defaulted.
            parsedGrowthEventParam = null;
            parsedButtonSize = 0;
        }

        this.buttonArray = parsedButtonArray;
        this.stickyBannerClickOption = parsedStickyBannerClickOption;
        this.scrollableImageOption = parsedScrollableImageOption;

        this.numberOfButtons = parsedButtonSize;

        this.titleText = parsedTitle;
        this.titleTextColor = parsedTitleColor;
        this.bodyText = parsedBody;
        this.bodyTextColor = parsedBodyColor;
        this.textAlign = parsedAlign;
        this.imageClickAction = parsedImageClickAction;

        this.startDateTime = startDatetime;
        this.endDateTime = endDatetime;
        this.extAttr = parsedExtAttr;
        this.growthEventParam = parsedGrowthEventParam;
        this.triggers = triggers;
    }


    /**
     * getString throws JSONException when align is missing. getScrollableImageOptionAlign wraps
     * this call in its Observable chain with null as the fallback.
     */
    private String readScrollableImageAlign() throws JSONException {
        return scrollableImageOption.getString("align");
    }

    /**
     * Returns the raw button object at index; the other per-button helpers below do the same
     * lookup, and each public button getter then reads its own key from the result.
     */
    private JSONObject getActionArgButtonObject(int index) throws JSONException {
        return buttonArray.getJSONObject(index);
    }

    /**
     * Returns the click_action object of the sticky banner click option;
     * getStickyBannerActionArgObject performs the same lookup.
     */
    private JSONObject getStickyBannerActionTypeObject() throws JSONException {
        return this.stickyBannerClickOption.getJSONObject("click_action");
    }

    private JSONObject getActionIdButtonObject(int index) throws JSONException {
        return buttonArray.getJSONObject(index);
    }

    private JSONObject getStickyBannerActionArgObject() throws JSONException {
        return this.stickyBannerClickOption.getJSONObject("click_action");
    }

    private JSONObject getActionTypeButtonObject(int index) throws JSONException {
        return buttonArray.getJSONObject(index);
    }

    /**
     * Uses optString, so it yields "" rather than throwing when align is absent. It reads align
     * from the sticky banner click option, not from the sticky banner text option that fills
     * textAlign.
     */
    private String readStickyBannerAlign() {
        return this.stickyBannerClickOption.optString("align");
    }

    private JSONObject getBackgroundColorButtonObject(int index) throws JSONException {
        return buttonArray.getJSONObject(index);
    }

    private JSONObject getBorderColorButtonObject(int index) throws JSONException {
        return buttonArray.getJSONObject(index);
    }

    private JSONObject getIdButtonObject(int index) throws JSONException {
        return buttonArray.getJSONObject(index);
    }

    private JSONObject getTextButtonObject(int index) throws JSONException {
        return buttonArray.getJSONObject(index);
    }

    private JSONObject getTextColorButtonObject(int index) throws JSONException {
        return buttonArray.getJSONObject(index);
    }

    /**
     * Create DfnInAppMessage
     */
    public static List<DfnInAppMessage> fromJSON(String string) {
        // Parses a response shaped as {"data": {"in_app_messages": [...]}} into one message per
        // array element, in array order. A missing data object or array throws at once and leaves
        // the list empty. A failure inside the loop, such as a non-object element, stops parsing
        // and drops that element and all after it.
        List<DfnInAppMessage> dfnInAppMessages = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(string);
            JSONArray iamArray = rootObject.getJSONObject("data").getJSONArray("in_app_messages");

            // These holders are reassigned on every iteration, so no value carries over from one
            // message to the next.
            String campaignId = "";
            String contentType = "";
            String layout = "";
            String bgColor = "";
            String overlayColor = "";
            String titleText = "";
            String titleTextColor = "";
            String bodyText = "";
            String bodyTextColor = "";
            String textAlign = "";
            String defaultCloseButtonColor = "";
            String defaultCloseButtonBgColor = "";
            JSONObject stickyBannerClickOption = null;
            JSONObject scrollableImageOption = null;
            String portraitImageURL = "";
            String landscapeImageURL = "";
            JSONObject imageClickAction = null;

            for (int index = 0; index < iamArray.length(); index++) {

                JSONObject iam = iamArray.getJSONObject(index);

                // Every section of contents is optional. A missing contents object or sub-object
                // makes each derived value null, and later steps pick a default for it.
                JSONObject contents = iam.optJSONObject("contents");
                JSONObject image = contents == null ? null : contents.optJSONObject("image");
                imageClickAction = image == null ? null : image.optJSONObject("click_action");
                JSONObject url = image == null ? null : image.optJSONObject("url");
                JSONObject bgStyle = contents == null ? null : contents.optJSONObject("bg_style");
                JSONObject text = contents == null ? null : contents.optJSONObject("text");
                JSONArray buttons = contents == null ? null : contents.optJSONArray("buttons");
                JSONObject defaultCloseButton = contents == null ? null : contents.optJSONObject("default_close_button");
                stickyBannerClickOption = contents == null ? null : contents.optJSONObject("sticky_banner_option");
                scrollableImageOption = contents == null ? null : contents.optJSONObject("scrollable_image_option");
                JSONObject extConfig = iam.optJSONObject("ext_config");

                // optString and optInt give "" and 0 for missing keys, so a trigger without a
                // priority gets priority 0.
                JSONArray iamTriggers = iam.optJSONArray("triggers");
                List<DfnIAMTrigger> triggers = new ArrayList<>();
                if (iamTriggers != null) {
                    for (int i = 0; i < iamTriggers.length(); i++) {
                        JSONObject triggerObject = iamTriggers.getJSONObject(i);
                        DfnIAMTrigger trigger = new DfnIAMTrigger(
                                triggerObject.optString("type"),
                                triggerObject.optString("evt"),
                                triggerObject.optInt("priority")
                        );
                        triggers.add(trigger);
                    }
                }

                campaignId = iam.optString("campaign_id");
                contentType = iam.optString("type");
                layout = iam.optString("layout");
                // Defaults come from two places. With no bg_style object the color is null and the
                // constructor turns it into white, while a bg_style lacking bg_color gets
                // "#FFFFFF" here. A bg_color set to JSON null comes back as "null" and is also
                // replaced by the constructor.
                bgColor = bgStyle == null ? null : bgStyle.optString("bg_color", "#FFFFFF");
                overlayColor = bgStyle == null ? null : bgStyle.optString("overlay_color", "#EEEEEEEE");
                titleText = text == null ? "" : text.optString("title");
                titleTextColor = text == null ? "#000000" : text.optString("title_color", "#000000");
                bodyText = text == null ? "" : text.optString("body");
                bodyTextColor = text == null ? "#000000" : text.optString("body_color", "#000000");
                // Text falls back to empty strings, black colors and "center" when either the text
                // object or a key is missing.
                textAlign = text == null ? "center" : text.optString("align", "center");
                // Close button colors have no fallback here. A missing key gives "", which the
                // constructor keeps, while a missing default_close_button object gives null, which
                // the constructor replaces.
                defaultCloseButtonColor = defaultCloseButton == null ? null : defaultCloseButton.optString("color");
                defaultCloseButtonBgColor = defaultCloseButton == null ? null : defaultCloseButton.optString("bg_color");
                // The count comes from the same array that is passed as buttonArray, so the two
                // agree.
                int numberOfButtons = buttons == null ? 0 : buttons.length();
                // Image URLs are null without a url object and "" when the object lacks the key.
                portraitImageURL = url == null ? null :url.optString("portrait");
                landscapeImageURL = url == null ? null :url.optString("landscape");
                long startDateTime = RestartChecker.parseStartDateTime(iam.optString("start_datetime"));
                long endDateTime = RestartChecker.parseEndDateTime(iam.optString("end_datetime"));
                JSONObject extAttr = iam.optJSONObject("ext_attr");
                // Growth event parameters are read from ext_config, serialized back to a string
                // for DfnGrowthEventParam.fromJSON, and left null when ext_config is absent.
                DfnGrowthEventParam growthEventParam = extConfig == null ? null : DfnGrowthEventParam.fromJSON(extConfig.toString());


                DfnInAppMessage dfnInAppMessage = new DfnInAppMessage(campaignId,
                        contentType,
                        layout,
                        bgColor,
                        overlayColor,
                        titleText,
                        titleTextColor,
                        bodyText,
                        bodyTextColor,
                        textAlign,
                        defaultCloseButtonColor,
                        defaultCloseButtonBgColor,
                        stickyBannerClickOption,
                        scrollableImageOption,
                        numberOfButtons,
                        buttons,
                        portraitImageURL,
                        landscapeImageURL,
                        imageClickAction,
                        startDateTime,
                        endDateTime,
                        extAttr,
                        growthEventParam,
                        triggers
                );
                dfnInAppMessages.add(dfnInAppMessage);
            }

        } catch (Exception e) {
            // return the messages parsed so far
        }
        return dfnInAppMessages;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getBodyTextColor() {
        return bodyTextColor;
    }

    /**
     * Reads click_action.action_arg from the button at index. The chain passes the button object
     * through two key lookups, and null is given to orElse as the fallback.
     */
    public String getButtonActionArgument(int index) {
        return Observable
                .of(() -> this.getActionArgButtonObject(index))
                .map(json -> json.getJSONObject("click_action"))
                .map(json -> json.getString("action_arg"))
                .orElse(null);
    }

    /**
     * Same chain as getButtonActionArgument, ending at click_action.action_id.
     */
    public String getButtonActionID(int index) {
        return Observable
                .of(() -> this.getActionIdButtonObject(index))
                .map(json -> json.getJSONObject("click_action"))
                .map(json -> json.getString("action_id"))
                .orElse(null);
    }


    /**
     * Same chain again, ending at click_action.action_type.
     */
    public String getButtonActionType(int index) {
        return Observable
                .of(() -> this.getActionTypeButtonObject(index))
                .map(json -> json.getJSONObject("click_action"))
                .map(json -> json.getString("action_type"))
                .orElse(null);
    }

    /**
     * Returns the button's bg_color when the chain yields a value, otherwise white.
     */
    public String getButtonBackgroundColor(int index) {
        Optional<String> backgroundColor = Observable
                .of(() -> this.getBackgroundColorButtonObject(index))
                .map(json -> json.getString("bg_color"));
        if (backgroundColor.isPresent()) {
            return backgroundColor.value;
        }
        return "#FFFFFF";
    }


    /**
     * Same pattern for border_color, but the fallback is black.
     */
    public String getButtonBoarderColor(int index) {
        Optional<String> color = Observable
                .of(() -> this.getBorderColorButtonObject(index))
                .map(json -> json.getString("border_color"));

        if (color.isPresent()) {
            return color.value;
        }
        return "#000000";
    }

    /**
     * Reads button_id directly from the button object, with null as the fallback.
     */
    public String getButtonId(int index) {
        return Observable
                .of(() -> this.getIdButtonObject(index))
                .map(json -> json.getString("button_id"))
                .orElse(null);
    }

    public String getButtonText(int index) {
        return Observable
                .of(() -> this.getTextButtonObject(index))
                .map(json -> json.getString("text"))
                .orElse(null);
    }

    /**
     * Same pattern for text_color, with black as the fallback.
     */
    public String getButtonTextColor(int index) {
        Optional<String> buttonTextColor = Observable
                .of(() -> this.getTextColorButtonObject(index))
                .map(json -> json.getString("text_color"));
        if (buttonTextColor.isPresent()) {
            return buttonTextColor.value;
        }
        return "#000000";
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getDefaultCloseButtonBgColor() {
        return defaultCloseButtonBgColor;
    }

    public String getDefaultCloseButtonColor() {
        return defaultCloseButtonColor;
    }

    /**
     * optString yields "" when the click action lacks action_arg, while a null imageClickAction
     * raises a NullPointerException that is caught here. Callers can therefore tell an absent
     * action (null) from an absent key ("").
     */
    public String getImageClickActionArg() {
        try {
            return imageClickAction.optString("action_arg");
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Same null-versus-empty behavior as getImageClickActionArg, for action_id.
     */
    public String getImageClickActionId() {
        try {
            return imageClickAction.optString("action_id");
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Same null-versus-empty behavior, for action_type.
     */
    public String getImageClickActionType() {
        try {
            return imageClickAction.optString("action_type");
        } catch (NullPointerException e) {
            return null;
        }
    }

    public Bitmap getLandScapeImage() {
        return landscapeImage;
    }

    public String getLandscapeImageURL() {
        return landscapeImageURL;
    }

    public String getLayout() {
        return layout;
    }

    public int getNumberOfButtons() {
        return numberOfButtons;
    }

    public String getOverlayColor() {
        return overlayColor;
    }

    public Bitmap getPortraitImage() {
        return portraitImage;
    }

    public String getPortraitImageURL() {
        return portraitImageURL;
    }

    /**
     * Null is the fallback when the chain over readScrollableImageAlign yields no value.
     */
    public String getScrollableImageOptionAlign() {
        return Observable
                .of(() -> this.readScrollableImageAlign())
                .orElse(null);
    }

    /**
     * Uses a direct try rather than the Observable chain. A missing option raises
     * NullPointerException and a missing click_action or action_id raises JSONException, and both
     * map to null.
     */
    public String getStickBannerClickActionActionID() {
        try {
            return stickyBannerClickOption.getJSONObject("click_action").getString("action_id");
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Reads action_type from the sticky banner click_action, with null as the fallback.
     */
    public String getStickBannerClickActionActionType() {
        return Observable
                .of(() -> this.getStickyBannerActionTypeObject())
                .map(json -> json.getString("action_type"))
                .orElse(null);
    }


    /**
     * Reads action_arg from the same click_action object, with null as the fallback.
     */
    public String getStickBannerClickOptionActionArg() {
        return Observable
                .of(() -> this.getStickyBannerActionArgObject())
                .map(json -> json.getString("action_arg"))
                .orElse(null);
    }


    /**
     * Because readStickyBannerAlign uses optString, a present option without align yields "" here,
     * not null.
     */
    public String getStickyBannerAlign() {
        return Observable
                .of(() -> this.readStickyBannerAlign())
                .orElse(null);
    }

    public String getTextAlign() {
        return textAlign;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getType() {
        return type;
    }

    /**
     * A null flag, as left by the first constructor, reads as false.
     */
    public boolean getsIsLandscapeImageDownloaded() {
        return isLandscapeImageDownloaded == null ? false : isLandscapeImageDownloaded;
    }

    public boolean getsIsPortraitImageDownloaded() {
        return isPortraitImageDownloaded == null ? false : isPortraitImageDownloaded;
    }

    /**
     * Replaces the click action with the parsed string. Text that is not valid JSON clears it to
     * null, which the image click action getters then report as null.
     */
    public void setImageClickAction(String imageClickAction) {
        try {
            this.imageClickAction = new JSONObject(imageClickAction);
        } catch (JSONException e) {
            this.imageClickAction = null;
        }
    }

    public void setIsLandscapeImageDownloaded(Boolean isLandscapeImageDownloaded) {
        this.isLandscapeImageDownloaded = isLandscapeImageDownloaded;
    }

    public void setIsPortraitImageDownloaded(Boolean isPortraitImageDownloaded) {
        this.isPortraitImageDownloaded = isPortraitImageDownloaded;
    }

    public void setLandscapeImage(Bitmap landScapeImage) {
        this.landscapeImage = landScapeImage;
    }

    public void setLandscapeImageURL(String landscapeImageURL) {
        this.landscapeImageURL = landscapeImageURL;
    }

    public void setPortraitImage(Bitmap portraitImage) {
        this.portraitImage = portraitImage;
    }

    public void setPortraitImageURL(String portraitImageURL) {
        this.portraitImageURL = portraitImageURL;
    }

    /**
     * Lists every field, including the color constants and the bitmaps' own string forms.
     */
    @Override
    public String toString() {
        return "DfnInAppMessage{" +
                "campaignId='" + campaignId + '\'' +
                ", type='" + type + '\'' +
                ", layout='" + layout + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", overlayColor='" + overlayColor + '\'' +
                ", titleText='" + titleText + '\'' +
                ", titleTextColor='" + titleTextColor + '\'' +
                ", bodyText='" + bodyText + '\'' +
                ", bodyTextColor='" + bodyTextColor + '\'' +
                ", textAlign='" + textAlign + '\'' +
                ", defaultCloseButtonColor='" + defaultCloseButtonColor + '\'' +
                ", defaultCloseButtonBgColor='" + defaultCloseButtonBgColor + '\'' +
                ", stickyBannerClickOption=" + stickyBannerClickOption +
                ", scrollableImageOption=" + scrollableImageOption +
                ", numberOfButtons=" + numberOfButtons +
                ", buttonArray=" + buttonArray +
                ", blackColor='" + blackColor + '\'' +
                ", whiteColor='" + whiteColor + '\'' +
                ", portraitImage=" + portraitImage +
                ", portraitImageURL='" + portraitImageURL + '\'' +
                ", isPortraitImageDownloaded=" + isPortraitImageDownloaded +
                ", landscapeImage=" + landscapeImage +
                ", landscapeImageURL='" + landscapeImageURL + '\'' +
                ", isLandscapeImageDownloaded=" + isLandscapeImageDownloaded +
                ", imageClickAction=" + imageClickAction +
                ", startDateTime=" + startDateTime +
                ", endDateTime=" + endDateTime +
                ", extAttr=" + extAttr +
                ", growthEventParam=" + growthEventParam +
                ", triggers=" + triggers +
                '}';
    }
}
