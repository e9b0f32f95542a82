package com.facebook.internal;

import android.app.Activity;

import com.facebook.FacebookException;

import java.util.List;

/**
 * Stand-in for Facebook's FacebookDialogBase: the activity, its modeHandlers, createBaseAppCall
 * makes a call; a ModeHandler by default can show nothing.
 */
public class FacebookDialogBase {
    public final Activity activity;
    public List<ModeHandler> modeHandlers;
    private final int requestCode;

    public FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public AppCall createBaseAppCall() {
        return new AppCall(requestCode);
    }

    public abstract static class ModeHandler {
        public boolean canShow(Object content, boolean isBestEffort) {
            return false;
        }

        public AppCall createAppCall(Object content) {
            throw new FacebookException("This mode cannot show " + content);
        }
    }
}
