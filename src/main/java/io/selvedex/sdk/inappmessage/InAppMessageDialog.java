/*
 * Builds the whole in-app message view in the constructor, so the dialog is complete once it is
 * created. The view tree is a full-screen overlay FrameLayout holding a centered vertical card.
 * Campaign colors go through color() with a fallback chosen per element, and sizes go through
 * dp(). Both click paths go through click(), which publishes a map on InAppMessageClickObservable
 * and then dismisses the dialog.
 */
package io.selvedex.sdk.inappmessage;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.selvedex.sdk.domain.model.Alignment;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.event.InAppMessageClickObservable;

import java.util.HashMap;

/**
 * A plain dialog built in code from a campaign: over its overlay color, a card in its background
 * color with a close button, its image, its title and body in their colors and its buttons. A
 * click on the image or a button tells the InAppMessageClickObservable observers its click
 * action and closes the dialog.
 */
public class InAppMessageDialog extends Dialog {

    public final DfnInAppMessage message;

    public InAppMessageDialog(Activity activity, DfnInAppMessage message) {
        super(activity);
        this.message = message;
        setOwnerActivity(activity);
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        // With a missing or unreadable background color, the card is white.
        card.setBackgroundColor(color(message.getBgColor(), Color.WHITE));
        int padding = dp(16);
        card.setPadding(padding, padding, padding, padding);

        Button close = new Button(activity);
        close.setText("Close");
        close.setTextColor(color(message.getDefaultCloseButtonColor(), Color.WHITE));
        close.setBackgroundColor(color(message.getDefaultCloseButtonBgColor(), Color.BLACK));
        close.setOnClickListener(v -> dismiss());
        // Weight 0 keeps the close button at its own size, and the gravity set on the next line
        // puts it at the card's end edge.
        card.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
        ((LinearLayout.LayoutParams) close.getLayoutParams()).gravity = Gravity.END;

        // The image is chosen once, from the orientation at construction time; in landscape only
        // the landscape image is used, and if it is null no image view is added.
        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        Bitmap image = portrait ? message.getPortraitImage() : message.getLandScapeImage();
        if (image != null) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(image);
            imageView.setAdjustViewBounds(true);
            // Image clicks report a null button_id, which tells them apart from button clicks.
            imageView.setOnClickListener(v -> click(null, message.getImageClickActionId(),
                    message.getImageClickActionType(), message.getImageClickActionArg()));
            card.addView(imageView);
        }

        card.addView(text(activity, message.getTitleText(), message.getTitleTextColor(), 20));
        card.addView(text(activity, message.getBodyText(), message.getBodyTextColor(), 16));

        for (int i = 0; i < message.getNumberOfButtons(); i++) {
            // An effectively final copy of i, so the click lambda can capture it.
            int index = i;
            Button button = new Button(activity);
            button.setText(message.getButtonText(i));
            button.setTextColor(color(message.getButtonTextColor(i), Color.BLACK));
            GradientDrawable background = new GradientDrawable();
            background.setColor(color(message.getButtonBackgroundColor(i), Color.WHITE));
            // Each button gets a 1 dp border, which is black when its border color is missing or
            // unreadable.
            background.setStroke(dp(1), color(message.getButtonBoarderColor(i), Color.BLACK));
            button.setBackground(background);
            button.setOnClickListener(v -> click(message.getButtonId(index), message.getButtonActionID(index),
                    message.getButtonActionType(index), message.getButtonActionArgument(index)));
            card.addView(button);
        }

        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(color(message.getOverlayColor(), Color.TRANSPARENT));
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The card keeps a 16 dp margin from the screen edges inside the full-screen overlay.
        cardParams.setMargins(padding, padding, padding, padding);
        overlay.addView(card, cardParams);
        setContentView(overlay);
        // A transparent window background and a full-screen window layout let the overlay color
        // cover the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private TextView text(Activity activity, String value, String textColor, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(color(textColor, Color.BLACK));
        String align = message.getTextAlign();
        // A text align equal to Alignment.LEFT's value maps to start and RIGHT's to end; anything
        // else, null included, is centered.
        view.setGravity(Alignment.LEFT.getValue().equals(align) ? Gravity.START
                : Alignment.RIGHT.getValue().equals(align) ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        return view;
    }

    private void click(String buttonId, String actionId, String actionType, String actionArg) {
        // The map's keys are campaign_id, button_id, action_id, action_type and action_arg; any of
        // the values may be null.
        HashMap<String, Object> click = new HashMap<>();
        click.put("campaign_id", message.getCampaignId());
        click.put("button_id", buttonId);
        click.put("action_id", actionId);
        click.put("action_type", actionType);
        click.put("action_arg", actionArg);
        // Observers run on the click's thread before the dialog closes.
        InAppMessageClickObservable.Holder.INSTANCE.notifyObservers(click);
        dismiss();
    }

    private int dp(int value) {
        // For example, at density 2.625, dp(16) = round(42.0) = 42 pixels.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Campaign colors are "#RRGGBB" or "#AARRGGBB"; a missing or unreadable one gets the fallback.
     */
    private static int color(String value, int fallback) {
        try {
            return value == null ? fallback : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
