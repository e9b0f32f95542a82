package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.internal.AppCall;
import com.facebook.internal.DialogFeature;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for Facebook's ShareDialog. With no Facebook app here only the web mode
 * (WebShareHandler) shows anything: it opens Facebook's share page for the link in the browser.
 * The native, feed, camera effect and story modes show nothing.
 */
public class ShareDialog extends FacebookDialogBase {
    public ShareDialog(Activity activity) {
        super(activity, 1);
    }

    public static boolean canShowWebTypeCheck(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public static DialogFeature getFeature(Class<?> contentType) {
        return canShowWebTypeCheck(contentType) ? DialogFeature.SHARE_DIALOG : null;
    }

    public class NativeHandler extends FacebookDialogBase.ModeHandler {
    }

    public class FeedHandler extends FacebookDialogBase.ModeHandler {
    }

    public class WebShareHandler extends FacebookDialogBase.ModeHandler {
        @Override
        public boolean canShow(Object content, boolean isBestEffort) {
            return content instanceof ShareLinkContent;
        }

        @Override
        public AppCall createAppCall(Object content) {
            AppCall call = createBaseAppCall();
            call.requestIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                    + Uri.encode(String.valueOf(((ShareLinkContent) content).contentUrl))));
            return call;
        }
    }

    public class CameraEffectHandler extends FacebookDialogBase.ModeHandler {
    }

    public class ShareStoryHandler extends FacebookDialogBase.ModeHandler {
    }
}
