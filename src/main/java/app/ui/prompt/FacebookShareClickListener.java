/*
 * Shares the app's store listing link through the Facebook SDK share dialog on a single click. The
 * click dismisses the alert and checks whether link content can be shown on the web or natively.
 * It then fills in the share dialog's mode handlers if there are none and asks them in turn to
 * build an AppCall. That call is launched for a result from the share dialog's activity.
 */
package app.ui.prompt;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookException;
import com.facebook.internal.AppCall;
import com.facebook.internal.DialogFeature;
import com.facebook.internal.DialogPresenter;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import app.ui.clicks.DebouncedClickListener;

import java.util.ArrayList;

public class FacebookShareClickListener extends DebouncedClickListener {

    public final ShareDialog shareDialog;
    public final AlertDialog dialog;

    public FacebookShareClickListener(AlertDialog dialog, ShareDialog shareDialog) {
        this.dialog = dialog;
        this.shareDialog = shareDialog;
    }

    @Override
    public void onDoubleClick(View view) {

    }

    @Override
    public void onSingleClick(View view) {
        dialog.dismiss();

        // Web display is checked first; the native feature check runs only when that fails, and a
        // null feature counts as not showable.
        boolean canShow = ShareDialog.canShowWebTypeCheck(ShareLinkContent.class);
        if (!canShow) {
            DialogFeature feature = ShareDialog.getFeature(ShareLinkContent.class);
            canShow = feature != null && DialogPresenter.canPresentNativeDialogWithFeature(feature);
        }
        // When neither check passes, the click only closes the alert and nothing is shared.
        if (canShow) {
            ShareLinkContent.Builder linkContentBuilder = new ShareLinkContent.Builder();
            linkContentBuilder.contentUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.eaglesoft.vninevpn");
            AppCall shareCall = null;
            ShareLinkContent linkContent = linkContentBuilder.build();

            // Mode handlers are created lazily on first use
            if (shareDialog.modeHandlers == null) {
                ArrayList list = new ArrayList<>();
                // The order of this list sets priority: native sharing is tried before the feed,
                // web, camera effect and story handlers.
                list.add(shareDialog.new NativeHandler());
                list.add(shareDialog.new FeedHandler());
                list.add(shareDialog.new WebShareHandler());
                list.add(shareDialog.new CameraEffectHandler());
                list.add(shareDialog.new ShareStoryHandler());
                shareDialog.modeHandlers = list;
            }
            // The first handler that accepts the content builds the call
            for (FacebookDialogBase.ModeHandler handler : shareDialog.modeHandlers) {
                if (!handler.canShow(linkContent, true)) {
                    continue;
                }
                try {
                    shareCall = handler.createAppCall(linkContent);
                } catch (FacebookException e) {
                    // A handler that accepts the content but fails while building the call still
                    // ends the search; a base call carrying the validation error takes its place.
                    shareCall = shareDialog.createBaseAppCall();
                    DialogPresenter.setupAppCallForValidationError(shareCall, e);
                }
                break;
            }
            // Reached when no handler accepted the content, so an error call is launched instead
            // of nothing.
            if (shareCall == null) {
                shareCall = shareDialog.createBaseAppCall();
                DialogPresenter.setupAppCallForValidationError(shareCall,
                        new FacebookException("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14."));
            }
            // The call's request code goes with the launch so its result can be matched;
            // setPending runs after the activity has been started.
            shareDialog.activity.startActivityForResult(shareCall.requestIntent, shareCall.requestCode);
            shareCall.setPending();
        }
    }
}
