package io.selvedex.sdk.inappmessage;

import android.app.Activity;
import android.graphics.Bitmap;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.runtime.SdkRuntime;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.DfnInAppMessage;

import java.util.HashMap;

/**
 * Turns a campaign into its dialog over an activity. One message is shown at a time: the
 * showingInAppMessage flag is set from show until the dialog is dismissed.
 */
public class InAppMessagePresenter {

    /**
     * A campaign ready to be shown.
     */
    public interface View {
        void show(Activity activity, DfnInAppMessage message, Completion<InAppMessageDialog> onShown);
    }

    public final InAppMessageDao dao;

    public InAppMessagePresenter(InAppMessageDao dao) {
        this.dao = dao;
    }

    /**
     * Runs off the main thread: an image whose download has not finished yet is fetched and stored
     * now.
     */
    public View createView(DfnInAppMessage message) {
        if (message.getPortraitImage() == null && message.getPortraitImageURL() != null) {
            message.setPortraitImage(downloadedImage(message.getCampaignId(), "portrait"));
        }
        if (message.getLandScapeImage() == null && message.getLandscapeImageURL() != null) {
            message.setLandscapeImage(downloadedImage(message.getCampaignId(), "landscape"));
        }
        return this::show;
    }

    private Bitmap downloadedImage(String campaignId, String orientation) {
        HashMap<String, Object> imageInfo = dao.getAndSaveImageInfo(campaignId, orientation, true);
        return imageInfo == null ? null : (Bitmap) imageInfo.get("imageBitmap");
    }

    private void show(Activity activity, DfnInAppMessage message, Completion<InAppMessageDialog> onShown) {
        SdkRuntime.Constants.showingInAppMessage.set(true);
        activity.runOnUiThread(() -> {
            try {
                InAppMessageDialog dialog = new InAppMessageDialog(activity, message);
                dialog.setOnDismissListener(d -> SdkRuntime.Constants.showingInAppMessage.set(false));
                dialog.show();
                onShown.handle(dialog);
            } catch (RuntimeException e) {
                SdkRuntime.Constants.showingInAppMessage.set(false);
                AbxLog.e("InAppMessage show failed: ", e, true);
            }
        });
    }
}
