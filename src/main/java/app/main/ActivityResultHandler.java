/*
 * Registered as an activity-result callback; on each result it reads MainActivity's static result
 * code into a local and does nothing more.
 */
package app.main;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.eaglesoft.vninevpn.MainActivity;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {

    /**
     * One shared instance is enough because the callback keeps no state.
     */
    public static final ActivityResultHandler INSTANCE = new ActivityResultHandler();

    @Override
    public final void onActivityResult(ActivityResult result) {
        int resultCode = MainActivity.resultCode;
    }
}
